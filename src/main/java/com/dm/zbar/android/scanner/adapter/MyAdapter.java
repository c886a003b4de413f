/*
 * Adapts a drawer list in which adapter position 0 is a header bound from name, email and profile,
 * and each position p of 1 or more shows title and icon p - 1. getItemViewType picks the layout in
 * onCreateViewHolder, and ViewHolder looks up the views that match it. onBindViewHolder attaches a
 * click listener that passes the title index to onItemClick, which starts the screen, dialog or
 * intent for that index.
 */
package com.dm.zbar.android.scanner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.serviceprovider.Utils;

import com.dm.zbar.android.scanner.R;
import com.dm.zbar.android.scanner.activities.AboutUsActivity;
import com.dm.zbar.android.scanner.activities.HistoryActivity;
import com.dm.zbar.android.scanner.draweritems.SettingAdapter;

/**
 * The drawer's list: a header (picture, name, e-mail), then a row for each title with its icon,
 * in the order of nav_drawer_items_zbar.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

	private Context context;
	private String[] mNavTitles;
	private int[] mIcons;
	private String name;
	private String email;
	private int profile;
	private Activity activity;

	/**
	 * Titles and icons are read by the same index, so icons must be at least as long as titles.
	 * The context inflates rows and supplies the package name; the activity starts everything.
	 */
	public MyAdapter(Context context, String[] titles, int[] icons, String name, String email, int profile,
			Activity activity) {
		this.context = context;
		mNavTitles = titles;
		mIcons = icons;
		this.name = name;
		this.email = email;
		this.profile = profile;
		this.activity = activity;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView textView;
		TextView email;

		public ViewHolder(View itemView, int viewType) {
			super(itemView);
			// Header holders fill email and row holders leave it null, so only position 0 may
			// touch it.
			if (viewType == TYPE_ITEM) {
				imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
				textView = (TextView) itemView.findViewById(R.id.rowText);
			} else {
				imageView = (ImageView) itemView.findViewById(R.id.profile_image);
				textView = (TextView) itemView.findViewById(R.id.name);
				email = (TextView) itemView.findViewById(R.id.email);
			}
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout = viewType == TYPE_ITEM ? R.layout.drawer_row : R.layout.drawer_header;
		return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false), viewType);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		if (position == 0) {
			holder.imageView.setImageResource(profile);
			holder.textView.setText(name);
			holder.email.setText(email);
			// Returning here leaves the header without a click listener.
			return;
		}
		// Shifts past the header: adapter position 3 binds title 2 and passes 2 to onItemClick.
		final int item = position - 1;
		holder.imageView.setImageResource(mIcons[item]);
		holder.textView.setText(mNavTitles[item]);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(item);
			}
		});
	}

	@Override
	public int getItemCount() {
		// One more than the number of titles, to make room for the header.
		return mNavTitles.length + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_HEADER : TYPE_ITEM;
	}

	private void onItemClick(int item) {
		// Built on every tap from the running package's name; case 2 sends it as shared text and
		// case 3 opens it as a page.
		String storePage = STORE_LINK + context.getPackageName();
		// An index past 6 matches no case and does nothing.
		switch (item) {
		case 0:
			activity.startActivity(new Intent(activity, HistoryActivity.class));
			break;
		case 1:
			// The settings list lives in a dialog, so this row starts no activity.
			ListView settings = new ListView(activity);
			settings.setAdapter(new SettingAdapter(activity));
			new AlertDialog.Builder(activity).setTitle(mNavTitles[item]).setView(settings)
					.setPositiveButton("Ok", null).show();
			break;
		case 2:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_TEXT, storePage);
			// The chooser's title is the title of the tapped row.
			activity.startActivity(Intent.createChooser(share, mNavTitles[item]));
			break;
		case 3:
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)));
			break;
		case 4:
			new Utils().moreApps(activity);
			break;
		case 5:
			// Mails the same address that the header shows.
			activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
			break;
		case 6:
			activity.startActivity(new Intent(activity, AboutUsActivity.class));
			break;
		}
	}
}
