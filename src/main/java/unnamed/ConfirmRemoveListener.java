/*
 * Dialog click handler that first closes the dialog and then passes the activity and player it was
 * built with to MafiaRequestsActivity.rejectRequest.
 */
package unnamed;

import android.content.DialogInterface;

import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.game.activities.mafia.MafiaRequestsActivity;

/**
 * "Yes" of the remove-request dialog: rejects the player's request.
 */
public final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    private final MafiaRequestsActivity activity;
    private final Player player;

    public ConfirmRemoveListener(MafiaRequestsActivity activity, Player player) {
        this.activity = activity;
        this.player = player;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // This runs for any button the listener is set on, since which is never checked.
        MafiaRequestsActivity.rejectRequest(activity, player);
    }
}
