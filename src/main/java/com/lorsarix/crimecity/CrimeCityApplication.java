/*
 * Sets up process-wide state when the application starts. onCreate installs crash reporting,
 * stores the application context for the static helpers, and initialises the game. It also records
 * the screen size in landscape order and derives a drag threshold and a virtual viewport 320 units
 * high, widened or narrowed to the screen's aspect ratio. Finally it replaces the default version
 * strings with the installed package's values. Static helpers such as getConnectionType depend on
 * sContext and so must run after onCreate. A shared JSON mapper is built lazily. The command queue
 * can be rebuilt on demand, and low-memory events are forwarded to weakly held listeners such as
 * ImageCache.
 */
package com.lorsarix.crimecity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorsarix.crimecity.communication.AcraLoggerAdapter;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.datamodel.CCLoginResult;
import com.lorsarix.crimecity.datamodel.CCServerDate;
import com.lorsarix.crimecity.datamodelnew.Loot;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.marshalling.JacksonDataSourceDeserializer;
import com.lorsarix.crimecity.util.marshalling.JacksonLoginDeserializer;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.ReportsCrashes;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Class to manage some App-wide settings and flags
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class CrimeCityApplication extends Application {

	public static final boolean BG_LOADER_PLIST_ENABLED = true;
	public static final boolean BG_LOADER_LEVEL_ENABLED = true;
	public static final int LEVELS_OF_MASTERY = 5;


	public static float sAspectRatio;
	public static int sPixelWidth;
	public static int sPixelHeight;
	public static int sDragThreshold;
	/**
	 * Bounds of the virtual coordinate space. onCreate resets them and then shifts sLeft and
	 * sRight to fit the screen's aspect ratio.
	 */
	public static float sLeft = 0f;
	public static float sRight = 480f;
	public static float sBottom = 0f;
	public static float sTop = 320f;

	public static final int SOCKET_TIMEOUT_MS = 30000;
	public static final int SOCKET_CONNECTION_TIMEOUT_MS = 30000;
	public static final int COMMAND_QUEUE_FLUSH_TIMEOUT_MS = 25000;
	public static final int CLICK_FILTER_TIMEOUT_MS = 1000;

	public static final String AREA_HOMETOWN = "Hometown";
	public static final String AREA_EAST_SIDE = "East Side";
	public static final String AREA_CANAL_STREET = "Canal Street";

	public static final String GAME_DATA_DB_PATH = "/data/data/com.lorsarix.crimecity/databases/CrimeCityProvider.db";
	public static final String GAME_DATA_DB_PATH_WAL = "/data/data/com.lorsarix.crimecity/databases/CrimeCityProvider.db-wal";
	public static final String GAME_DATA_ASSET_DB_PATH = "db/CrimeCityProvider.db.zip";
	public static final String GAME_DATA_TEMP_DB_PATH = "temp.db";

	public static final String ASSET_FILE_CACHE_FOLDER = "/Android/data/com.lorsarix.crimecity/files/";

	public static final int GAME_DATA_DB_VERSION = 3;

	public static final String DEFAULT_API_VERSION = "1";
	public static final String DEFAULT_GAME_VERSION = "3.1";
	public static final String DEFAULT_PLIST_LOADED = "20120806_0";

	/**
	 * These defaults stay in use only if the package lookup in onCreate fails.
	 */
	public static String sVersionName = "2.1.4";
	public static String sVersionCode = "58";

	/**
	 * Null until onCreate runs.
	 */
	private static Context sContext = null;
	private static ObjectMapper sObjectMapper = null;

	/**
	 * Active handle to the global command queue.
	 */
	private CommandFilterChainManager mCommandQueueChainManager;

	/**
	 * @return The application Context
	 */
	public static Context getContext() {
		return sContext;
	}

	/**
	 * Synchronized so that concurrent first calls build and configure only one mapper.
	 */
	public static synchronized ObjectMapper getObjectMapper() {
		if (sObjectMapper == null) {
			sObjectMapper = new ObjectMapper();
			// JSON properties with no matching target are ignored instead of failing the read.
			sObjectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			sObjectMapper.getSerializationConfig().withSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
			// With getter and field auto-detection off, only explicitly annotated properties are
			// serialized.
			sObjectMapper.disable(SerializationConfig.Feature.AUTO_DETECT_GETTERS, SerializationConfig.Feature.AUTO_DETECT_FIELDS,
					SerializationConfig.Feature.AUTO_DETECT_IS_GETTERS);
			// Registers custom deserializers for server dates, login results and Loot, overriding
			// Jackson's defaults for those types.
			final SimpleModule customizationModule = new SimpleModule("CCServerDate", new Version(1, 0, 0, null));
			customizationModule.addDeserializer(Date.class, new CCServerDate());
			customizationModule.addDeserializer(CCLoginResult.class, new JacksonLoginDeserializer());
			customizationModule.addDeserializer(Loot.class, new JacksonDataSourceDeserializer<Loot>(
					Loot.class));
			sObjectMapper.registerModule(customizationModule);
		}
		return sObjectMapper;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {

		//initialize ACRA
		ACRA.init(this);
		// Crash reporting is set up before anything else in startup, so failures in the rest of
		// onCreate are reported.
		ErrorReporter.getInstance().setReportSender(new AcraLoggerAdapter());

		super.onCreate();

		// Stored before Game.initialize and before any static helper that calls getContext.
		sContext = getApplicationContext();

		Game.initialize();

		// to get width/height
		WindowManager manager = (WindowManager) sContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// calculate actual pixels
		if (width > height) {
			sPixelWidth = width;
			sPixelHeight = height;
		} else {
			sPixelWidth = height;
			sPixelHeight = width;
		}

		// width/height ration always > 1
		sAspectRatio = (float)sPixelWidth / (float)sPixelHeight;

		//To calculate density independent pixel
		DisplayMetrics metrics = sContext.getResources().getDisplayMetrics();
		final float scale = metrics.density;
		// 8 density-independent pixels in real pixels; at density 1.5 this gives 12.
		sDragThreshold = (int)(8.0f * scale);

		//fit the screen. sRight may be > 480
		sLeft = 0f;
		sRight = (float) 480;
		sBottom = 0f;
		sTop = 320f;

		// For example, on 800x480 the ratio is 320/480 ≈ 0.667, so w ≈ 533.3 and plus ≈ 26.7,
		// giving sLeft ≈ -26.7 and sRight ≈ 506.7. On 1024x768 plus is negative, and sRight
		// shrinks to about 453.3.
		final float ratio= sTop / sPixelHeight;
		final float w = sPixelWidth * ratio;
		final float plus = (w - sRight) / 2.0f;
		sLeft -= plus;
		sRight += plus;

		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the lookup failed, the hard-coded defaults are kept.
		if (packageInfo != null) {
			sVersionCode = Integer.toString(packageInfo.versionCode);
			sVersionName = packageInfo.versionName;
		}
	}

	public synchronized CommandFilterChainManager getCommandQueueHandle() {
		return mCommandQueueChainManager;
	}

	/**
	 * The old manager's filters are decomposed before it is replaced, so at most one chain stays
	 * live through this handle.
	 */
	public synchronized void createCommandQueue() {
		if(mCommandQueueChainManager != null) {
			mCommandQueueChainManager.decomposeFilters();
		}
		mCommandQueueChainManager = new CommandFilterChainManager(this);
	}

	/**
	 *
	 * @param context
	 * @return
	 */
	public static CrimeCityApplication getCrimeCityApplication(Context context) {
		// The cast only works when the manifest declares this class as the application.
		return (CrimeCityApplication) context.getApplicationContext();
	}

	public static String getConnectionType() {
		String connectionType = "NONE";
		final Context context = CrimeCityApplication.getContext();
		final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// When no network is reported as active, Wi-Fi and then mobile are checked for a connected
		// or connecting state.
		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			NetworkInfo netInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (netInfo != null && netInfo.isConnectedOrConnecting()) {
				activeNetInfo = netInfo;
			} else {
				netInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (netInfo != null && netInfo.isConnectedOrConnecting()) {
					activeNetInfo = netInfo;
				}
			}
		}

		if (activeNetInfo == null) {
			connectionType = "NONE";
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			connectionType = "WIFI";
		} else {
			final TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any mobile network type other than GPRS and EDGE is reported as "3G".
			switch (teleMgr.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				connectionType = "GRPS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				connectionType = "EDGE";
				break;
			default:
				connectionType = "3G";
				break;
			}
		}
		return connectionType;
	}

	/**
	 * The combined getjar markets also count as Google or Amazon in the two methods below.
	 */
	public static boolean isForGetjar() {
		return Config.MARKET.equalTo("getjar-amazon") || Config.MARKET.equalTo("getjar-google");
	}

	public static boolean isGoogleMarket() {
		return Config.MARKET.equalTo("google") || Config.MARKET.equalTo("getjar-google");
	}

	public static boolean isAmazonMarket() {
		return Config.MARKET.equalTo("amazon") || Config.MARKET.equalTo("getjar-amazon");
	}

	//Low-memory listeners to allow flushing SoftReferences
	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();

	/**
	 * Listeners are held weakly, so registering does not keep them from being garbage collected.
	 */
	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(listener));
		}
	}

	public void unregisterOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			// The index advances only when an entry is kept, because removal shifts later entries
			// down. Cleared references are pruned along the way.
			for (int i = 0; i < mLowMemoryListeners.size();) {
				final OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
				if (l == null || l == listener) {
					mLowMemoryListeners.remove(i);
				} else {
					i++;
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		// Cleared references are dropped while every live listener is notified.
		for (int i = 0; i < mLowMemoryListeners.size();) {
			final OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
			if (l == null) {
				mLowMemoryListeners.remove(i);
			} else {
				l.onLowMemoryReceived();
				i++;
			}
		}
	}

	/***
	 * Easy way to add "flush on low-memory" support to any future use of SoftReferences - for Bitmaps or otherwise.
	 *
	 */
	public interface OnLowMemoryListener {
		public void onLowMemoryReceived();
	}

	/**
	 * Bitmap cache keyed by URL, held through SoftReferences and flushed on low memory.
	 */
	public class ImageCache implements OnLowMemoryListener {

		/**
		 * Soft references let the runtime reclaim bitmaps under memory pressure even before a
		 * low-memory flush.
		 */
		private final HashMap<String, SoftReference<Bitmap>> mSoftCache;

		//constructor
		public ImageCache(Context context) {
			// set up the soft cache
			mSoftCache = new HashMap<String, SoftReference<Bitmap>>();
			// set up the low memory support
			CrimeCityApplication.getCrimeCityApplication(context).registerOnLowMemoryListener(this);
		}

		/**
		 * Attempts to return cached Bitmap for given URL.
		 * @param url of cached bitmap
		 * @return
		 * 		cached bitmap for path. Returns null when there is no bitmap or if the underlying SoftReference was garbage collected
		 */
		public Bitmap get(String url) {
			Bitmap bmp;
			SoftReference<Bitmap> softbmp = mSoftCache.get(url);
			if (softbmp == null) {
				return null;
			} else {
				bmp = softbmp.get();
				// The cleared entry is removed, so later lookups for this URL return null at the
				// first check.
				if (bmp == null) {
					mSoftCache.remove(url);
				}
			}
			return bmp;
		}

		public void put(String url, Bitmap bmp) {
			mSoftCache.put(url, new SoftReference<Bitmap>(bmp));
		}

		public void flush() {
			mSoftCache.clear();
		}

		@Override
		public void onLowMemoryReceived(){
			flush();
		}
	}
}
