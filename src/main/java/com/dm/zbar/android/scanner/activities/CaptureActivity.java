/*
 * Shows the result of one scan received through intent extras: the decoded text, a numeric symbol
 * type and, optionally, the frame as encoded image bytes. onCreate fills the views, then rotates
 * the frame and saves it to external storage. Depending on stored flags, it appends the scan to
 * the history kept by the app's SharedPreferences wrapper and tries to open the text as a link.
 * The saved image's Uri is shared state: saveImage sets it before the history step, which stores
 * it as the thumbnail.
 */
package com.dm.zbar.android.scanner.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pnd.adshandler.AHandler;

import com.dm.zbar.android.scanner.R;
import com.dm.zbar.android.scanner.util.QRUtils;
import com.dm.zbar.android.scanner.util.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

@SuppressLint("NewApi")
public class CaptureActivity extends ActionBarActivity {

	private ImageView image, share,back;
	private TextView content;
	private TextView date;
	private TextView type;
	AHandler aHandler;
	private Uri uri;
	private boolean rememberDuplicate;
	private boolean addToHistory;
	private boolean openAutomatically;
	private SharedPreferences pref;
	private String scannedContent,scanDate;
	private Toolbar toolbar;
	private ImageView captureQRImageType;
	private TextView contentType;
	LinearLayout bannerads;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		bannerads = (LinearLayout) findViewById(R.id.adsbanner);
		aHandler=new AHandler();
		bannerads.addView(aHandler.getBannerHeader(CaptureActivity.this));

		toolbar = (Toolbar)findViewById(R.id.capture_tootbar);
		toolbar.setBackgroundColor(Color.parseColor("#1E90FF"));

		// The flags are read once from the data preference file under the keys x4, x5 and x3; each
		// defaults to true when never set, so a fresh install records history and auto-opens.
		android.content.SharedPreferences settings = getSharedPreferences("data", MODE_PRIVATE);
		rememberDuplicate = settings.getBoolean("x4", true);
		addToHistory = settings.getBoolean("x5", true);
		openAutomatically = settings.getBoolean("x3", true);

		pref = new SharedPreferences(this);

