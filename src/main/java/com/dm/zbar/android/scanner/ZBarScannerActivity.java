/*
 * Runs a live barcode scanner: camera preview frames go to a ZBar ImageScanner, and the first
 * non-empty symbol stops the preview. It then triggers the user's chosen feedback (beep,
 * vibration, clipboard copy, web search). Unless the symbol repeats a history entry, it opens
 * CaptureActivity with a snapshot, the symbol type and its text. onCreate builds the scanner,
 * drawer, language, scan-line animation and ad banner. Each onResume creates a fresh CustomPreview
 * and rereads the settings, and each onPause tears that preview down, so mPreview and mCamera
 * exist only between those two calls.
 */
package com.dm.zbar.android.scanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.pnd.adshandler.AHandler;
import app.pnd.adshandler.PromptHander;
import app.serviceprovider.Utils;

import com.dm.zbar.android.scanner.activities.CaptureActivity;
import com.dm.zbar.android.scanner.adapter.MyAdapter;
import com.dm.zbar.android.scanner.model.NavDrawerItem;
import com.dm.zbar.android.scanner.util.QRUtils;
import com.dm.zbar.android.scanner.util.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * Scanner screen: shows the camera preview, decodes barcodes from the
 * preview frames and hosts the navigation drawer and the ad banner.
 */
