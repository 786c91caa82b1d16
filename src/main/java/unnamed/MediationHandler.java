// Stand-in for the ad SDK's (Fyber, bundled under an obfuscated name) mediation handler of the rewarded video client:
// what the network adapters report (validation, playback, native player events) goes to the client's page.
package unnamed;

final class MediationHandler {
    final RewardedVideoClient client;
    final ValidateResultListener validateListener;
    final PlayResultListener playListener;
    final VideoPlayerEventListener playerEventListener;

    MediationHandler(RewardedVideoClient client) {
        this.client = client;
        validateListener = new ValidateResultListener(this);
        playListener = new PlayResultListener(this);
        playerEventListener = new VideoPlayerEventListener(this);
    }
}
