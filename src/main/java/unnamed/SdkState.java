// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) state: the one instance holds the settings its
// reporters use.
package unnamed;

public final class SdkState {
    private static final SdkState instance = new SdkState();

    public final ReportConfig reportConfig = new ReportConfig();

    private SdkState() {
    }

    public static SdkState getInstance() {
        return instance;
    }
}
