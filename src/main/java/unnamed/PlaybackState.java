// Stand-in for the ad SDK's (Fyber) mediated video playback events, bundled under an obfuscated name: what a network
// adapter reports of the video it plays.
package unnamed;

public enum PlaybackState {
    Started, Finished, Closed, Error
}
