/*
 * Lists the stored scan history and lets the user delete checked entries. onCreate walks every
 * slot index from zero up to the stored counter and keeps the slots that are not marked deleted
 * and whose image file still exists. It hands these to a HistoryAdapter; each HistoryData keeps
 * its slot index as id, so list positions and slot indices can differ. Tapping a row opens
 * HistoryItemActivity with that slot index.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.pnd.adshandler.AHandler;

import com.dm.zbar.android.scanner.R;
import com.dm.zbar.android.scanner.draweritems.HistoryAdapter;
import com.dm.zbar.android.scanner.draweritems.HistoryData;
import com.dm.zbar.android.scanner.util.QRUtils;
import com.dm.zbar.android.scanner.util.SharedPreferences;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class HistoryActivity extends ActionBarActivity {

	private ListView listView;
	private HistoryAdapter adapter;
	public ArrayList<HistoryData> arrayList;
	private SharedPreferences preferences;
	private Button button;
	private Toolbar toolbar;
	private ImageView back;
	private TextView noHistory;
	LinearLayout bannerads;
	AHandler aHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		bannerads = (LinearLayout) findViewById(R.id.adsbanner);
		aHandler=new AHandler();
		bannerads.addView(aHandler.getBannerHeader(HistoryActivity.this));

		listView = (ListView) findViewById(R.id.historyListView);
		toolbar = (Toolbar)findViewById(R.id.history_toolbar);
		noHistory = (TextView)findViewById(R.id.noHistory);
		toolbar.setBackgroundColor(Color.parseColor("#1E90FF"));
		button = (Button) findViewById(R.id.delete);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		preferences = new SharedPreferences(HistoryActivity.this);

		// Hiding the empty message on a non-zero counter is provisional: if every slot is filtered
		// out, the check at the end shows the message again.
		if(preferences.getCounter(this)!=0)
		{
			noHistory.setVisibility(View.GONE);
		}

		arrayList = new ArrayList<HistoryData>();

		System.out.println("123 checking counter " + preferences.getCounter(this));
		for (int i = 0; i < preferences.getCounter(this); i++) {
			final String path = QRUtils.getRealPathFromURI(HistoryActivity.this, Uri.parse(preferences.getHistoryThumbNail(HistoryActivity.this, i)));
			File f = new File(path);
			System.out.println("HistoryActivity.onCreate() path "+path);
			System.out.println("HistoryActivity.onCreate() delete status " + !preferences.getHistoryDelete(i));
			System.out.println("HistoryActivity.onCreate() file status " + f.exists());
			// Entries whose picture was removed outside the app are skipped too; for example, with
			// a counter of 3 and slot 1's file gone, the list holds slots 0 and 2 at positions 0
			// and 1.
			if (!preferences.getHistoryDelete(i) && f.exists()) {
				HistoryData data = new HistoryData();
				data.id = i;
				data.uri = preferences.getHistoryThumbNail(HistoryActivity.this, i);
				data.content = preferences.getHistoryContent(HistoryActivity.this, i);
				data.date = preferences.getHistoryDate(HistoryActivity.this, i);
				data.path = path;
				System.out.println("123 checking history content " + preferences.getHistoryContent(HistoryActivity.this, i));
				System.out.println("123 checking history date " + preferences.getHistoryDate(HistoryActivity.this, i));
				System.out.println("123 checking history uri " + preferences.getHistoryThumbNail(HistoryActivity.this, i));
				arrayList.add(data);
			}
		}

		adapter = new HistoryAdapter(HistoryActivity.this, arrayList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				aHandler.showFullAds(HistoryActivity.this,false);
				// The slot index, not the list position, is passed as pos, because
				// HistoryItemActivity reads the preferences by slot.
				startActivity(new Intent(HistoryActivity.this, HistoryItemActivity.class).putExtra("pos", arrayList.get(position).id));
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// walk backwards so removals keep the remaining indices aligned with the check states
				for (int i = arrayList.size() - 1; i >= 0; i--) {
					if (adapter.mCheckStates[i]) {
						SharedPreferences sp = new SharedPreferences(HistoryActivity.this);
						File f = new File(arrayList.get(i).path);
						if (f.exists())
							f.delete();
						// Deletion is a flag on the slot: the counter and the stored fields stay,
						// and the flag is what keeps the slot out of the list on the next launch.
						sp.setHistoryDelete(arrayList.get(i).id, true);
						arrayList.remove(i);
					}
				}
				// The adapter is refreshed with the shortened list; once the list is empty the
				// no-history message returns, and the delete button is not hidden again.
				adapter.update(arrayList);
				if (arrayList.isEmpty())
					noHistory.setVisibility(View.VISIBLE);
			}
		});
		// The delete button is set visible when at least one entry survived filtering; otherwise
		// the empty message is shown.
		if (arrayList.size() > 0)
			button.setVisibility(View.VISIBLE);
		else
			noHistory.setVisibility(View.VISIBLE);
	}


}
