package unnamed;

import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.game.activities.store.StoreActivity;
import jp.talveren.rpgplus.game.activities.store.StoreDecorationsActivity;

/**
 * Store button that opens the decorations store for a result, blocking the other store buttons
 * until it returns.
 */
public final class StoreDecorationsClickListener implements View.OnClickListener {
    private final StoreActivity activity;

    public StoreDecorationsClickListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.subActivityLaunched = true;
        activity.startActivityForResult(new Intent(activity, StoreDecorationsActivity.class), 1337);
    }
}
