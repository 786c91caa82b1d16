/*
 * Handles the outcome of a future that yields a sparse array of player bosses for the travel
 * controller. On success it turns the controller's move-area image and text back on; on failure it
 * shows a warning whose single button ends the session through the map activity.
 */
package unnamed;

import android.util.SparseArray;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.PlayerBoss;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.map.EndSessionClickListener;
import jp.talveren.rpgplus.util.NonBlockingFuture;

/**
 * PostConsumer for boss loading; re-enables the travel buttons once the bosses are loaded.
 */
public final class BossLoadConsumer extends NonBlockingFuture<SparseArray<PlayerBoss>>.PostConsumer {

    final MapTravelController controller;

    public BossLoadConsumer(MapTravelController outerInstance, NonBlockingFuture<SparseArray<PlayerBoss>> future, String s) {
        // The qualified superclass call binds this inner consumer to the given future and passes
        // the string through unchanged.
        future.super(s);
        this.controller = outerInstance;
    }

    @Override
    protected void consume(SparseArray<PlayerBoss> o) {
        ViewUtils.setViewEnabled(controller.moveAreaImage, true);
        ViewUtils.setViewEnabled(controller.moveAreaText, true);
    }

    @Override
    protected void onError() {
        final MapViewActivity activity = controller.activity;
        new WarningDialogBuilder(activity).setMessageRes(R.string.boss_background_load_error)
                .setButtonRes(R.string.quit_text)
                .setClickListener(new EndSessionClickListener(activity, activity)).showDialog();
    }
}
