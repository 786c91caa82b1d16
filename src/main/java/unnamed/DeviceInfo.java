/*
 * A lazily created single instance holding device fields copied from Build when it is first made;
 * getVersion returns the same literal as libVersion.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public final class DeviceInfo {
    private static DeviceInfo instance = null;
    public String userAgent;
    private final String libVersion = "4.6";
    public String manufacturer = Build.MANUFACTURER;
    public String model = Build.MODEL;
    public String osName = "Android";
    public int sdkInt = Build.VERSION.SDK_INT;

    private DeviceInfo(Context context) {
    }

    public static DeviceInfo getInstance(Context context) {
        // Only the first call creates the instance, and the constructor ignores its context; every
        // later call returns that same object.
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public static String getVersion() {
        return "4.6";
    }
}
