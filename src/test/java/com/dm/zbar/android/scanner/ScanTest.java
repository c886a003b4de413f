/*
 * Tests the scanner from frame to result screen. Each test starts the launcher activity, shows the
 * preview and passes synthetic frames through the camera callback, then checks the tone,
 * vibration, clipboard, toasts, started activities and saved history. Settings are switched with
 * App.setting before start. The scanner's queue of started activities is read in order, so the
 * result intent comes before any intent started after it. Further tests cover duplicate scans,
 * repeated auto-focus and the flash button.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.view.View;
import android.widget.TextView;

import com.dm.zbar.android.scanner.activities.CaptureActivity;
import com.dm.zbar.android.scanner.util.SharedPreferences;
import com.google.zxing.BarcodeFormat;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String LINK = "http://www.example.com/q";
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaPlayer tone;

    /** The device has a notification tone, at an audible volume. */
    @Before
    public void notificationTone() {
        // MediaInfo(100, 0) gives the notification tone a length and no prepare delay, so a player
        // can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // JUnit makes a new instance for each test, so tone starts null and stays null unless a
        // player is created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tone = player);
    }

    private Intent scanned(Activity scanner) {
        // Consumes the first queued start, so a second getNextStartedActivity call returns the
        // start after it.
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void qrFrameVibratesCopiesSearchesAndOpensResult() throws Exception {
        Activity scanner = App.start().get();
        App.scan(scanner, App.frame(BarcodeFormat.QR_CODE, LINK));

        assertTrue(tone.isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());
        Intent result = scanned(scanner);
        assertEquals(LINK, result.getStringExtra("content"));
        // The QR frame is expected to report type 64, and the EAN-13 frame below type 13.
        assertEquals(64, result.getIntExtra("type", 0));
        assertTrue(result.getByteArrayExtra("bitmap").length > 0);
        // The second start is a web search for the encoded content, queued after the result
        // screen.
        assertEquals("http://www.google.com/#q=" + Uri.encode(LINK), shadowOf(scanner).getNextStartedActivity().getDataString());
    }

    @Test
    public void switchesOffOnlyOpenTheResult() throws Exception {
        // Switches x0 to x3 off; the scan should then only open the result screen.
        for (int x = 0; x < 4; x++) {
            App.setting(x, false);
        }
        Activity scanner = App.start().get();
        App.scan(scanner, App.frame(BarcodeFormat.EAN_13, "5901234123457"));

        // No player was ever created, so no tone played.
        assertNull(tone);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        assertFalse(ShadowToast.showedToast("Text Copied"));
        Intent result = scanned(scanner);
        assertEquals("5901234123457", result.getStringExtra("content"));
        assertEquals(13, result.getIntExtra("type", 0));
    }

    @Test
    public void onlyCodesOfTheScanModesAreReported() throws Exception {
        App.setting(3, false);
        // SCAN_MODES holds the only type the scanner should report.
        Activity scanner = App.start(new Intent().putExtra("SCAN_MODES", new int[] { 13 })).get();
        // A blank frame brings up the preview. Later frames go straight to the camera shadow so
        // that surfaceCreated does not run again.
        CustomPreview preview = App.scan(scanner, App.frame(BarcodeFormat.QR_CODE, null));
        shadowOf(preview.mCamera).invokePreviewCallback(App.frame(BarcodeFormat.QR_CODE, LINK));
        // The QR frame is outside the scan modes, so nothing starts.
        assertNull(shadowOf(scanner).getNextStartedActivity());

        shadowOf(preview.mCamera).invokePreviewCallback(App.frame(BarcodeFormat.EAN_13, "5901234123457"));
        assertEquals(13, scanned(scanner).getIntExtra("type", 0));
    }

    @Test
    public void autoFocusKeepsGoingWhilePreviewing() throws Exception {
        Camera camera = App.showPreview(App.start().get()).mCamera;
        // Delivers the focus result for the request made in surfaceCreated; the next assertion
        // expects no new request right away.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        // A new request follows after a second of main-looper time, so focusing repeats on a
        // delay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void resultScreenShowsSavesRecordsOpensAndShares() throws Exception {
        Activity scanner = App.start().get();
        App.scan(scanner, App.frame(BarcodeFormat.QR_CODE, LINK));
        // Built from the result intent, as the system would start it.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanned(scanner)).setup().get();
        View screen = capture.getWindow().getDecorView();

        assertEquals(LINK, App.text(screen, R.id.content));
        assertEquals("QRCODE", App.text(screen, R.id.type));
        assertEquals("WebLink", App.text(screen, R.id.contentType));
        // A date and a time, each without spaces, joined by a bar.
        assertTrue(App.text(screen, R.id.date).matches("\\S+ \\| \\S+"));
        SharedPreferences history = new SharedPreferences(capture);
        // Saving the scan is expected to add one history record, at index 0.
        assertEquals(1, history.getCounter(capture));
        assertEquals(LINK, history.getHistoryContent(capture, 0));
        String picture = history.getHistoryThumbNail(capture, 0);
        // The picture is expected as a file: URI under scanner_qr, with a non-empty file behind
        // it.
        assertTrue(picture.startsWith("file://" + new File(Environment.getExternalStorageDirectory(), "scanner_qr")));
        assertTrue(new File(android.net.Uri.parse(picture).getPath()).length() > 0);

        ShadowActivity shadow = shadowOf(capture);
        // A web link is expected to open on its own when the screen starts, so it is the first
        // start recorded.
        assertEquals(LINK, shadow.getNextStartedActivity().getDataString());
        capture.findViewById(R.id.shares).performClick();
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        // Back finishes the result screen.
        capture.findViewById(R.id.back).performClick();
        assertTrue(capture.isFinishing());
    }

    @Test
    public void resultScreenWithoutHistoryOrOpeningShowsPlainText() throws Exception {
        // With x3 and x5 off, the result screen is expected to save nothing and open nothing.
        App.setting(3, false);
        App.setting(5, false);
        Activity scanner = App.start().get();
        App.scan(scanner, App.frame(BarcodeFormat.QR_CODE, "plain words"));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanned(scanner)).setup().get();

        // Content that is not a link is typed as Text.
        assertEquals("Text", App.text(capture.getWindow().getDecorView(), R.id.contentType));
        assertEquals(0, new SharedPreferences(capture).getCounter(capture));
        assertNull(shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void duplicateScanAsksOkOpensResultCancelRestarts() throws Exception {
        App.setting(3, false);
        // Seeds one history record holding the link, so scanning it again counts as a duplicate.
        SharedPreferences history = new SharedPreferences(app);
        history.setHistoryContent(app, LINK);
        history.setCounter(app, 1);
        for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
            // A fresh scanner for each button, since each choice ends the scan differently.
            Activity scanner = App.start().get();
            App.scan(scanner, App.frame(BarcodeFormat.QR_CODE, LINK));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("You have already scan this item earlier.Want to override old record?",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Back must leave the dialog showing, so the choice can only come from a button.
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
            dialog.getButton(button).performClick();
            // Runs the work the click posted before the started activity is read.
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(scanner).getNextStartedActivity();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(LINK, next.getStringExtra("content"));
            } else {
                // Cancel is expected to start a new scanner and finish this one.
                assertEquals(ZBarScannerActivity.class.getName(), next.getComponent().getClassName());
                assertTrue(scanner.isFinishing());
            }
        }
    }

    @Test
    public void flashButtonTogglesTorchAndIcon() throws Exception {
        // Flash support is declared before start, since the scanner checks for it when it starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Activity scanner = App.start().get();
        // A blank frame, because only the preview and its camera are needed.
        CustomPreview preview = App.scan(scanner, App.frame(BarcodeFormat.QR_CODE, null));
        ImageView flash = (ImageView) scanner.findViewById(R.id.flash);

        // Each click flips the torch and the icon together.
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, preview.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, preview.mCamera.getParameters().getFlashMode());
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void frontLighteningTurnsTorchOnAtResume() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // With x6 on, the torch is expected to be on as soon as the preview is shown.
        App.setting(6, true);
        Activity scanner = App.start().get();
        CustomPreview preview = App.showPreview(scanner);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, preview.mCamera.getParameters().getFlashMode());
    }

    @Test
    public void withoutFlashTheToastShowsAndTheButtonDoesNothing() throws Exception {
        Activity scanner = App.start().get();
        // Without the flash feature, the toast appears as the scanner starts.
        assertEquals("No Flash Support", ShadowToast.getTextOfLatestToast());
        CustomPreview preview = App.scan(scanner, App.frame(BarcodeFormat.QR_CODE, null));
        scanner.findViewById(R.id.flash).performClick();
        // The click leaves the flash mode as it was, not torch.
        assertNotEquals(Camera.Parameters.FLASH_MODE_TORCH, preview.mCamera.getParameters().getFlashMode());
    }
}
