/*
 * Sends the "finish_expand" command to "profile.profile" with the currency amount as its only
 * parameter, and shows a wait dialog until the server replies to this object. On success the reply
 * goes to HoodExpansionHelper.applyExpansionResponse, which replaces the stored hood expansions
 * and terrain. On error it shows the server's message, or a generic server error when that message
 * is empty.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Request to finish hood expansion
 */
public final class FinishExpandRequest implements CommandProtocol {
    private final WeakReference<Context> activityRef;

    /**
     * @param activity the host activity
     */
    public FinishExpandRequest(Activity activity, int currencyAmount) {
        this.activityRef = new WeakReference<Context>(activity);
        WaitProgressDialog.showDialog(activity);
        new Command(this.activityRef, "finish_expand", "profile.profile", Command.makeParams(Integer.valueOf(currencyAmount)), true, null, this);
    }

    @Override
    public final void onCommandError(CommandResponse response, String message, String title) {
        WaitProgressDialog.hideDialog();
        // Only the empty string selects the generic text, so a null message also takes this branch
        // and is passed to setMessage.
        if (!"".equals(message)) {
            new YesNoDialogBuilder(this.activityRef.get()).setMessage(message).showDialog();
        } else {
            new YesNoDialogBuilder(this.activityRef.get()).setMessageRes(R.string.generic_server_error).showDialog();
        }
    }

    @Override
    public final void onCommandSuccess(CommandResponse r) {
        WaitProgressDialog.hideDialog();
        HoodExpansionHelper.applyExpansionResponse(r);
    }

}
