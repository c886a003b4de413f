/*
 * Owns one camera from construction until stop(). The constructor opens the camera and registers
 * for surface events, onMeasure sizes the view from the camera's preview size, and surfaceCreated
 * sets the surface, the frame callback and the first auto-focus, in that order. After stop() the
 * field is null, so onMeasure and surfaceCreated skip all camera work. The field is public so
 * tests can drive the camera's shadow directly.
 */
package com.dm.zbar.android.scanner;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview: opens the camera, shows its preview in this surface, hands every frame to the
 * preview callback and starts auto-focus with the auto-focus callback.
 */
public class CustomPreview extends SurfaceView implements SurfaceHolder.Callback {

	/** NoBlank: the preview fills the view, cropped rather than leaving blank bands. */
	public enum LayoutMode {
		NoBlank
	}

	public Camera mCamera;
	private Camera.PreviewCallback mPreviewCallback;
	private Camera.AutoFocusCallback mAutoFocusCallback;

	public CustomPreview(Activity activity, Camera.PreviewCallback previewCallback, int cameraId,
			LayoutMode layoutMode, Camera.AutoFocusCallback autoFocusCallback) {
		super(activity);
		mPreviewCallback = previewCallback;
		mAutoFocusCallback = autoFocusCallback;
		mCamera = Camera.open(cameraId);
		// the sensor lies across a portrait screen
		mCamera.setDisplayOrientation(90);
		getHolder().addCallback(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mCamera != null) {
			// turned a quarter, the preview's height runs across the view
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			// The larger ratio makes both sides cover the view. For example, a 1080x1920 view and
			// a 640x480 preview give max(1080/480, 1920/640) = 3.0, so the view measures 1440x1920
			// and 360 px run past the width.
			float scale = Math.max((float) width / size.height, (float) height / size.width);
			width = Math.round(size.height * scale);
			height = Math.round(size.width * scale);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		// The display has to be set before startPreview; if setting it fails, the preview, the
		// frame callback and auto-focus are never started.
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mCamera.setPreviewCallback(mPreviewCallback);
		mCamera.startPreview();
		mCamera.autoFocus(mAutoFocusCallback);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Ends the preview and releases the camera. */
	public void stop() {
		if (mCamera != null) {
			// The callback is detached first so that no frame reaches it while the preview stops
			// or after the camera is released.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
