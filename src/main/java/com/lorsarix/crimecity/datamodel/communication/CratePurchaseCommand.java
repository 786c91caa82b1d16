/*
 * Buys a crate with gold. execute() checks the active player's gold against the crate's cost and
 * either shows a need-more-gold dialog or creates a "buy" command on "crates.crates", passing this
 * object as its CommandProtocol handler. onCommandSuccess turns the response's "crate_results"
 * entry into crate results and shows them in a dialog, while onCommandError shows an alert. Each
 * path first closes the wait dialog.
 */
package com.lorsarix.crimecity.datamodel.communication;

import android.app.Activity;
import android.content.Context;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCCrateResult;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodelnew.Crate;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.CrateReceivedDialog;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;

public class CratePurchaseCommand implements CommandProtocol {

    private Crate mCrate;

    private Context mContext;

    private static final String LOG_TAG = CratePurchaseCommand.class.getSimpleName();

    public static final String USER_GOLD_ARG = "USER_GOLD_ARG";
    public static final String CRATE_GOLD_COST_ARG = "CRATE_GOLD_COST_ARG";

    public CratePurchaseCommand(final Context context, final Crate crate) {
        mContext = context;
        mCrate = crate;
    }

    public void execute() {
        final CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
        final long itemCost = mCrate.mGoldCost;
        final long userCurrency = activePlayer.getGold();

        // The test is strictly greater-than, so having exactly the cost is enough: a cost of 50
        // with 50 gold goes on to the purchase.
        if (itemCost > userCurrency) {
            WaitDialog.close();
            final CCNeedMoreGoldDialog needMoreGoldDialog =
                    new CCNeedMoreGoldDialog(mContext, mCrate.mGoldCost, userCurrency);
            needMoreGoldDialog.show();
        } else {
            final CCLocalPlayerChanges playerChanges = new CCLocalPlayerChanges();

            // Parameters are positional: the crate id, then the cost, then an explicit null as the
            // third slot.
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(mCrate.mId);
            params.add(itemCost);
            params.add(null);
            // For crate id 7 costing 50 gold this gives "7,50".
            final String userInfo = String.format("%d,%d", mCrate.mId, mCrate.mGoldCost);
            new CCCommand("buy", "crates.crates", params,
                    playerChanges, true, true, userInfo, this);
        }
    }

    @Override
    public void onCommandError(final CCCommandResponse response, final String errorMessage, final String title) {
        WaitDialog.close();
        // An alert is shown only when the context is an Activity; otherwise the error ends after
        // the wait dialog closes.
        if (mContext instanceof Activity) {
            // An empty message or a finishing activity falls back to the generic crate message
            // resource.
            if ("".equals(errorMessage) || ((Activity) mContext).isFinishing()) {
                ErrorAlert.displayGenericError(mContext.getString(R.string.crate_invalid_message), mContext);
            } else {
                ErrorAlert.displayGenericError(errorMessage, mContext);
            }
        }
    }

    @Override
    public void onCommandSuccess(final CCCommandResponse response) {
        WaitDialog.close();
        // The return value is expected to be a map. Giving the TypeReference makes the elements
        // CCCrateResult objects rather than plain maps.
        HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
        ArrayList<CCCrateResult> crateResults = CrimeCityApplication
                .getObjectMapper()
                .convertValue(returnValue.get("crate_results"),
                        new TypeReference<ArrayList<CCCrateResult>>() {
                        });
        new CrateReceivedDialog(mContext, crateResults).show();
    }

}
