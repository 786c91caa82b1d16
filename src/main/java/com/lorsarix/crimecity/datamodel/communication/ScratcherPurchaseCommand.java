/*
 * Buys a scratcher ticket with gold and opens it. execute() compares the given cost with the
 * active player's gold and either shows a need-more-gold dialog or creates a "buy" command on
 * "scratchers.scratchers" with this object as handler. On success the response's
 * "player_scratcher_generated" entry becomes a CCScratcher. The ticket and the game's
 * current-scratcher flag are both marked not free, and the ticket goes to an open
 * ScratcherMainActivity or starts one.
 */
package com.lorsarix.crimecity.datamodel.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.scratcher.ScratcherMainActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.Scratcher.CCScratcher;
import com.lorsarix.crimecity.dialog.CCNeedMoreGoldDialog;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;
import java.util.HashMap;

public class ScratcherPurchaseCommand implements CommandProtocol {

    private int mId;
    private Context mContext;
    private int mScratcherGoldCost;
    private int mLevel;

    private static final String LOG_TAG = ScratcherPurchaseCommand.class.getSimpleName();

    public ScratcherPurchaseCommand(final Context context, final int scratcherId, final int scratcherGoldCost, final int scratcherLevel) {
        mContext = context;
        mId = scratcherId;
        mScratcherGoldCost = scratcherGoldCost;
        mLevel = scratcherLevel;
    }

    public void execute() {
        final CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
        final long userCurrency = activePlayer.getGold();

        // The cost comes from the constructor, not from game data; equal gold and cost proceeds,
        // because the test is strictly greater-than.
        if (mScratcherGoldCost > userCurrency) {
            WaitDialog.close();
            final CCNeedMoreGoldDialog needMoreGoldDialog =
                    new CCNeedMoreGoldDialog(mContext, mScratcherGoldCost, userCurrency);
            needMoreGoldDialog.show();
        } else {
            // Only the level and the constant 1 are sent; the scratcher id and gold cost stay
            // local.
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(mLevel);
            params.add(1);
            new CCCommand("buy", "scratchers.scratchers", params, true, null,
                    this);
        }
    }

    @Override
    public void onCommandError(final CCCommandResponse response, final String errorMessage, final String title) {
        WaitDialog.close();
        if (mContext instanceof Activity) {
            // Reuses the crate's invalid-purchase message as the fallback text.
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
        // The return value is cast to a map, and the ticket is read from its
        // "player_scratcher_generated" key.
        HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
        final CCScratcher newScratcher =
                CrimeCityApplication.getObjectMapper().convertValue(
                        returnValue.get("player_scratcher_generated"),
                        CCScratcher.class);

        // Nothing is opened when the conversion yields null.
        if (newScratcher != null) {
            // Both the global flag and the new ticket's own flag are cleared, so neither is
            // treated as the free ticket.
            CCGameInformation.getInstance().mIsCurrentScratcherFree = false;
            newScratcher.mIsFree = false;

            // When already inside the scratcher screen, the ticket is swapped in place instead of
            // starting another copy of the activity.
            if (mContext instanceof ScratcherMainActivity) {
                ((ScratcherMainActivity) mContext).setScratcher(newScratcher);
            } else {
                final Intent intent = new Intent(mContext, ScratcherMainActivity.class);
                final Bundle bundle = new Bundle();
                // The ticket travels as a Parcelable under the key "SCRATCHER" in the Intent's
                // extras.
                bundle.putParcelable("SCRATCHER", newScratcher);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }
    }
}
