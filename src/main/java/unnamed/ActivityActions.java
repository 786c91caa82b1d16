package unnamed;

import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Actions that a dialog button starts from the screen it was shown on.
 */
public final class ActivityActions {

    private ActivityActions() {
    }

    /**
     * Opens this game's store page so the player can download the new version: the market app,
     * or the store web page where no market app is installed.
     */
    public static void handle(Context activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CrimeCityHelper.MARKET_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CrimeCityHelper.PLAY_STORE_URL + packageName)));
        }
    }
}