		image = (ImageView) findViewById(R.id.qr);
		share = (ImageView) findViewById(R.id.shares);
		captureQRImageType = (ImageView) findViewById(R.id.captureQRImageType);
		type = (TextView) findViewById(R.id.type);
		date = (TextView) findViewById(R.id.date);
		content = (TextView) findViewById(R.id.content);
		contentType = (TextView) findViewById(R.id.contentType);
		back=  (ImageView) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// The interstitial is requested after finish(); finish only schedules the close,
				// so the call still runs with this activity as context.
				aHandler.showFullAds(CaptureActivity.this,false);
			}
		});

		final Bundle extra = getIntent().getExtras();

		scanDate = QRUtils.getDate(System.currentTimeMillis());
		// dateAndTime[1] requires at least one space in the formatted date; the first two
		// space-separated parts are joined with a bar, so A B becomes A | B.
		String[] dateAndTime = scanDate.split(" ");
		date.setText(dateAndTime[0] + " | " + dateAndTime[1]);

		System.out.println("here is content capture "+extra.getString("content"));
		scannedContent = extra.getString("content");
		content.setText(scannedContent);
		// Link detection is a plain substring test with no URL parsing: example.com/menu counts as
		// WebLink because of .com, while hello world falls to Text.
		if(scannedContent.contains("http://www") || scannedContent.contains("www.") || scannedContent.contains("https://www")|| scannedContent.contains(".com"))
		{
			contentType.setText("WebLink");
			captureQRImageType.setImageResource(R.drawable.weblink);
		}
		else
		{
			contentType.setText("Text");
			captureQRImageType.setImageResource(R.drawable.product);
		}
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "QR code is:");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, scannedContent);
				CaptureActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share..."));
				aHandler.showFullAds(CaptureActivity.this,false);
			}
		});

		// Symbol type codes as delivered by the scanner
		final int symbolType = extra.getInt("type");
		// Each listed code maps to a label; any other value hides the type view instead of showing
		// a number.
		switch (symbolType) {
			case 38: {
				type.setText("CODABAR");
				break;
			}
			case 34: {
				type.setText("DATABAR");
				break;
			}
			case 35: {
				type.setText("DATABAR_EXP");
				break;
			}
			case 8: {
				type.setText("EAN8");
				break;
			}
			case 9: {
				type.setText("UPCE");
				break;
			}
			case 12: {
				type.setText("UPCA");
				break;
			}
			case 13: {
				type.setText("EAN13");
				break;
			}
			case 10: {
				type.setText("ISBN10");
				break;
			}
			case 14: {
				type.setText("ISBN13");
				break;
			}
			case 25: {
				type.setText("I25");
				break;
			}
			case 64: {
				type.setText("QRCODE");
				break;
			}
			case 39: {
				type.setText("CODE39");
				break;
			}
			case 57: {
				type.setText("PDF417");
				break;
			}
			case 93: {
				type.setText("CODE93");
				break;
			}
			case 128: {
				type.setText("CODE128");
				break;
			}
			case 1: {
				type.setText("PARTIAL");
				break;
			}
			default: {
				type.setVisibility(View.GONE);
				break;
			}
		}


		if (getIntent().hasExtra("bitmap")) {

			Bitmap bitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra("bitmap"), 0, getIntent().getByteArrayExtra("bitmap").length);

			// The saved file is what the history shows later, so uri must be set here before the
			// history block reads uri.toString().
			uri = saveImage(rotateBitmap(bitmap));
			image.setImageBitmap(rotateBitmap(bitmap));
		}

		if (addToHistory) {
			System.out.println("checking history setcounter before " + pref.getCounter(this));
			System.out.println("checking history history content " + scannedContent);
			System.out.println("checking history history date " + scanDate);
			System.out.println("checking history history uri " + uri.toString());
			System.out.println("checking history history date " + symbolType);
			pref.setHistoryContent(this, scannedContent);
			pref.setHistoryDate(this, scanDate);
			pref.setHistoryThumbNail(this, uri.toString());
			// HistoryActivity reads entries by index from zero up to this counter, so this
			// increment is what makes the scan appear in its list.
			pref.setCounter(this, (pref.getCounter(this) + 1));
			pref.setHistoryType(this, symbolType);
			System.out.println("checking history setcounter after " + pref.getCounter(this));
		}
		if (openAutomatically) {
			try {
				// The scanned text is tried as a browsable URI with the component and selector
				// cleared, so system resolution picks the handler; when no app handles it, the
				// ActivityNotFoundException is ignored and this screen stays open.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(scannedContent));
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setComponent(null);
				i.setSelector(null);
				startActivity(i);
			} catch (ActivityNotFoundException e) {
			}
			// The interstitial is requested whenever auto-open is on, whether or not a viewer
			// started.
			aHandler.showFullAds(this,false);
		}
	}

	/**
	 * Copies the bitmap at its own size, then rotates it 90 degrees clockwise, so a 640x480 frame
	 * comes back as 480x640.
	 */
	private Bitmap rotateBitmap(Bitmap b) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), true);
		return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 into a scanner_qr folder on external storage and
	 * returns a file Uri. The file name joins the current milliseconds with a random number below
	 * 10000, for example Image-1234-42.jpg, which makes name clashes unlikely; an existing file
	 * with the same name is deleted first.
	 */
	private Uri saveImage(Bitmap finalBitmap) {

		Uri uri;
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/scanner_qr");
		myDir.mkdirs();
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "Image-" + System.currentTimeMillis() + "-" + n + ".jpg";
		File file = new File(myDir, fname);
		uri = Uri.fromFile(file);
		System.out.println("get saved bitmap uri " + uri);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}
}
