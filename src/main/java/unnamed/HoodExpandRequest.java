/*
 * Starts a hood expansion in the given direction by sending the "expand_area" command to
 * "profile.profile" behind a wait dialog. Before sending, it records the direction on the player
 * and saves the current hood size to preferences. On success it stamps the expansion start time
 * and then either opens the expansion dialog, when the host is the map, or closes the host with a
 * result. Errors show the server's message, or a generic one when that message is empty.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Date;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Request to expand the hood in the given direction
 */
public final class HoodExpandRequest implements CommandProtocol {
    private final WeakReference<Activity> activityRef;

    public HoodExpandRequest(Activity activity, String direction) {
        this.activityRef = new WeakReference<Activity>(activity);
        WaitProgressDialog.showDialog(activityRef.get());
        // Written before the request goes out; HoodExpansionHelper later reads it and takes the
        // tertiary expansion when it equals "width", otherwise the secondary one.
        GameState.getInstance().player.player.mExpansionDirection = direction;
        GameState gameState = GameState.getInstance();
        // Each size is shifted left by 2, which multiplies it by 4: 5 loot-table rows with 6
        // entries in row 0 store width 20 and height 24. lootTables must hold at least one row
        // because get(0) is read.
        Game.getPrefsService().edit().putInt(PrefKeys.HOOD_WIDTH, gameState.lootTables.size() << 2).putInt(PrefKeys.HOOD_HEIGHT, gameState.lootTables.get(0).size() << 2).commit();
        new Command(this.activityRef, "expand_area", "profile.profile", Command.makeParams(direction), true, null, this);
    }

    @Override
    public final void onCommandError(CommandResponse response, String errorMessage, String title) {
        WaitProgressDialog.hideDialog();
        if (!"".equals(errorMessage)) {
            new YesNoDialogBuilder(activityRef.get()).setMessage(errorMessage).showDialog();
        } else {
            new YesNoDialogBuilder(activityRef.get()).setMessageRes(R.string.generic_server_error).showDialog();
        }
    }

    @Override
    public final void onCommandSuccess(CommandResponse r) {
        WaitProgressDialog.hideDialog();
        PlayerStatus player = GameState.getInstance().player;
        // The start time comes from the game store's clock rather than from the device clock.
        Date date = new Date(Game.getStore().getCurrentTimeMillis());
        player.player.mExpansionTimeStarted = date;
        Activity activity = activityRef.get();
        if (activity != null && activity instanceof MapViewActivity) {
            ExpansionDialogs.createDialog(activity);
        } else if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("jp.talveren.rpgplus.extras.type", 20);
            // Hands the outcome back to the activity that started this one, then closes it.
            activity.setResult(1005, intent);
            activity.finish();
        }
    }

}
