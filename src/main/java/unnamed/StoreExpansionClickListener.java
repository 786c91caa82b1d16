package unnamed;

import android.view.View;

import jp.talveren.rpgplus.game.activities.store.StoreActivity;

/**
 * Store button that opens the hood expansion dialog; the store keeps the dialog to close it when
 * it stops.
 */
public final class StoreExpansionClickListener implements View.OnClickListener {
    private final StoreActivity activity;

    public StoreExpansionClickListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog = ExpansionDialogs.createDialog(activity);
    }
}
