/*
 * Test helpers that drive the app as the device would. start resolves the launcher activity from
 * the manifest and runs it through setup, showPreview fires the preview's surface-created
 * callbacks, scan passes a synthetic frame to the camera callback, and frame draws a barcode into
 * an NV21 buffer. Order matters: a frame can only be delivered after showPreview, because
 * surfaceCreated is what installs the preview callback.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import static org.robolectric.Shadows.shadowOf;

/** Plays the device: starts the app from the manifest's launcher intent and shows the camera preview. */
public final class App {

    public static ActivityController<? extends Activity> start() throws Exception {
        return start(new Intent());
    }

    /** Starts the launcher activity with the extras of the given intent. */
    public static ActivityController<? extends Activity> start(Intent extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Copying the given intent keeps its extras, and the action, category and package make the
        // query match only this app's launcher.
        Intent main = new Intent(extras).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        // Made explicit so that buildActivity gets an intent naming the resolved class.
        main.setClassName(launcher.packageName, launcher.name);
        return Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), main).setup();
    }

    /** The preview's surface comes up, as the device tells it; returns the preview. */
    public static CustomPreview showPreview(Activity scanner) {
        // Relies on the preview being the first child of frame_container.
        FrameLayout frame = (FrameLayout) scanner.findViewById(R.id.frame_container);
        CustomPreview preview = (CustomPreview) frame.getChildAt(0);
        FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Runs every registered callback, CustomPreview's among them, which sets the display,
        // callback and auto-focus and starts the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return preview;
    }

    /** Shows the preview and hands it one camera frame; returns the preview. */
    public static CustomPreview scan(Activity scanner, byte[] frame) {
        // Each call fires surfaceCreated again, so tests that send more frames call the camera
        // shadow directly.
        CustomPreview preview = showPreview(scanner);
        shadowOf(preview.mCamera).invokePreviewCallback(frame);
        return preview;
    }

    /** A 640x480 NV21 frame, white, with the code of the text in its middle (none for null). */
    public static byte[] frame(BarcodeFormat format, String text) throws Exception {
        // 640 * 480 luminance bytes followed by half as many colour bytes, 460800 bytes in all,
        // every one set to 255 first.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        if (text != null) {
            BitMatrix code = new MultiFormatWriter().encode(text, format, 400, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 400; x++) {
                    if (code.get(x, y)) {
                        // Only luminance bytes change. The 400x300 code is centred with offsets
                        // (640 - 400) / 2 = 120 and (480 - 300) / 2 = 90, so module (0, 0) lands
                        // at index 90 * 640 + 120 = 57720.
                        nv21[(y + 90) * 640 + x + 120] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    /** Saves the switch xN of the "data" settings. */
    public static void setting(int x, boolean on) {
        // commit writes synchronously, so the value is stored before the next line runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("x" + x, on).commit();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
