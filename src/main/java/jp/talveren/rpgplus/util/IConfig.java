/*
 * Shared string constants naming the offerwall and video ad units and the Tapjoy SDK key.
 */
package jp.talveren.rpgplus.util;

public interface IConfig {
    public static final String OFFERWALL_UNIT = "Offerwall";
    public static final String VIDEO_UNIT = "VideoAd";
    public static final String TAPJOY_SDK_KEY = "YOUR_TAPJOY_SDK_KEY";
}
