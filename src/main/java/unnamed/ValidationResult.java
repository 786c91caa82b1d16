// Stand-in for the ad SDK's (Fyber) mediated video validation results, bundled under an obfuscated name: whether a
// network adapter has a video that can play.
package unnamed;

public enum ValidationResult {
    Success, NoVideoAvailable
}
