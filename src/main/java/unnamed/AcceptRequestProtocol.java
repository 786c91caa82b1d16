/*
 * Handles the server's answer to accepting one mafia request. Both outcomes first dismiss the
 * activity's progress dialog. On success the response goes through the activity's shared accept
 * handling; on error the server's title and message are shown.
 */
package unnamed;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.MafiaAcceptResult;
import jp.talveren.rpgplus.game.activities.mafia.MafiaRequestsActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Answer to accept_neighbor_request for the selected player: the new mafia is taken over and the
 * request leaves the list.
 */
public final class AcceptRequestProtocol implements CommandProtocol {
    private final MafiaRequestsActivity activity;

    public AcceptRequestProtocol(MafiaRequestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        MafiaRequestsActivity.getProgressDialog(activity).dismiss();
        MafiaAcceptResult result = MafiaRequestsActivity.handleAcceptResponse(activity, response);
        // The selected player's request is removed only when a result was parsed and reports
        // success. A null result or mSuccess false leaves the request listed.
        if (result != null && result.mSuccess) {
            MafiaRequestsActivity.removePlayerRequest(activity, MafiaRequestsActivity.getSelectedPlayer(activity));
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        MafiaRequestsActivity.getProgressDialog(activity).dismiss();
        ErrorDialogs.showDetailedError(title, errorMessage, activity);
    }
}
