/*
 * Launches the app through App.start under Robolectric and checks that its first screen is the
 * scanner. It checks for a CustomPreview as the first child of the frame container, a toolbar with
 * a navigation icon, a TranslateAnimation on the animation view, one view in the ad banner slot,
 * and a drawer list of eight rows.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensScannerWithPreviewDrawerAndBanner() throws Exception {
        Activity scanner = App.start().get();

        assertTrue(scanner instanceof ZBarScannerActivity);
        FrameLayout frame = (FrameLayout) scanner.findViewById(R.id.frame_container);
        assertTrue(frame.getChildAt(0) instanceof CustomPreview);
        assertNotNull(((Toolbar) scanner.findViewById(R.id.toolbar)).getNavigationIcon());
        // getAnimation gives null until an animation has been set on the view, so this fails
        // unless start-up set a TranslateAnimation there.
        assertTrue(scanner.findViewById(R.id.animation).getAnimation() instanceof TranslateAnimation);
        assertEquals(1, ((LinearLayout) scanner.findViewById(R.id.adsbanner)).getChildCount());

        RecyclerView drawer = (RecyclerView) scanner.findViewById(R.id.RecyclerView);
        assertEquals(8, drawer.getAdapter().getItemCount());
        // Row 0 is read through R.id.name and row 1 through R.id.rowText, so each check needs a
        // view with that id in its row.
        assertEquals("QR Scanner", App.text(drawer.getChildAt(0), R.id.name));
        assertEquals("History", App.text(drawer.getChildAt(1), R.id.rowText));
    }
}
