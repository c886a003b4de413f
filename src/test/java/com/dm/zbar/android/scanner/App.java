package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Plays the device: starts the app from the manifest's launcher intent and shows the camera preview. */
public final class App {

    public static ActivityController<? extends Activity> start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        main.setClassName(launcher.packageName, launcher.name);
        return Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), main).setup();
    }

    /** The preview's surface comes up, as the device tells it; returns the preview. */
    public static CustomPreview showPreview(Activity scanner) {
        FrameLayout frame = (FrameLayout) scanner.findViewById(R.id.frame_container);
        CustomPreview preview = (CustomPreview) frame.getChildAt(0);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return preview;
    }
}
