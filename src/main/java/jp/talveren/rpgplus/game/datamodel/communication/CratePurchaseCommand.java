/*
 * Spends gold to open a crate and shows the outcome. execute compares the player's gold with the
 * crate's cost. If the player is short, it hides the loading indicator and shows
 * NeedMoreGoldDialog. Otherwise it builds a "buy" command for "crates.crates" with this object as
 * the callback. Constructing the Command is all execute does with it, because the object is not
 * kept. Both callbacks hide the loading indicator. On error they show a dialog; on success they
 * convert "crate_results" into CrateResult objects and show them in CrateResultDialog.
 */
package jp.talveren.rpgplus.game.datamodel.communication;

import android.app.Activity;
import android.content.Context;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.CrateResult;
import jp.talveren.rpgplus.data.databaserow.Crate;

import com.fasterxml.jackson.core.type.TypeReference;

import unnamed.CommandCallback;
import unnamed.CrateResultDialog;
import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.NeedMoreGoldDialog;
import unnamed.LoadingIndicator;
import unnamed.PlayerStats;
import unnamed.PlayerStats2;

public class CratePurchaseCommand implements CommandCallback {
	private static final String LOG_TAG = CratePurchaseCommand.class.getSimpleName();
	public static final String CRATE_GOLD_COST_ARG = "CRATE_GOLD_COST_ARG"; 
	public static final String USER_GOLD_ARG = "USER_GOLD_ARG";
	
	private final Context mContext;
	private final Crate mCrate;
	
	public CratePurchaseCommand(Context c, Crate crateToOpen) {
		mContext = c;
		mCrate = crateToOpen;
	}
	
	public void execute() {
		PlayerStats stats = GameState.getInstance().player;
		long gold = stats.getGold();
		
		// Gold equal to the cost is enough to buy.
		if (mCrate.mGoldCost > gold) {
			LoadingIndicator.hide();
			NeedMoreGoldDialog dialog = new NeedMoreGoldDialog(mContext, mCrate.mGoldCost, gold);
			dialog.show();
			return;
		}
		
		PlayerStats2 reward = new PlayerStats2();
		
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(mCrate.mId);
        args.add((long) mCrate.mGoldCost);
        args.add(null);       
        
        // For example, crate 7 costing 50 gives "7,50".
        String extra = String.format("%d,%d", mCrate.mId, mCrate.mGoldCost);
        // Wrapping the Context in a WeakReference means the command does not keep the Context
        // alive.
        new Command(new WeakReference<Context>(mContext), "buy", "crates.crates", args, reward, true, true, extra, this);
	
	}

	@Override
	public void onCommandError(CommandResponse response, String errorCode, String extraArgs) {
		LoadingIndicator.hide();
		// Nothing is shown unless the Context is an Activity. A non-empty code is shown only while
		// the activity is not finishing. An empty code, or a finishing activity, shows the
		// crate_invalid_message text instead.
		if (mContext instanceof Activity) {
			if (!"".equals(errorCode) && !((Activity)mContext).isFinishing()) {
				ErrorDialogs.showError(errorCode, mContext);
			}
			else {
				ErrorDialogs.showError(mContext.getString(R.string.crate_invalid_message), mContext);
			}
		}
	}

	@Override
	public void onCommandSuccess(CommandResponse response) {
		LoadingIndicator.hide();
		
        @SuppressWarnings("unchecked")
		HashMap<String, Object> responseData = (HashMap<String, Object>) response.mReturnValue;
        ArrayList<CrateResult> results = RPGPlusApplication.getObjectMapper().convertValue(responseData.get("crate_results"), new TypeReference<ArrayList<CrateResult>>(){});
		
        CrateResultDialog dialog = new CrateResultDialog(mContext, results);
        dialog.show();		
	}
}
