/*
 * Handles the server's answer to accepting every mafia request at once. Both outcomes first
 * dismiss the activity's progress dialog. Success passes the response to the activity's shared
 * accept handling, and failure shows the server's title and message.
 */
package unnamed;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.mafia.MafiaRequestsActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Answer to accept_all_neighbor_requests: the new mafia is taken over and every pending request
 * leaves the list.
 */
public final class AcceptAllProtocol implements CommandProtocol {
    private final MafiaRequestsActivity activity;

    public AcceptAllProtocol(MafiaRequestsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        MafiaRequestsActivity.getProgressDialog(activity).dismiss();
        MafiaRequestsActivity.handleAcceptResponse(activity, response);
        // The list is cleared whatever handleAcceptResponse returns, including a null or
        // unsuccessful result.
        MafiaRequestsActivity.clearAllRequests(activity);
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        MafiaRequestsActivity.getProgressDialog(activity).dismiss();
        ErrorDialogs.showDetailedError(title, errorMessage, activity);
    }
}
