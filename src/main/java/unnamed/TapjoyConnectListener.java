/*
 * Reports the Tapjoy connect result to GameState: success sets the offer wall future value to
 * true, failure to false.
 */
package unnamed;

import com.tapjoy.TJConnectListener;

final class TapjoyConnectListener implements TJConnectListener {

    final VideoAdsSetupTask setupTask;

    TapjoyConnectListener(VideoAdsSetupTask setupTask) {
        this.setupTask = setupTask;
    }

    @Override
    public final void onConnectSuccess() {
        GameState gameState = GameState.getInstance();
        // Records the Tapjoy outcome as the offer wall's availability.
        gameState.setOfferWallFutureValue(true);
    }

    @Override
    public final void onConnectFailure() {
        // tapjoy failure
        GameState gameState = GameState.getInstance();
        // Failure still stores a value, false, so both outcomes reach GameState.
        gameState.setOfferWallFutureValue(false);
    }
}
