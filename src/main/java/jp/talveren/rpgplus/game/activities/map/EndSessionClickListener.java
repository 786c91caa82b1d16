package jp.talveren.rpgplus.game.activities.map;

import android.app.Activity;
import android.view.View;

import unnamed.GameSessionManager;

/**
 * The quit button of the dialog shown when the bosses could not be loaded in the background: the
 * session ends and the map screen closes.
 */
public final class EndSessionClickListener implements View.OnClickListener {
    final MapViewActivity mapViewActivity;
    final Activity dialogActivity;

    public EndSessionClickListener(MapViewActivity mapViewActivity, Activity dialogActivity) {
        this.mapViewActivity = mapViewActivity;
        this.dialogActivity = dialogActivity;
    }

    @Override
    public final void onClick(View view) {
        GameSessionManager.getInstance().endSession();
        if (!dialogActivity.isFinishing()) {
            dialogActivity.finish();
        }
    }
}
