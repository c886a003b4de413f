/*
 * Static helpers for the screens: formatting a moment for history, turning an image URI into a
 * file path, and switching the locale of the resources.
 */
package com.dm.zbar.android.scanner.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QRUtils {

	/** Date and time of the moment, one space between them: the screens split on " ". */
	public static String getDate(long millis) {
		return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date(millis));
	}

	/** The file path behind a file: or content: URI. */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst())
						return cursor.getString(0);
				} finally {
					// Runs on every way out of the try, the early return included.
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/** The language code for a saved language index; the app offers no other language than the device's. */
	public static String getLcode(int language) {
		return Locale.getDefault().getLanguage();
	}

	public static void changeLang(String code, Context context) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = new Locale(code);
		// Strings loaded from these resources afterwards come from the new locale; views that are
		// already inflated keep their text.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
