/*
 * Wraps the app's default preference store to keep numbered history fields and a few app settings.
 * Each history setter writes its value under its field key plus the current value of the "counter"
 * entry. Every getter takes an explicit position instead. So a caller sets the counter to an
 * entry's index before writing its fields and later reads each field back by that index. For
 * example, with the counter at 3, setHistoryDate stores "date3", and getHistoryDate(context, 3)
 * returns it. A missing string field reads as empty, a missing type reads as 100, and a missing
 * delete flag reads as false.
 */
package com.dm.zbar.android.scanner.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class  SharedPreferences {
	private static final String HISTORY_DELETE = "history_delete";
	private static final String HISTORY_DATE = "date";
	private static final String HISTORY_TYPE = "history_type";
	private static final String HISTORY_CONTENT = "content";
	private static final String HISTORY_COUNTER = "history_counter";

	private static final String COUNTER = "counter";
	private static final String HISTORY_THUMBNAIL = "thumbnail";
	/**
	 * One editor is created in the constructor and shared by all setters, and each setter commits
	 * right after its put.
	 */
	private android.content.SharedPreferences.Editor editor;

	// Application Settings
	private static final String APP_SETTINGS = "APP_SETTINGS";

	private static final String KEY_APP_LANGUAGE = "app_lang";

	private android.content.SharedPreferences preferences;

	public SharedPreferences(Context context) {
		setPreferences(PreferenceManager.getDefaultSharedPreferences(context));
		editor = getPreferences().edit();
	}

	private android.content.SharedPreferences getPreferences() {
		return preferences;
	}

	private void setPreferences(android.content.SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public String getHistoryThumbNail(Context context, int pos) {
		return getPreferences().getString(HISTORY_THUMBNAIL + pos, "");
	}

	public void setHistoryThumbNail(Context context, String newValue) {
		// The key index is fetched at write time, so changing the counter between setter calls
		// splits an entry's fields across two indexes.
		editor.putString(HISTORY_THUMBNAIL + getCounter(context), newValue);
		editor.commit();
	}

	public String getHistoryDate(Context context, int pos) {
		return getPreferences().getString(HISTORY_DATE + pos, "");
	}

	public void setHistoryDate(Context context, String newValue) {
		editor.putString(HISTORY_DATE + getCounter(context), newValue);
		editor.commit();
	}

	public String getHistoryContent(Context context, int pos) {
		return getPreferences().getString(HISTORY_CONTENT + pos, "");
	}

	public void setHistoryContent(Context context, String newValue) {
		editor.putString(HISTORY_CONTENT + getCounter(context), newValue);
		editor.commit();
	}

	public int getHistoryType(Context context, int pos) {
		return getPreferences().getInt(HISTORY_TYPE + pos, 100);
	}

	public void setHistoryType(Context context, int newValue) {
		editor.putInt(HISTORY_TYPE + getCounter(context), newValue);
		editor.commit();
	}

	public int getCounter(Context context) {
		return getPreferences().getInt(COUNTER, 0);
	}

	public void setCounter(Context context, int newValue) {
		editor.putInt(COUNTER, newValue);
		editor.commit();
	}

	public boolean getHistoryDelete(int pos) {
		return getPreferences().getBoolean(HISTORY_DELETE + pos, false);
	}

	public void setHistoryDelete(int pos, boolean status) {

		// String.valueOf gives the same key text as the plain concatenation the other keys use,
		// such as "history_delete4".
		editor.putBoolean(HISTORY_DELETE + String.valueOf(pos), status);
		editor.commit();
	}



	public void setAppLanguage(int lang) {
		editor.putInt(KEY_APP_LANGUAGE, lang);
		editor.commit();

	}


	public int getAppLanguage() {
		// Returns 0 until setAppLanguage has stored a value.
		return getPreferences().getInt(KEY_APP_LANGUAGE, 0);

	}


}
