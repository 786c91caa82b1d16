// Stand-in for the ad SDK's (Fyber) report settings, bundled under an obfuscated name: the SDK state holds one for its
// reporters.
package unnamed;

public final class ReportConfig {
}
