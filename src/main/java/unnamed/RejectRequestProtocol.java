/*
 * Handles the server's reply to a reject command sent from the requests screen. Both outcomes
 * first dismiss the screen's progress dialog, then either drop the selected player's request from
 * the list or show the error text with its title.
 */
package unnamed;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.mafia.MafiaRequestsActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Answer to reject_neighbor_request for the selected player: the request leaves the list.
 */
public final class RejectRequestProtocol implements CommandProtocol {
    private final MafiaRequestsActivity activity;

    public RejectRequestProtocol(MafiaRequestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        MafiaRequestsActivity.getProgressDialog(activity).dismiss();
        // The selected player is read when the reply arrives, so it must still be the player the
        // reject was sent for.
        MafiaRequestsActivity.removePlayerRequest(activity, MafiaRequestsActivity.getSelectedPlayer(activity));
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        MafiaRequestsActivity.getProgressDialog(activity).dismiss();
        ErrorDialogs.showDetailedError(title, errorMessage, activity);
    }
}
