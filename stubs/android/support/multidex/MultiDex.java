// Stand-in for the support library's MultiDex: on this host all classes are on one class path, so install has nothing to load.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
