/*
 * Shows one saved scan, chosen by the slot index passed as pos. Its content, date, thumbnail image
 * and a WebLink or Text label are read from the app's SharedPreferences wrapper, and a share
 * button sends the content as plain text. The screen reads the same per-slot fields that
 * CaptureActivity writes. It relies on HistoryActivity passing a slot index rather than a list
 * position.
 */
package com.dm.zbar.android.scanner.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pnd.adshandler.AHandler;

import com.dm.zbar.android.scanner.R;
import com.dm.zbar.android.scanner.util.SharedPreferences;

@SuppressLint("NewApi")
public class HistoryItemActivity extends ActionBarActivity {

    private TextView date,content;
    private ImageView share, imageQR;
    private SharedPreferences pref;
    private ImageView back;
    private Toolbar toolbar;
    private ImageView imagQRType;
    private TextView contentType;
    private int pos;
    LinearLayout bannerads;
    AHandler aHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyitemactivity);
        toolbar= (Toolbar) findViewById(R.id.historyitem_toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#1E90FF"));
        contentType = (TextView) findViewById(R.id.historyitem_contentType);
        date = (TextView) findViewById(R.id.historyitem_date);
        content = (TextView) findViewById(R.id.historyitem_content);
        imageQR = (ImageView) findViewById(R.id.historyitem_qr);
        imagQRType = (ImageView) findViewById(R.id.historyitem_imageView);
        share = (ImageView) findViewById(R.id.history_item_shares);
        // The listener uses pref and pos, which are assigned further down; this works because a
        // click cannot be handled before onCreate returns, and the content is read again from
        // preferences at click time.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "QR code is:");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, pref.getHistoryContent(HistoryItemActivity.this, pos));
                HistoryItemActivity.this.startActivity(Intent.createChooser(sharingIntent, "Share..."));
            }
        });

        back= (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pref = new SharedPreferences(this);
        // getExtras() is dereferenced directly, so this screen must be started with a pos extra,
        // as HistoryActivity does.
        pos = getIntent().getExtras().getInt("pos");
        content.setText(pref.getHistoryContent(this, pos));
        // The stored date needs at least one space; its first two space-separated parts are shown
        // joined by a bar.
        String[] dateAndTime = pref.getHistoryDate(this, pos).split(" ");

        date.setText(dateAndTime[0] + " | " + dateAndTime[1]);
        imageQR.setImageURI(Uri.parse(pref.getHistoryThumbNail(this, pos)));
        if(pref.getHistoryContent(this,pos).contains("http://www") || pref.getHistoryContent(this,pos).contains("www.") || pref.getHistoryContent(this,pos).contains("https://www")|| pref.getHistoryContent(this,pos).contains(".com"))
        {
            contentType.setText("WebLink");
            imagQRType.setImageResource(R.drawable.weblink);
        }
        else
        {
            contentType.setText("Text");
            imagQRType.setImageResource(R.drawable.product);
        }

        System.out.println("item 123 position " + pos);
        System.out.println("item 123 checking history content " + pref.getHistoryContent(HistoryItemActivity.this, pos));
        System.out.println("item 123 checking history date " + pref.getHistoryDate(HistoryItemActivity.this, pos));
        System.out.println("item 123 checking history uri " + pref.getHistoryThumbNail(HistoryItemActivity.this, pos));

        // The banner header from AHandler is added to the adsbanner container after the content
        // views are filled.
        bannerads= (LinearLayout)findViewById(R.id.adsbanner);
        aHandler=new AHandler();
        bannerads.addView(aHandler.getBannerHeader(HistoryItemActivity.this));

    }
}
