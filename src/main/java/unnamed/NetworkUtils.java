/*
 * Static helpers for connectivity checks, a no-connection alert, SHA-1 hashing, a
 * process-importance check, URL encoding and reading the advertising id. The advertising id and
 * the limit-ad-tracking flag live in static fields. fetchAdvertisingId fills them through
 * reflection, and the two getters simply return whatever the last fetch left there. Before any
 * successful fetch the id is null and the flag is true.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetworkUtils {
    private static String advertisingId;
    public static String ANDROID_PERMISSION_ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";
    public static String ANDROID_PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    /**
     * Starts true, so tracking counts as limited until a fetch reports otherwise.
     */
    private static boolean limitAdTracking = true;
    public static final String TAG = NetworkUtils.class.getSimpleName();

    /**
     * Returns false when there is no active network or it is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The context must be able to host a dialog, such as an Activity; the single Ok button only
     * dismisses it.
     */
    public static void showNoInternetDialog(Context context) {
        new AlertDialog.Builder(context).setMessage("No Internet Connection").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).show();
    }

    /**
     * Returns the 20-byte digest of the UTF-8 bytes, or null when SHA-1 is unavailable. If only
     * the encoding step fails, messageDigest is already set, so the digest of empty input is
     * returned. A null string throws NullPointerException.
     */
    public static byte[] sha1(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return messageDigest != null ? messageDigest.digest() : null;
    }

    /**
     * Returns true when any running process whose name matches the package, ignoring case, has an
     * importance other than 100; returns false when no process matches.
     */
    public static boolean isAppInForeground(Context context) {
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (runningAppProcessInfo.processName.equalsIgnoreCase(packageName) && runningAppProcessInfo.importance != 100) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty string when offline. Otherwise it gives the type name followed by the
     * subtype in brackets, such as WIFI or MOBILE[LTE], and leaves out whichever part is empty.
     */
    public static String getNetworkTypeInfo(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            String typeName = activeNetworkInfo.getTypeName();
            String subtypeName = activeNetworkInfo.getSubtypeName();
            if (!TextUtils.isEmpty(typeName)) {
                stringBuilder.append(typeName);
            }
            if (!TextUtils.isEmpty(subtypeName)) {
                stringBuilder.append("[").append(subtypeName).append("]");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Uses form encoding, so "a b&c" becomes "a+b%26c"; the empty-string fallback is reached only
     * if UTF-8 is unsupported.
     */
    public static String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Reaching AdvertisingIdClient through reflection leaves no compile-time dependency on it. If
     * getId succeeds but isLimitAdTrackingEnabled throws, the id is updated while the flag keeps
     * its previous value. A null id from getId throws NullPointerException, which none of the
     * handlers catch.
     */
    public static void fetchAdvertisingId(Context context) {
        Object adIdInfo = null;
        try {
            adIdInfo = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient").getMethod("getAdvertisingIdInfo", new Class[]{Context.class}).invoke(null, new Object[]{context});
            Method getIdMethod = adIdInfo.getClass().getMethod("getId", new Class[0]);
            Method isLimitAdTrackingEnabledMethod = adIdInfo.getClass().getMethod("isLimitAdTrackingEnabled", new Class[0]);
            advertisingId = getIdMethod.invoke(adIdInfo, new Object[0]).toString();
            limitAdTracking = ((Boolean) isLimitAdTrackingEnabledMethod.invoke(adIdInfo, new Object[0])).booleanValue();
        } catch (ClassNotFoundException e) {
            if (e.getMessage() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getMessage());
            }
            if (e.getCause() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getCause());
            }
        } catch (NoSuchMethodException e) {
            if (e.getMessage() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getMessage());
            }
            if (e.getCause() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getCause());
            }
        } catch (IllegalAccessException e) {
            if (e.getMessage() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getMessage());
            }
            if (e.getCause() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getCause());
            }
        } catch (IllegalArgumentException e) {
            if (e.getMessage() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getMessage());
            }
            if (e.getCause() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getCause());
            }
        } catch (InvocationTargetException e) {
            if (e.getMessage() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getMessage());
            }
            if (e.getCause() != null) {
                new StringBuilder(String.valueOf(e.getClass().getSimpleName())).append(": ").append(e.getCause());
            }
        }
    }

    /**
     * Null until a fetch has set it.
     */
    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }
}
