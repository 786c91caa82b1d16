// Stand-in for the AppLovin ad SDK's setting keys (com.applovin.impl.sdk.bw, obfuscated name): each key's name and the
// value it has until the server sets another.
package com.applovin.impl.sdk;

public class bw {
    /** Whether tapping the video shows or hides its countdown. */
    public static final bw aK = new bw("video_tap_toggles_countdown", Boolean.TRUE);

    public final String name;
    public final Object defaultValue;

    bw(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
