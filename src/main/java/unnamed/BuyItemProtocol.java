/*
 * Handles the server reply to a crate purchase. Both outcomes hide the wait dialog first, then
 * show either the crate results or an error message, but only while the weakly held context is
 * still an Activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.CrateResult;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class BuyItemProtocol implements CommandProtocol {
    private static final String TAG = BuyItemProtocol.class.getSimpleName();

    public final WeakReference<? extends Context> context;
    public final Crate crate;

    public BuyItemProtocol(WeakReference<? extends Context> context, Crate crate) {
        this.context = context;
        this.crate = crate;
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        WaitProgressDialog.hideDialog();
        HashMap<?, ?> map = (HashMap<?, ?>) response.mReturnValue;
        // Jackson turns the raw crate_results value of the reply map into typed CrateResult
        // objects.
        ArrayList<CrateResult> values = RPGPlusApplication.getObjectMapper().convertValue(map.get("crate_results"),
                new TypeReference<ArrayList<CrateResult>>() {
                });
        Context ctx = context.get();
        // A cleared weak reference returns null, which fails instanceof, so no dialog is shown
        // once the context is gone.
        if (ctx instanceof Activity) {
            new CrateResultDialog(ctx, values).show();
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        WaitProgressDialog.hideDialog();
        if (context.get() instanceof Activity) {

            // An empty message falls back to the invalid-crate string; a null message does not
            // equal the empty string and goes to setMessage.
            if (!("").equals(errorMessage)) {
                new YesNoDialogBuilder(context.get()).setMessage(errorMessage).showDialog();
            } else {
                new YesNoDialogBuilder(context.get()).setMessageRes(R.string.crate_invalid_message).showDialog();
            }
        }
    }
}
