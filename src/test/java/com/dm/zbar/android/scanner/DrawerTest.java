/*
 * Tests the navigation drawer and the screens it reaches: the header and rows, what each row
 * starts, the history list with its open and delete paths, the settings dialog and its effect on
 * scanning, the about screen, and the exit prompt on back. tap builds a fresh scanner on each call
 * and stores it and its controller in fields, so code after a tap reads the scanner that handled
 * that tap. entry writes history records straight through the SharedPreferences helper, the same
 * way the result screen saves a scan.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.dm.zbar.android.scanner.activities.AboutUsActivity;
import com.dm.zbar.android.scanner.activities.HistoryActivity;
import com.dm.zbar.android.scanner.activities.HistoryItemActivity;
import com.dm.zbar.android.scanner.util.SharedPreferences;
import com.google.zxing.BarcodeFormat;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The store link that MyAdapter builds for this app's package, used both as shared text and as
     * the page to view.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.q4u.qrscanner";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends Activity> controller;
    private Activity scanner;

    /** Opens the drawer with its toggle and taps the row of the given title index; returns the started intent. */
    private Intent tap(int item) throws Exception {
        // A fresh launch per call, so several taps in one test each begin from a closed drawer.
        controller = App.start();
        scanner = controller.get();
        ((Toolbar) scanner.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        DrawerLayout layout = (DrawerLayout) scanner.findViewById(R.id.DrawerLayout);
        // Lets the drawer's opening run on the main looper before the slide is advanced.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        layout.computeScroll(); // the slide goes on as the screen draws
        ShadowLooper.idleMainLooper();
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        RecyclerView drawer = (RecyclerView) scanner.findViewById(R.id.RecyclerView);
        // The + 1 skips the header at adapter position 0.
        drawer.scrollToPosition(item + 1);
        // Laid out by hand at a fixed size so the RecyclerView has bound holders;
        // findViewHolderForAdapterPosition returns null for a position that has none.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 560, 1000);
        drawer.findViewHolderForAdapterPosition(item + 1).itemView.performClick();
        // Null when the row started no activity, as with the settings dialog and more apps.
        return shadowOf(scanner).getNextStartedActivity();
    }

    @Test
    public void drawerShowsHeaderAndRowsThatDoTheirJobs() throws Exception {
        assertEquals(HistoryActivity.class.getName(), tap(0).getComponent().getClassName());
        RecyclerView drawer = (RecyclerView) scanner.findViewById(R.id.RecyclerView);
        // Child 0 is the header and child i + 1 shows title i, as the drawer shows them after
        // tap(0).
        View header = drawer.getChildAt(0);
        String email = App.text(header, R.id.email);
        // The header picture is expected to be the history icon.
        assertEquals(R.drawable.history, shadowOf(((ImageView) header.findViewById(R.id.profile_image)).getDrawable()).getCreatedFromResId());
        String[] titles = app.getResources().getStringArray(R.array.nav_drawer_items_zbar);
        int[] icons = { R.drawable.history, R.drawable.settings, R.drawable.share_app, R.drawable.rate_app,
                R.drawable.more_apps, R.drawable.feedback, R.drawable.about_menu_nav };
        // Icons are compared by resource id, in the same order as the title array.
        for (int i = 0; i < 7; i++) {
            View row = drawer.getChildAt(i + 1);
            assertEquals(titles[i], App.text(row, R.id.rowText));
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.rowIcon)).getDrawable()).getCreatedFromResId());
        }

        // The share row starts a chooser, so the shared intent sits inside EXTRA_INTENT.
        Intent share = tap(2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
        Intent rate = tap(3);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        // More apps records no started activity on the scanner.
        assertEquals(null, tap(4));
        // The feedback address is whatever the header showed, read above.
        assertEquals("mailto:" + email, tap(5).getDataString());
        assertEquals(AboutUsActivity.class.getName(), tap(6).getComponent().getClassName());
    }

    /**
     * Saves an entry the way the result screen does; its picture file exists when kept. Robolectric
     * can't decode a file: picture for ImageView.setImageURI at SDK 35 (ImageDecoder's native create
     * from a file descriptor has no shadow), so the picture is served by the content resolver under a
     * content: URI whose path is the file's, which the history resolves like a file: URI.
     */
    private File entry(String text, boolean kept) throws Exception {
        // Files are named by text length, so the entries below get distinct pictures: first 5,
        // gone 4, second 6, deleted 7.
        File picture = new File(Environment.getExternalStorageDirectory(), "scanner_qr/" + text.length() + ".jpg");
        Uri uri = Uri.parse("content://pictures" + picture.getPath());
        if (kept) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            picture.getParentFile().mkdirs();
            Files.write(picture.toPath(), jpeg.toByteArray());
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        }
        SharedPreferences history = new SharedPreferences(app);
        history.setHistoryContent(app, text);
        history.setHistoryDate(app, "16-12-2026 10:20:30");
        history.setHistoryThumbNail(app, uri.toString());
        // Each entry takes the next index, so first, gone, second and deleted become 0 to 3.
        history.setCounter(app, history.getCounter(app) + 1);
        return picture;
    }

    @Test
    public void historyListsLiveEntriesOpensOneAndDeletesTheTicked() throws Exception {
        File first = entry("first", true);
        entry("gone", false);
        entry("second", true);
        entry("deleted", true);
        // Marks index 3, the entry named deleted, as removed.
        new SharedPreferences(app).setHistoryDelete(3, true);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, tap(0)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.historyListView);

        // Two rows remain: gone has no picture file and deleted is marked, which leaves first and
        // second.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("first", App.text(row, R.id.history_row_content));
        assertEquals("16-12-2026 10:20:30", App.text(row, R.id.history_row_date));
        assertEquals(View.GONE, history.findViewById(R.id.noHistory).getVisibility());
        // The second listed row is stored index 2, so the detail screen is expected to receive pos
        // 2.
        list.performItemClick(row, 1, 1);
        assertEquals(2, shadowOf(history).getNextStartedActivity().getIntExtra("pos", -1));

        ((CheckBox) row.findViewById(R.id.history_row_check)).performClick();
        // Deletes the ticked first row: the list shrinks to one row and that entry's picture file
        // is removed.
        history.findViewById(R.id.delete).performClick();
        assertEquals(1, list.getCount());
        assertFalse(first.exists());
        // A fresh HistoryActivity shows that the deletion was saved and not only displayed.
        list = (ListView) Robolectric.buildActivity(HistoryActivity.class).setup().get().findViewById(R.id.historyListView);
        assertEquals(1, list.getCount());
        assertEquals("second", App.text(list.getAdapter().getView(0, null, list), R.id.history_row_content));
    }

    @Test
    public void emptyHistorySaysSoAndHidesDelete() throws Exception {
        // No entries were saved, so the history starts empty.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, tap(0)).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.noHistory).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void historyEntryShowsTextDatePictureAndShares() throws Exception {
        entry("http://www.example.com", true);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, tap(0)).setup().get();
        ((ListView) history.findViewById(R.id.historyListView)).performItemClick(null, 0, 0);
        // Clicking position 0 opens the detail screen for the only entry.
        Intent open = shadowOf(history).getNextStartedActivity();
        HistoryItemActivity item = Robolectric.buildActivity(HistoryItemActivity.class, open).setup().get();
        View screen = item.getWindow().getDecorView();

        assertEquals("http://www.example.com", App.text(screen, R.id.historyitem_content));
        // The detail screen shows the stored date with a bar between its date and time parts.
        assertEquals("16-12-2026 | 10:20:30", App.text(screen, R.id.historyitem_date));
        assertEquals("WebLink", App.text(screen, R.id.historyitem_contentType));
        // Decoding the picture needs the content-resolver stream that entry registered.
        assertTrue(((ImageView) item.findViewById(R.id.historyitem_qr)).getDrawable() != null);
        item.findViewById(R.id.history_item_shares).performClick();
        Intent share = shadowOf(item).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.example.com", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsRowsStartCheckedSaveAndTheScannerObeys() throws Exception {
        // The settings row opens a dialog, not an activity.
        assertEquals(null, tap(1));
        // The dialog's custom-view container holds the ListView that MyAdapter put there.
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom);
        ListView list = (ListView) custom.getChildAt(0);
        String[] labels = app.getResources().getStringArray(R.array.setting_options);
        assertEquals(7, list.getCount());
        for (int i = 0; i < 7; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], App.text(row, R.id.text));
            // With no saved settings, every switch is expected to start on.
            assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        }

        // Row 1 is a fresh view from the adapter, and clicking its box saves x1 as off at once.
        list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox).performClick();
        assertFalse(app.getSharedPreferences("data", 0).getBoolean("x1", true));
        // Pausing and resuming the scanner from tap(1) is expected to make it pick up the changed
        // setting before the next scan.
        controller.pause().resume();
        App.scan(scanner, App.frame(BarcodeFormat.QR_CODE, "plain"));
        // With x1 off, a decoded QR code is expected not to vibrate.
        assertFalse(shadowOf((Vibrator) app.getSystemService(Activity.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void aboutShowsVersionAndLabelAndOpensThePolicy() throws Exception {
        // tap(6) returns the intent that starts the about screen.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, tap(6)).setup().get();
        View screen = about.getWindow().getDecorView();
        assertEquals("V1.0", App.text(screen, R.id.appversion));
        assertEquals("QR Scanner", App.text(screen, R.id.appPrivacyText));
        about.findViewById(R.id.privacyClick).performClick();
        assertEquals("http://appmaker.example/privacy-policy.php", shadowOf(about).getNextStartedActivity().getDataString());
        // Back finishes the about screen.
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void backOnTheScannerAsksBeforeExit() throws Exception {
        Activity scanner = App.start().get();
        // Only a key-down event is sent, and the prompt is expected to appear on it.
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want to exit from QR Scanner", shadowOf(dialog).getMessage().toString());
        assertEquals("More Apps", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Confirming is expected to finish the scanner once the main looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(scanner.isFinishing());
    }
}
