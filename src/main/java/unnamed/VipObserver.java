package unnamed;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

import jp.talveren.rpgplus.game.kingpin.KingpinStoreActivity;

/**
 * Reloads the VIP store's items when the player's VIP state changes (ObserverRegistry's VIP
 * observable), on the UI thread and only while the store is still open.
 */
public final class VipObserver implements Observer {
    private final WeakReference<KingpinStoreActivity> activityRef;

    public VipObserver(KingpinStoreActivity activity) {
        activityRef = new WeakReference<KingpinStoreActivity>(activity);
    }

    @Override
    public void update(Observable observable, Object data) {
        final KingpinStoreActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.loadStoreItems();
                }
            });
        }
    }
}
