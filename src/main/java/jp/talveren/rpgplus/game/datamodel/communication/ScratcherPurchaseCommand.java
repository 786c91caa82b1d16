/*
 * Buys a scratcher for gold and shows the result. execute first checks the player's gold against
 * the cost held in the fields and stops with a gold dialog when it falls short; otherwise it
 * builds the buy command with the level and purchase parameters and an anonymous callback. The
 * callback hides the loading indicator in both outcomes. It then either shows an error or turns
 * the returned map into a Scratcher and hands it to ScratcherMainActivity, directly when the
 * context already is one or through a new Intent otherwise.
 */
package jp.talveren.rpgplus.game.datamodel.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.Scratcher;
import jp.talveren.rpgplus.game.activities.scratcher.ScratcherMainActivity;

import unnamed.CommandCallback;
import unnamed.ErrorDialogs;
import unnamed.GameManager;
import unnamed.NeedMoreGoldDialog;
import unnamed.LoadingIndicator;

public class ScratcherPurchaseCommand {

    private static final String LOG_TAG = ScratcherPurchaseCommand.class.getSimpleName();

    private final int mScratcherGoldCost;
    private final int mScratcherId;
    private final int mLevel;
    


    public ScratcherPurchaseCommand(int scratcherId, int scratcherCost, int reqLevel) {
        mScratcherGoldCost = scratcherCost;
        mLevel = reqLevel;
        mScratcherId = scratcherId;
    }

    public void execute(final Context ctx) {
        final long userGold = GameManager.getInstance().playerManager.getGold();

        // Example: a cost of 50 with 30 gold shows the dialog and returns before any Command is
        // built; equal cost and gold passes the check.
        if (mScratcherGoldCost > userGold) {
            LoadingIndicator.hide();
            new NeedMoreGoldDialog(ctx, mScratcherGoldCost, userGold).show();
            return;
        }

        // Construct the parameters for the Command
        ArrayList<Object> parameters = new ArrayList<Object>();
        parameters.add(mLevel);
        parameters.add(1);

        StringBuilder purchaseParams = new StringBuilder();
        // Joined as id then cost, so scratcher 7 costing 50 gives "7,50".
        purchaseParams.append(mScratcherId).append(",").append(mScratcherGoldCost);

        CommandCallback callback = new CommandCallback() {

            @Override
            public void onCommandError(CommandResponse commandResponse, String errorMessage, String errorDescription) {
                LoadingIndicator.hide();
                if (ctx instanceof Activity) {
                    // A message from the server is shown only while the activity is still running;
                    // otherwise the generic invalid message is used. Contexts that are not an
                    // Activity get no dialog at all.
                    if (!"".equals(errorMessage) && ((Activity) ctx).isFinishing() == false) {
                        ErrorDialogs.showError(errorMessage, ctx);
                    } else {
                        ErrorDialogs.showError(ctx.getString(R.string.crate_invalid_message), ctx);
                    }
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onCommandSuccess(final CommandResponse commandResponse) {
                LoadingIndicator.hide();
                HashMap<String, Map<String, Scratcher>> attributeMap = (HashMap<String, Map<String, Scratcher>>) commandResponse.returnValue;

                // The generated scratcher sits under one key of the returned map; if that key is
                // absent, convertValue yields null and nothing further happens.
                Scratcher scratcher = RPGPlusApplication.getObjectMapper().convertValue(attributeMap.get("player_scratcher_generated"), Scratcher.class);
                if (scratcher != null) {
                    GameManager gm = GameManager.getInstance();
                    gm.hasPendingScratcher = false;
                    scratcher.revealed = false;

                    if (ctx instanceof ScratcherMainActivity) {
                        ((ScratcherMainActivity) ctx).showScratcher(scratcher);
                    } else {
                        Intent intent = new Intent(ctx, ScratcherMainActivity.class);
                        Bundle extras = new Bundle();
                        extras.putParcelable("SCRATCHER", scratcher);
                        intent.putExtras(extras);
                        ctx.startActivity(intent);
                    }
                }
            }
        };

        new Command("buy", "scratchers.scratchers", parameters, true, purchaseParams.toString(), callback);
    }

}
