/*
 * Shows a full-screen interstitial ad over a dimmed overlay, built from an offer and a config
 * passed as intent extras. onCreate reads the extras, locks the screen orientation, sizes the ad
 * image and builds the views, but only the overlay is shown at first. The first accelerometer
 * reading that falls in a known band calls OrientationListener once. That call picks the image
 * rotation and the close-button corner, attaches the views and starts loading the ad image.
 * AdImageListener then rotates or rescales the bitmap, sends the tracking request, starts the
 * closing timer and fades the image in, after which the close button appears. Stopping, tapping
 * the ad, tapping the close button or the timer running out all finish the activity, and onDestroy
 * releases bitmaps and requests and reports the end to the static listener.
 */
package com.lanrania.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.lanrania.sdk.volley.RequestQueue;
import com.lanrania.sdk.volley.Response;
import com.lanrania.sdk.volley.VolleyError;
import com.lanrania.sdk.volley.toolbox.ImageLoader;
import com.lanrania.sdk.volley.toolbox.ImageLoader.ImageContainer;
import com.lanrania.sdk.volley.toolbox.ImageLoader.ImageListener;

import unnamed.AdImage;
import unnamed.ImageLoaderHolder;
import unnamed.InterstitialConfig;
import unnamed.Offer;
import unnamed.RequestErrorHelper;
import unnamed.QueueManager;
import unnamed.SdkLogger;
import unnamed.SimpleRequest;

/**
 * Acts as its own accelerometer listener. Registration follows onResume and onPause, so readings
 * arrive only while the activity is in the foreground.
 */
public class FullScreenAdActivity extends Activity implements SensorEventListener {

	// KEYS:
	public static final String PARCEL_OFFER = "parcel_offer";
	public static final String PARCEL_CONFIG = "parcel_config";
	public static final String SERIALIZABLE_LISTENER = "serializable_listener";
	/**
	 * ORIENTATION holds an Integer: 1 requests portrait and any other value requests landscape.
	 * For landscape, ROTATION (a Surface rotation constant) then picks normal or reverse
	 * landscape.
	 */
	public static final String ORIENTATION = "orientation";
	public static final String ROTATION = "rotation";
	public static final String AD_IMAGE_URL = "ad_image_url";
	public static final String CLOSE_BUTTON_URL = "close_button_url";
	public static final String LANDING_PAGE_URL = "landing_page_url";
	public static final String CLOSING_TIME = "closing_time";

	// DECLARATIONS
	private final String logTag = "FullScreenAdActivity";
	private ImageView adImageView;
	private ImageLoader imageLoader;
	private ImageView closeButton;
	private String adImageUrl = "";
	private String closeButtonUrl = "";
	private String landingPageUrl = "";
	private String trackingUrl = "";
	private long closingTime;
	private int adWidth;
	private int adHeight;
	private int configWidth;
	private int configHeight;
	private boolean closeButtonEnabled = false;
	private boolean landscape = false;
	private boolean allowSkip = false;
	/**
	 * Guards the landing-page click so a second tap, before finish takes effect, does not start
	 * another browser intent.
	 */
	private boolean clicked = false;
	/**
	 * Degrees the loaded bitmap is turned by. OrientationListener sets it before the image load
	 * starts, and 0 means no rotation.
	 */
	private int imageRotation = 0;
	private float density;
	private int screenWidth;
	private int screenHeight;
	private int layoutWidth;
	private int layoutHeight;
	private Offer offerParcel;
	private InterstitialConfig configParcel;
	/**
	 * Static, so it outlives this activity and is shared by every instance. A launch without
	 * SERIALIZABLE_LISTENER keeps whatever listener an earlier launch set.
	 */
	private static OnInterstitialActionListener interstitialListener;
	private AdCloseTimer closingTimer;
	private Bitmap scaledBitmap;
	private Bitmap rotatedBitmap;
	private Bitmap originalBitmap;
	private Activity activity;
	private RequestQueue requestQueue;
	private Sensor sensor;
	private SensorManager sensorManager;
	/**
	 * Starts at 0, so the first reading inside a band always counts as a change of side.
	 */
	private int currentOrientation;
	/**
	 * Non-null only until the first orientation callback. onSensorChanged clears it so the view
	 * tree is built only once.
	 */
	private OnOrientationSetListener orientationListener;
	private RelativeLayout contentLayout;
	private RelativeLayout overlayLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SdkLogger.log(logTag, "onCreate()");