@SuppressLint("NewApi")
public class ZBarScannerActivity extends ActionBarActivity implements
		Camera.PreviewCallback, ZBarConstants {

	private static final String TAG = "ZBarScannerActivity";

	AlertDialog.Builder dia;
	// Monetize
	AHandler aHandler;
	LinearLayout adslayout1;
	PromptHander promptHander;

	Utils utilsserver;
	public static String App_PID = "Q4U_QRSCANNER";
	public static String PID_CP = "ShareAll_CP";

	// Drawer
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout Drawer;
	private ListView mDrawerList;
	MyAdapter adapter;
	// nav drawer title

	private String[] navMenuTitles;
	private TypedArray navMenuIcons;

	private ArrayList<NavDrawerItem> navDrawerItems;

	private ImageScanner mScanner;
	private Camera mCamera;
	private CustomPreview mPreview;
	/**
	 * True while frames are being decoded. It is cleared when a barcode is found, which also ends
	 * the auto-focus loop, and set again on every resume.
	 */
	private boolean mPreviewing = true;
	/**
	 * Set when a scanned value matches a history entry, and cleared by either button of the
	 * duplicate dialog. While it is true, the normal path does not launch CaptureActivity.
	 */
	private boolean flagDuplicate = false;

	private ImageView flash;
	private boolean hasFlash;
	private boolean isFlashOn;
	private Handler mAutoFocusHandler;
	private RecyclerView mRecyclerView;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private Toolbar toolbar;
	private FrameLayout frame_container;
	private SharedPreferences preferences;
	private Camera.Parameters parameters;

	// settings variable
	private boolean beep, vibrate, copyToclipboard, openAutomatically,
			rememberDuplicate, addToHistory, useFrontLightening;

	/**
	 * Works with autoFocusCB as a loop: each completed focus posts this runnable again after one
	 * second. The loop stops once mPreviewing is false or mCamera has been nulled by onPause.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (mCamera != null && mPreviewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Reschedules whether or not focusing succeeded, so a focus attempt follows about
			// every second.
			mAutoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	static {
		// Runs once when the class is initialised, so the native library is loaded before any
		// instance creates an ImageScanner.
		System.loadLibrary("iconv");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because oncreates and the flash lookup below find their
		// views in it.
		setContentView(R.layout.activity_main);
		oncreates();

		flash = (ImageView) findViewById(R.id.flash);


		// Without a flash the icon gets no click listener, so tapping it does nothing.
		hasFlash = getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		if (!hasFlash) {
			Toast.makeText(getApplicationContext(), "No Flash Support",
					Toast.LENGTH_SHORT).show();
		} else {
			flash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFlashOn) {
						turnOffFlash();
					} else {
						turnOnFlash();
					}

					// Every flash toggle also asks the ad handler for a full-screen ad.
					aHandler.showFullAds(ZBarScannerActivity.this, false);

				}
			});
		}
		new AHandler().v2CallonAppLaunch(this);
		doEngineWork();
	}

	/**
	 * Configures the scanner and, if SCAN_MODES were passed in the intent,
	 * enables only those symbol types.
	 */
	public void setupScanner() {
		// Symbol type 0 applies a setting to all symbol types. Density 3 is set on both axes. If
		// SCAN_MODES is present, every type is disabled and only the listed ones are re-enabled.
		// For example, an array holding only Symbol.QRCODE restricts decoding to QR codes, and an
		// empty array leaves nothing enabled.
		mScanner = new ImageScanner();
		mScanner.setConfig(0, Config.X_DENSITY, 3);
		mScanner.setConfig(0, Config.Y_DENSITY, 3);

		int[] formats = getIntent().getIntArrayExtra("SCAN_MODES");
		if (formats != null) {
			mScanner.setConfig(0, Config.ENABLE, 0);
			for (int format : formats) {
				mScanner.setConfig(format, Config.ENABLE, 1);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onresumes();
	}

	@Override
	protected void onPause() {
		super.onPause();
		repauses();
	}

	/**
	 * Reports only whether the device declares a camera, not whether it can be opened now.
	 */
	public boolean isCameraAvailable() {
		PackageManager pm = getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Ends the activity with RESULT_CANCELED and an ERROR_INFO extra, for a caller that started it
	 * for a result.
	 */
	public void cancelRequest() {
		Intent dataIntent = new Intent();
		dataIntent.putExtra("ERROR_INFO", "Camera unavailable");
		setResult(Activity.RESULT_CANCELED, dataIntent);
		finish();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Keeps the parameters in the shared field, which turnOffFlash later requires to be
		// non-null.
		parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();

		// Y800 is 8-bit greyscale. ZBar reads the first width*height bytes as luminance, which is
		// how the default NV21 preview buffer begins.
		Image barcode = new Image(size.width, size.height, "Y800");
		barcode.setData(data);
		int result = mScanner.scanImage(barcode);
		// scanImage returns the number of symbols found, so any non-zero result ends live
		// scanning. The callback is detached and the preview stopped before the results are
		// handled, so no further frames arrive meanwhile.
		if (result != 0) {
			mPreview.mCamera.setPreviewCallback(null);
			mPreview.mCamera.stopPreview();
			mPreviewing = false;
			SymbolSet syms = mScanner.getResults();

			// Only the first symbol with non-empty data is used; the break at the end of its block
			// skips the rest.
			for (Symbol symbol : syms) {
				String symData = symbol.getData();
				if (!TextUtils.isEmpty(symData)) {
					final Intent dataIntent = new Intent();
					dataIntent.putExtra("SCAN_RESULT", symData);
					dataIntent.putExtra("SCAN_RESULT_TYPE", symbol.getType());
					System.out.println("gettype is here " + symbol.getType());
					System.out.println("get me the type " + symbol.getType());

					if(symData!=null)
					{

						System.out.println("<<<1 check beep "+beep);
						System.out.println("<<<2 check vibrate "+vibrate);
						
						if(beep)
							checkBeep();
						if(vibrate)
							checkVibrate();
						if(copyToclipboard)
							checkCopyToClipboard(symData);
						System.out.println("checking the open auto "+openAutomatically);
						// Opens a browser search for the URL-encoded content. The code still goes
						// on to the snapshot and capture screen below.
						if(openAutomatically)
						{
						      Uri uri = Uri.parse("http://www.google.com/#q="+Uri.encode(symData));
						      startActivity(new Intent(Intent.ACTION_VIEW,uri));
							
						}
						
						// bitmap section
						
						int w = parameters.getPreviewSize().width;
						int h = parameters.getPreviewSize().height;
						int format = parameters.getPreviewFormat();
						// Re-encodes the whole w x h frame as a JPEG at quality 50, then decodes
						// it to a Bitmap. If decoding returns null, neither path launches
						// CaptureActivity.
						YuvImage image = new YuvImage(data, format, w, h, null);
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						Rect area = new Rect(0, 0, w, h);
						image.compressToJpeg(area, 50, out);
						byte[] bytes = out.toByteArray();
						final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
								bytes.length);
						// Compares symData with each stored history entry by index, up to
						// getCounter. The first match shows a confirm dialog and returns, so the
						// launch below does not run for this frame. For example, with a counter of
						// 3 and a match at entry 1, entry 2 is never read.
						if(rememberDuplicate)
						{
							      for ( int i=0;i< preferences.getCounter(this);i++) 
								       if ((preferences.getHistoryContent(this,i)).equals(symData))
										{
											flagDuplicate = true;
											System.out.println("old entry found "+symData);
										      android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
														    ZBarScannerActivity.this);
												
												alert.setMessage("You have already scan this item earlier.Want to override old record?");
												alert.setCancelable(false);
												alert.setPositiveButton("Ok",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int whichButton) {

																// Ok clears the flag and opens CaptureActivity with
																// the same extras as the normal path, but without
																// its delay.
																flagDuplicate = false;
																if (bitmap != null) {
																	System.out
																			.println("bitmap is not null in alert dialog");
																	ByteArrayOutputStream bs = new ByteArrayOutputStream();
																	// The quality value 50 has no effect here, because
																	// PNG is lossless.
																	bitmap.compress(
																			Bitmap.CompressFormat.PNG,
																			50, bs);

																	startActivity(new Intent(
																			ZBarScannerActivity.this,
																			CaptureActivity.class).putExtra(
																			"bitmap",
																			bs.toByteArray()).putExtra(
																			"type", symbol.getType())
																			.putExtra(
																					"content",
																					dataIntent
																							.getStringExtra("SCAN_RESULT")));
																	dialog.dismiss();
																} else {
																	System.out
																			.println("bitmap is null in alert dialog");
																}
															}
														});
												alert.setNegativeButton("cancel",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {
																		// Cancel starts this screen again as a new activity
																		// and finishes the current one. The preview stopped
																		// above is not restarted anywhere in this path.
																		flagDuplicate = false;
																		// Canceled.
																		dialog.dismiss();
																		startActivity(new Intent(ZBarScannerActivity.this,ZBarScannerActivity.class));
																		finish();
																	}
																});
												android.support.v7.app.AlertDialog alertDialog = alert.create();
												alertDialog.show();
												return;
										}
								
						}
						
						
						// Reached only when no history match caused the early return above.
						if(!flagDuplicate)
							{
							System.out.println("old entry not found "+symData);
							if (bitmap != null) {
								System.out.println("bitmap is not null");
								ByteArrayOutputStream bs = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.PNG, 50,
										bs);
								try {
									// Waits 1.8 seconds before opening the capture screen. An
									// interrupt only prints the trace and the launch still
									// happens.
									Thread.sleep(1800);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// CaptureActivity receives the PNG bytes as "bitmap", the ZBar
								// symbol type as "type" and the decoded text as "content".
								startActivity(new Intent(this,
										CaptureActivity.class).putExtra(
										"bitmap", bs.toByteArray()).putExtra(
										"type", symbol.getType()).putExtra(
										"content",
										dataIntent.getStringExtra("SCAN_RESULT")));

							} else {
								System.out.println("bitmap is null");
							}
							}
						}
					break;
				}
			}
		}
	}

	/**
	 * Plays the default notification sound once. Any failure, such as no ringtone being available,
	 * is printed and ignored.
	 */
	private void checkBeep() {
		try {
			System.out.println("<<<1 inside try");
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(this, notification);
			r.play();
		} catch (Exception e) {
			System.out.println("<<<1 check exceptin");
			System.out.println("exception is here ringtone " + e);
		}

	}

	private void checkVibrate() {
		        // Get instance of Vibrator from current Context
		    	System.out.println("<<<2 inside vibrate");
				// Vibrates for 1000 ms; this call needs the VIBRATE permission.
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(1000);

	}
	@SuppressLint("NewApi")
	private void checkCopyToClipboard(String data)
	{
		
		// Replaces the primary clip with the scanned text, labelled "text", and confirms with a
		// toast.
		ClipboardManager myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				ClipData myClip = ClipData.newPlainText("text", data);
				myClipboard.setPrimaryClip(myClip);
				Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT).show();
				

	}
	// Drawer code start
	private void oncreates() {

		String TITLES[] = getResources()
				.getStringArray(R.array.nav_drawer_items_zbar);
		int ICONS[] = { R.drawable.history, R.drawable.settings,
				R.drawable.share_app, R.drawable.rate_app,
				R.drawable.more_apps, R.drawable.feedback,
				R.drawable.about_menu_nav };
		String NAME = "QR Scanner";
		String EMAIL = "info@app.example";
		int PROFILE = R.drawable.history;
		// setupScanner runs here, before any preview exists, so mScanner is ready for the first
		// frame delivered after onResume.
		setupScanner();
		frame_container = (FrameLayout) findViewById(R.id.frame_container);

		toolbar = (Toolbar) findViewById(R.id.toolbar); // Attaching the layout
														// to the toolbar
														// object

		// Assigning the RecyclerView Object to the xml View
		mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);

		mRecyclerView.setHasFixedSize(true); // Letting the system know that the
		// list objects are of fixed size
		adapter = new MyAdapter(this, TITLES, ICONS, NAME, EMAIL, PROFILE, this);
		mRecyclerView.setAdapter(adapter); // Setting the adapter to
											// RecyclerView
		mLayoutManager = new LinearLayoutManager(this); // Creating a layout
														// Manager

		mRecyclerView.setLayoutManager(mLayoutManager); // Setting the layout
														// Manager
		mAutoFocusHandler = new Handler();

		// The toggle ties the drawer to the toolbar's navigation icon. Calling syncState after
		// attaching it makes the icon match the drawer's current state.
		Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);
		mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar,
				R.string.openDrawer, R.string.closeDrawer) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};

		Drawer.setDrawerListener(mDrawerToggle);

		mDrawerToggle.syncState(); // To show the drawer icon to be visible!
		// Preferences must exist before the language step, which passes the code derived from the
		// stored app language to changeLang.
		preferences = new SharedPreferences(this);
		System.out.println("here is pref " + preferences.getAppLanguage());
		QRUtils.changeLang(QRUtils.getLcode(preferences.getAppLanguage()), this);
		
		ImageView animatedImage = (ImageView) findViewById(R.id.animation);
	       // Moves the image between 100 px above and 100 px below its place over 3 seconds,
	       // reversing each cycle without end, so it sweeps up and down over the preview.
	       TranslateAnimation animation = new TranslateAnimation(0,0,-100,100);
	       animation.setDuration(3000); // duration - three seconds
	       animation.setRepeatCount(Animation.INFINITE); // Repeat animation
	                                                     // infinitely
	       animation.setRepeatMode(Animation.REVERSE);
	       animation.setFillAfter(true);
	   animatedImage.setAnimation(animation);

	}

	// Drawer code ends

	private void onresumes() {
		// A new preview is built on every resume because onPause removes and drops the old one.
		// Adding it at index 0 places it beneath the frame's other children.
		mPreview = new CustomPreview(this, this, 0,
				CustomPreview.LayoutMode.NoBlank, autoFocusCB);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		frame_container.addView(mPreview, 0, params);
		mCamera = mPreview.mCamera;
		mPreviewing = true;

		// Settings are read from the private "data" file. x0 (beep), x1 (vibrate), x2 (clipboard),
		// x3 (open automatically), x4 (remember duplicates) and x5 (add to history) default to
		// true; x6 (front lighting) defaults to false. Reading them on each resume picks up
		// changes made on another screen.
		android.content.SharedPreferences settings = getSharedPreferences("data", Context.MODE_PRIVATE);
		
	    beep= settings.getBoolean("x0", true);
		vibrate =settings.getBoolean("x1", true);
		copyToclipboard =settings.getBoolean("x2", true);
		openAutomatically =settings.getBoolean("x3", true);
		rememberDuplicate =settings.getBoolean("x4", true);
	    addToHistory =settings.getBoolean("x5", true);
	    useFrontLightening =settings.getBoolean("x6", false);
		// With front lighting on, the torch is switched on as soon as the new preview exists.
		if(useFrontLightening)
		{
			turnOnFlash();
		}
	}

	/**
	 * isFlashOn prevents a repeat call from doing anything. Without a camera the method returns
	 * and the flag stays false. The preview is restarted after the torch mode is applied.
	 */
	private void turnOnFlash() {

		if (!isFlashOn) {
			if (mPreview.mCamera == null) {
				return;
			}

			parameters = mPreview.mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			mPreview.mCamera.setParameters(parameters);
			mPreview.mCamera.startPreview();
			isFlashOn = true;
			flash.setImageDrawable(getResources().getDrawable(
					R.drawable.flash_on));
		}

	}

	private void turnOffFlash() {

		if (isFlashOn) {
			// Returns without change when parameters has never been stored, which happens only if
			// no frame has arrived and turnOnFlash has not run.
			if (mPreview.mCamera == null || parameters == null) {
				return;
			}

			parameters = mPreview.mCamera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			mPreview.mCamera.setParameters(parameters);
			mPreview.mCamera.startPreview();
			isFlashOn = false;
			flash.setImageDrawable(getResources().getDrawable(
					R.drawable.flash_off));
		}
	}

	/**
	 * Stops the preview through CustomPreview.stop before dropping the references. Nulling mCamera
	 * also makes doAutoFocus stop requesting focus.
	 */
	private void repauses() {

		mPreview.stop();
		mCamera = null;
		frame_container.removeView(mPreview);
		mPreview = null;
	}

	private void showMaterialAlert()

	{
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
				ZBarScannerActivity.this, R.style.AppCompatAlertDialogStyle);
		builder.setTitle("Dialog");
		builder.setMessage("Lorem ipsum dolor ....");
		builder.setPositiveButton("OK", null);
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	public void doEngineWork() {

		// Creates the ad helpers and adds the banner header to adsbanner, so the layout must
		// already be inflated.
		aHandler = new AHandler();
		adslayout1 = (LinearLayout) findViewById(R.id.adsbanner);
		promptHander = new PromptHander();
		utilsserver = new Utils();

		View banerView = aHandler.getBannerHeader(this);
		adslayout1.addView(banerView);

	};

	// To handle the back pressed

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("here is onkeydown   ");
		// Back is handled entirely here: the exit prompt is shown and the ad handler's exit step
		// runs. super is not called, so default back handling does not start from this method.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println("ding i am here onkeyu2");
			newprompt();
			aHandler.v2ManageAppExit(this);
			return false;
		}

		return super.onKeyDown(keyCode, event);

	}

	private void newprompt() {

		System.out.println("here is back pressed Zbar");

		// Exit finishes the activity. More Apps opens the Utils more-apps screen and dismisses the
		// dialog.
		dia = new AlertDialog.Builder(this)
				.setTitle(R.string.app_name_Prompt)
				.setMessage(
						"Want to exit from "
								+ getResources()
									.getString(R.string.app_name_Prompt))
				.setPositiveButton("Exit",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						})

				.setNegativeButton("More Apps",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								new Utils().moreApps(ZBarScannerActivity.this);
								dialog.dismiss();
							}
						})

				.setIcon(R.drawable.app_icon).setCancelable(false);

		// This later call overrides the earlier setCancelable(false), so the dialog can be
		// dismissed with back.
		dia.setCancelable(true);
		dia.show();

	}

}
