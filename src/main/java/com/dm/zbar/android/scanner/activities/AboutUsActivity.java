package com.dm.zbar.android.scanner.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.zbar.android.scanner.R;

public class AboutUsActivity extends ActionBarActivity {

	private TextView appversion,appPrivacyText,copyright;
	private Button privacyClick;
	private ImageView back;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		appversion=(TextView)findViewById(R.id.appversion);
		copyright=(TextView)findViewById(R.id.copyright);
		appPrivacyText=(TextView)findViewById(R.id.appPrivacyText);
		privacyClick=(Button)findViewById(R.id.privacyClick);
		back=(ImageView) findViewById(R.id.back);


		copyright.setText("Copyright \u00A9"+ "2017 SCAN QR,All Rights Reserved");
		copyright.setVisibility(View.GONE);
		try {

			// Looks up the app's own package; if this throws, the version and label views keep
			// whatever the layout gives them and only the stack trace is printed.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = pInfo.versionName;
			// A version name of 1.4 is shown as V1.4.
			appversion.setText("V"+versionName);
			appversion.setTextSize(24);
			appPrivacyText.setText(getApplicationInfo().loadLabel(getPackageManager()));
			appPrivacyText.setTextSize(26);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		privacyClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://appmaker.example/privacy-policy.php"));
				startActivity(i);
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
}
