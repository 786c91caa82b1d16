// Stand-in for the ad measurement SDK's (Moat) tracking level, bundled under an obfuscated name: whether it tracks.
package unnamed;

public enum TrackingLevel {
    OFF, ON
}
