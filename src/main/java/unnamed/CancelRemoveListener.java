package unnamed;

import android.content.DialogInterface;

import jp.talveren.rpgplus.game.activities.mafia.MafiaRequestsActivity;

/**
 * "Cancel" of the remove-request dialog: closes it and keeps the request.
 */
public final class CancelRemoveListener implements DialogInterface.OnClickListener {
    public CancelRemoveListener(MafiaRequestsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
