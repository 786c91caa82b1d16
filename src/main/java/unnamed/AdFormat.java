// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) ad formats that a mediation adapter can serve.
package unnamed;

public final class AdFormat {
    public static final int REWARDED_VIDEO = 0;
    public static final int INTERSTITIAL = 1;

    private AdFormat() {
    }
}