		// Built for its side effect of filling the static QueueManager.mQueue read on the next
		// line.
		new QueueManager(this);
		requestQueue = QueueManager.mQueue;

		// Must run before setContentView below, since window features cannot be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		activity = this;

		// get screen info
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Bundle extras = getIntent().getExtras();

		// With no extras, every field keeps its default: empty URLs, zero sizes and portrait, so
		// the image and the button get zero size.
		if (extras != null) {
			if (extras.containsKey(SERIALIZABLE_LISTENER)) {
				interstitialListener = (OnInterstitialActionListener) extras.getSerializable(SERIALIZABLE_LISTENER);
			}
			if (extras.containsKey(PARCEL_OFFER)) {
				offerParcel = (Offer) extras.getParcelable(PARCEL_OFFER);
				this.landingPageUrl = offerParcel.getLandingPageUrl();
				AdImage adImageData = offerParcel.getAdImage();
				this.adImageUrl = adImageData.getImageUrl();
				this.trackingUrl = adImageData.getTrackingUrl();
				adWidth = adImageData.getWidth();
				adHeight = adImageData.getHeight();
			}
			if (extras.containsKey(PARCEL_CONFIG)) {
				configParcel = (InterstitialConfig) extras.getParcelable(PARCEL_CONFIG);
				closingTime = configParcel.getClosingTime();
				closeButtonEnabled = configParcel.isCloseButtonEnabled();
				closeButtonUrl = configParcel.getCloseButtonUrl();
				// Any orientation string other than landscape, in any letter case, leaves the ad
				// in portrait mode.
				if (("landscape").equalsIgnoreCase(configParcel.getOrientation())) {
					landscape = true;
				}
				allowSkip = configParcel.isAllowSkip();
				closeButtonUrl = configParcel.getCloseButtonUrl();
				configWidth = configParcel.getWidth();
				configHeight = configParcel.getHeight();
			}
			if (extras.containsKey(ORIENTATION)) {
				// The cast needs the extra stored as an Integer; any other boxed type throws
				// ClassCastException.
				int orientation = (Integer) extras.get(ORIENTATION);

				if (orientation == 1) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					// In case of landscape.
					if (extras.containsKey(ROTATION)) {
						// Only ROTATION_270 yields reverse landscape; 0, 90, 180 and unknown
						// values all lock normal landscape.
						switch (extras.getInt(ROTATION)) {
						case Surface.ROTATION_0:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
						case Surface.ROTATION_90:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
						case Surface.ROTATION_180:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
						case Surface.ROTATION_270:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							break;
						default:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
						}
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}
		}

		// convert dp to px
		layoutWidth = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, configWidth, this.getResources()
				.getDisplayMetrics());
		// configWidth and configHeight come from the config extra, so these conversions must
		// follow the extras parsing. The resulting pixel sizes become the close button's size.
		layoutHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, configHeight, this.getResources()
				.getDisplayMetrics());
		// Padding on every side of the image is half the config width in dp, using integer
		// division. For example, configWidth 50 gives 25 dp, which is 50 px at density 2.
		int imagePadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, configWidth / 2, this
				.getResources().getDisplayMetrics());

		// semi-transparent overlay
		overlayLayout = new RelativeLayout(this);
		overlayLayout.setBackgroundColor(Color.parseColor("#AA000000"));
		RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		overlayLayout.setLayoutParams(overlayParams);

		// init contentLayout
		contentLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		contentLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		contentLayout.setVisibility(View.VISIBLE);

		// init adImageView
		adImageView = new ImageView(this);
		// Id 1 is what the close button's RelativeLayout alignment rules refer to, so the two must
		// stay in sync.
		adImageView.setId(1);
		adImageView.setOnClickListener(new LandingPageClickListener());
		// FIT_XY stretches the bitmap to the view size computed below, ignoring the bitmap's own
		// aspect ratio.
		adImageView.setScaleType(ScaleType.FIT_XY);

		// The offer's ad size is in dp and is scaled by density. For example, 320 by 480 at
		// density 2 gives 640 by 960 px.
		float scaledWidth = (float) (adWidth * density);
		float scaledHeight =  (float) (adHeight * density);

		// Requested orientations 1, 8 and 0 are ActivityInfo's portrait, reverse landscape and
		// landscape. When the locked screen disagrees with the config's orientation, the sides
		// swap, so 640 by 960 becomes 960 by 640.
		if((landscape == true && getRequestedOrientation() == 1)
				|| (landscape == false && getRequestedOrientation() == 8)
				|| (landscape == false && getRequestedOrientation() == 0))
		{
			float temp = scaledWidth;
			scaledWidth = scaledHeight;
			scaledHeight = temp;
		}

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams((int) scaledWidth, (int) scaledHeight);

		adImageView.setPadding(imagePadding, imagePadding, imagePadding,
				imagePadding);

		adImageView.setLayoutParams(imageParams);

		// setup close button
		closeButton = new ImageView(this);

		// Hidden and disabled until the ad image fade-in ends, so it cannot be tapped early.
		closeButton.setVisibility(View.INVISIBLE);
		closeButton.setEnabled(false);
		closeButton.setOnClickListener(new CloseClickListener());

		// Only the overlay is shown now. The content layout, image and button are attached later
		// in OrientationListener, once a sensor reading arrives.
		setContentView(overlayLayout, overlayParams);

		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);

		// Created here but only triggered from onSensorChanged, after onResume registers the
		// accelerometer.
		orientationListener = new OrientationListener();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Finishing on stop means that leaving the ad, including for the landing page, ends it.
		// This runs onDestroy's cleanup and end callback instead of resuming later.
		this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// unregister listener
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Looked up on each resume. This pairs with the unregister in onPause to limit readings to
		// the foreground.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// register for orientation changes
		sensorManager.registerListener(this,
				sensor,
				SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		SdkLogger.log(logTag, "onDestroy()");
		// Remove Bitmaps
		ImageLoaderHolder.removeCachedBitmap(this.adImageUrl);

		ImageLoaderHolder.removeCachedBitmap(this.closeButtonUrl);

		// Clears the rest of the holder's cached bitmaps after the per-URL removals above.
		ImageLoaderHolder.clearCachedBitmaps();

		// Cancels queued Volley requests whose tag is this activity.
		requestQueue.cancelAll(this);

		if (closingTimer != null) {
			closingTimer.cancel();
		}
		// Runs on every destroy, whether the ad was clicked, closed, timed out, stopped or failed
		// to load.
		if (interstitialListener != null) {
			interstitialListener.onInterstitialEnd();
		}
		// The bitmaps set by AdImageListener are recycled here and their fields cleared.
		if (rotatedBitmap != null) {
			rotatedBitmap.recycle();
			rotatedBitmap = null;
		}
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if (originalBitmap != null) {
			originalBitmap.recycle();
			originalBitmap = null;
		}

		super.onDestroy();
	}


	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore, we just seek the orientation
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only accelerometer events matter; any other sensor type is logged and ignored.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // currentOrientation holds 6, 3, 1 or 8 for the last side reported
            if (event.values[0] < 4 && event.values[0] > -4) {
                // With x in (-4, 4), the sign of y decides. Positive y records side 6 and negative
                // y records side 3, and both report UpSideDown to the listener.
                if (event.values[1] > 0 && currentOrientation != 6) {
                    currentOrientation = 6;
                    SdkLogger.log(logTag, "UP");
                    if (orientationListener != null) {
                        orientationListener.onOrientationSet(Orientation.UpSideDown, event);
                        // Make sure only set the orientation once
                        orientationListener = null;
                    } else {
                        SdkLogger.log(logTag, "1");
                    }
                } else if (event.values[1] < 0 && currentOrientation != 3) {
                    currentOrientation = 3;
                    SdkLogger.log(logTag, "UP SIDE DOWN - UN-CLOCKWISE");
                    if (orientationListener != null) {
                        orientationListener.onOrientationSet(Orientation.UpSideDown, event);
                        // Make sure only set the orientation once
                        orientationListener = null;
                    } else {
                        SdkLogger.log(logTag, "2");
                    }
                } else {
                	// Reached when the side is unchanged or y is exactly 0; nothing is reported.
                	SdkLogger.log(logTag, "3");
                }
            } else if (event.values[1] < 4 && event.values[1] > -4) {
                // Here y is in (-4, 4) and x is outside it. Positive x is reported as Left and
                // stored as 1; negative x is reported as Right and stored as 8.
                if (event.values[0] > 0 && currentOrientation != 1) {
                    currentOrientation = 1;
                    SdkLogger.log(logTag, "LEFT");
                    if (orientationListener != null) {
                        orientationListener.onOrientationSet(Orientation.Left, event);
                        // Make sure only set the orientation once
                        orientationListener = null;
                    } else {
                        SdkLogger.log(logTag, "4");
                    }
                } else if (event.values[0] < 0 && currentOrientation != 8) {
                    currentOrientation = 8;
                    SdkLogger.log(logTag, "RIGHT");
                    if (orientationListener != null) {
                        orientationListener.onOrientationSet(Orientation.Right, event);
                        // Make sure only set the orientation once
                        orientationListener = null;
                    } else {
                        SdkLogger.log(logTag, "5");
                    }
                } else {
                	// Reached when the side is unchanged or x is exactly 0. Readings with both
                	// axes at 4 or beyond fall through every branch and are dropped.
                	SdkLogger.log(logTag, "6");
                }
            }

        } else {
        	SdkLogger.log(logTag, "SENSOR NO TYPE ACCELEROMETER");
        }

    }

	// LISTENER: CloseClickListener
	final class CloseClickListener implements OnClickListener {

		@Override
		public final void onClick(View arg0) {
			// finish leads to onDestroy, which fires onInterstitialEnd.
			finish();
		}
	}

	final class OrientationListener implements
	OnOrientationSetListener {

		@Override
		public final void onOrientationSet(Orientation orientation, SensorEvent event) {
			// Despite the name, these params size and place the close button, at the config's
			// pixel size, relative to the ad image.
			RelativeLayout.LayoutParams adImageViewLayoutParams = new RelativeLayout.LayoutParams(
					layoutWidth, layoutHeight);

			// the close button is aligned to a corner of the ad image (id 1)
			if (landscape) {
				// When the requested orientation is landscape
				if (orientation == Orientation.Left) {
					// Phone Orientation is Landscape Left
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						// Example: landscape config, phone on its Left edge, screen locked to
						// portrait. The bitmap turns 90 degrees and the button sits at the image's
						// bottom-right corner.
						imageRotation = 90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
					} else {
						imageRotation = 0;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
					}
				} else if (orientation == Orientation.Right) {
					// Phone Orientation is Landscape Right
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						imageRotation = -90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) 	{
						imageRotation = 180;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) 	{
						imageRotation = 0;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
					} else {
						imageRotation = 180;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					}
				} else if (orientation == Orientation.UpSideDown) {
					// UpSideDown arrives for both side codes 6 and 3, so this branch covers both
					// vertical postures.
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						imageRotation = -90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					} else {
						imageRotation = 0;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
					}

				} else {
					// Any other orientation (here, Up) rotates by -90 under a portrait lock and by
					// 270 otherwise, both with the button at top-left.
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						imageRotation = -90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					} else {
						imageRotation = 270;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					}
				}
			} else {
				// When the requested orientation is portrait
				if (orientation == Orientation.Left) {
					// Phone Orientation is Left
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						imageRotation = 0;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
					} else {
						imageRotation = -90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					}
				} else if (orientation == Orientation.Right) {
					// Phone Orientation is Right
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						imageRotation = 0;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
					} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						imageRotation = -90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
						// Under a portrait config, only the reverse-landscape lock turns by +90
						// and puts the button at bottom-right.
						imageRotation = 90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
					} else {
						imageRotation = -90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					}
				} else if (orientation == Orientation.UpSideDown) {
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						imageRotation = 0;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
					} else {
						imageRotation = -90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					}
				} else {
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						imageRotation = -90;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					} else {
						imageRotation = 270;
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);
						adImageViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, 1);
					}
				}
			}
			SdkLogger.log(logTag, "onOrientationSet() Degrees = " + imageRotation);

			closeButton.setLayoutParams(adImageViewLayoutParams);

			// Views are attached here rather than in onCreate. A second call would throw, because
			// addView rejects views that already have a parent, which is why onSensorChanged drops
			// the listener after one call.
			overlayLayout.addView(contentLayout);
			contentLayout.addView(adImageView);
			contentLayout.addView(closeButton);

			// load ad image
			imageLoader = ImageLoaderHolder.getImageLoader(activity);
			// imageRotation must be set before this load starts, since AdImageListener reads it
			// when the bitmap arrives.
			imageLoader.get(adImageUrl, new AdImageListener());
		}
	}

	// LISTENER: LandingPageClickListener
	final class LandingPageClickListener implements OnClickListener {
		@Override
		public final void onClick(View v) {
			if (!clicked) {
				clicked = true;
				SdkLogger.log(logTag, "onClick");
				// The landing page opens in whatever app handles ACTION_VIEW for the URL, and then
				// the ad closes.
				Uri uri = Uri.parse(landingPageUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				finish();
			}
		}
	}

	// LISTENER: AdImageLoaderListener
	final class AdImageListener implements ImageListener {

		@Override
		public final void onErrorResponse(VolleyError error) {
			SdkLogger.log(logTag, "AdImageLoaderListener: onErrorResponse("
					+ error.getMessage() + ")");
			// send error callback
			if (interstitialListener != null) {
				// RequestErrorHelper turns the Volley error into the reason string. The activity
				// itself is not finished here.
				interstitialListener.onInterstitialFailed(
						RequestErrorHelper.getReason(error));
			}
		}

		@Override
		public final void onResponse(ImageContainer response,
				boolean isImmediate) {
			SdkLogger.log(logTag, "Ad Image: " + isImmediate);

			// A closing time of zero or less means no auto-close. The countdown starts when the
			// image response arrives, not at onCreate. Any earlier timer is cancelled, so repeated
			// responses (such as an immediate one followed by the loaded bitmap) leave only one
			// running.
			if (closingTime > 0) {
				if (closingTimer != null) {
					closingTimer.cancel();
				}
				closingTimer = new AdCloseTimer(
						closingTime, 1000);
				closingTimer.start();
			}

			if (response.bitmap != null) {
				try {
					// Kept so onDestroy can recycle it.
					originalBitmap = response.bitmap;
					
					// A turn of plus or minus 90 swaps width and height, so a 640 by 960 bitmap
					// becomes 960 by 640; FIT_XY then stretches it to the view.
					if (imageRotation != 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(imageRotation);
						rotatedBitmap = Bitmap.createBitmap(originalBitmap,
								0, 0, originalBitmap.getWidth(),
								originalBitmap.getHeight(), matrix, true);
						adImageView.setImageBitmap(rotatedBitmap);
					} else {
						// Width and height are unchanged, so there is no resize; the result is
						// still stored so onDestroy can recycle it.
						scaledBitmap = Bitmap.createScaledBitmap(originalBitmap,
								originalBitmap.getWidth(), originalBitmap.getHeight(), true);
						adImageView.setImageBitmap(scaledBitmap);
					}
					// The tracking hit is sent only after a bitmap has been set, and both its
					// response and its errors are ignored.
					if (!TextUtils.isEmpty(trackingUrl)) {
						// method 0 is GET
						SimpleRequest trackingRequest = new SimpleRequest(
								0, trackingUrl,
								null, new Response.Listener() {

							@Override
							public void onResponse(
									Object arg0) {
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(
									VolleyError arg0) {

							}
						});
						requestQueue.add(trackingRequest);
					}
				} catch (Exception e) {
					// A failure while building the bitmap or the tracking request is only logged;
					// the fade-in below still runs.
					SdkLogger.log(logTag, e.getMessage());
				}

			} else {
				// A null bitmap, as in the immediate callback on a cache miss, ends here without
				// animating; the later call carrying the bitmap does the rest.
				SdkLogger.log(logTag, "Response Bitmap is null");
				return;
			}

			// display the loaded ad image (fade in)
			AlphaAnimation fadeInImageAnimation = new AlphaAnimation(0.0f, 1.0f);
			// A one-second fade; the close button appears only after it ends.
			fadeInImageAnimation.setDuration(1000);
			fadeInImageAnimation
			.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(
						Animation animation) {
				}

				@Override
				public void onAnimationRepeat(
						Animation animation) {
				}

				@Override
				public void onAnimationEnd(
						Animation animation) {
					adImageView
					.setVisibility(View.VISIBLE);
					closeButton
					.setVisibility(View.VISIBLE);
					// When not enabled, the button becomes visible but stays disabled with no
					// image loaded, so it shows nothing and ignores taps.
					if (closeButtonEnabled) {
						closeButton.setEnabled(true);
						// load close button
						imageLoader.get(
								closeButtonUrl,
								new CloseImageListener());
					}

				}
			});

			adImageView
			.startAnimation(fadeInImageAnimation);
		}
	}

	// LISTENER: CloseImageLoaderListener
	final class CloseImageListener implements ImageListener {

		@Override
		public final void onErrorResponse(VolleyError error) {
			SdkLogger.log(logTag, "CloseImageLoaderListener: onErrorResponse("
					+ error.getMessage() + ")");
		}

		@Override
		public final void onResponse(ImageContainer response,
				boolean isImmediate) {
			SdkLogger.log(logTag, "Button Image: " + isImmediate);
			// An immediate response may carry a null bitmap, which just clears the image until the
			// loaded one arrives.
			closeButton.setImageBitmap(response.bitmap);
		}
	}

	// TIMER: closes the ad when the closing time runs out
	final class AdCloseTimer extends CountDownTimer {

		public AdCloseTimer(long millisInFuture, long countDownInterval) {
			// The interval argument is ignored: ticks are always one second apart and onTick does
			// nothing, so only onFinish matters.
			super(millisInFuture, 1000);
		}

		@Override
		public final void onFinish() {
			SdkLogger.log(logTag,
					"Time's Up -> closing Interstitial Ad");
			// Auto-closes once closingTime milliseconds have passed since the timer started in
			// AdImageListener.
			finish();
		}

		@Override
		public final void onTick(long millisUntilFinished) {
		}
	}
	
	/**
	 * The sides reported to OnOrientationSetListener; onSensorChanged sends UpSideDown, Left and
	 * Right.
	 */
	public enum Orientation {
		Up,
		UpSideDown,
		Left,
		Right;
	}
	
	/**
	 * Implemented by OrientationListener; it receives the side and the raw event that triggered
	 * it.
	 */
	public interface OnOrientationSetListener {
		public void onOrientationSet(Orientation orientation, SensorEvent event);
	}
	
	/**
	 * Passed in the intent as a Serializable, so an implementation must be serializable to travel
	 * in the extras. It is then held in the static field.
	 */
	public interface OnInterstitialActionListener {
		public void onInterstitialFailed(String errorReason);

		public void onInterstitialEnd();
	}

}
