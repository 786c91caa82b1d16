// Stand-in for the Pure2D engine's LWF player: its native library is not on this host, so it never loads.
package com.lorsarix.pure2D.lwf;

public final class LWF {
    private LWF() {
    }

    /** Tells whether the native LWF library is loaded. */
    public static boolean a() {
        return false;
    }
}
