/*
 * Shows a grid of outfit options of one type, named by the subclass, inside the
 * AvatarCreatorActivity that hosts it. Options are loaded from the database for the creator
 * outfit's gender and reloaded only when that gender changes. Tapping an option builds a copy of
 * the creator's outfit with that option swapped in. The copy is applied directly if the option is
 * unlocked or free; otherwise it is only previewed and a buy dialog opens. Purchase confirmations
 * come back through onActivityResult, which checks the player's balance and sends an
 * "unlock_outfit_option" command. On success unlockProtocol records the unlock and applies the
 * previewed outfit.
 */
package jp.talveren.rpgplus.game.activities.avatarcreator;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.UnlockOutfitOptionResult;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.LocalPlayerOutfit;
import unnamed.NeedMoreGoldDialog;
import unnamed.ErrorDialogs;
import unnamed.Gender;
import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.OutfitUtils;
import unnamed.NeedMoreMoneyDialog;
import unnamed.OutfitAdapter;
import unnamed.OutfitBuyDialog;

public abstract class AvatarOutfitGridActivity extends CCActivity implements AdapterView.OnItemClickListener {
    /**
     * Set from getParent in onCreate; this activity assumes it is hosted by an
     * AvatarCreatorActivity.
     */
    private AvatarCreatorActivity creatorActivity;
    public GridView gridView;
    OutfitAdapter outfitAdapter;
    public OutfitBuyDialog outfitDialog;

    /**
     * The option most recently tapped. onActivityResult and onBackPressed act on it.
     */
    public OutfitOption selectedOption;
    /**
     * The gender whose options are currently loaded. It starts as null so the first
     * loadOutfitOptions call always queries.
     */
    private Gender gender = null;

    public AvatarOutfitGridActivity() {
        outfitDialog = null;
    }

    protected abstract String getOutfitOptionType();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is a gold purchase and 1 a money purchase. The balance is checked here
        // before any command is sent.
        PlayerStats gameData = GameState.getInstance().player;

        // gold purchase
        if (requestCode == 0) {
            // buy
            if (resultCode == BuyByGoldActivity.RESULT_BUY) {
                // if the player does not have enough gold
                if (gameData.getGold() < OutfitUtils.getGoldCost(selectedOption)) {
                    // For example, with 5 gold and an option costing 10, the preview is cleared
                    // and the need-more-gold dialog shows both amounts.
                    unchangeOutfit();
                    new NeedMoreGoldDialog(getParent(), OutfitUtils.getGoldCost(selectedOption), gameData.getGold()).show();
                }

                else {
                    buyOutfitOption(selectedOption);
                }

                // cancel
            }
            else {
                // Any result other than buy, including a cancel, discards the previewed outfit.
                unchangeOutfit();
            }

            // money purchase
        }
        else if (requestCode == 1) {
            // buy
            if (resultCode == BuyByMoneyActivity.RESULT_BUY) {
                // if the player does not have enough money
                if (gameData.getMoney() < OutfitUtils.getMoneyCost(selectedOption)) {
                    unchangeOutfit();
                    new NeedMoreMoneyDialog(this, OutfitUtils.getMoneyCost(selectedOption), gameData.getMoney()).show();
                }

                else {
                    buyOutfitOption(selectedOption);
                }
                // cancel
            }
            else {
                unchangeOutfit();
            }

        }
    }

    // --------------------
    // Protocols
    // --------------------

    private final CommandProtocol unlockProtocol = new CommandProtocol() {
        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            UnlockOutfitOptionResult unlockOutfitOptionResult = (UnlockOutfitOptionResult) commandResponse.mReturnValue;

            // A result with no unlock record changes nothing.
            if (unlockOutfitOptionResult.mPlayerOutfitUnlock != null) {

                // add the unlocked id to the GameState list
                GameState.getInstance().pendingIds.add(unlockOutfitOptionResult.mPlayerOutfitUnlock.mOutfitOptionID);
                // The adapter is refreshed both before and after the loop, so the grid also
                // redraws with the new unlock state.
                outfitAdapter.notifyDataSetChanged();
                // loop over the outfit options and mark the matching one as unlocked
                int count = outfitAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    OutfitOption outfitOption = outfitAdapter.getItem(i);
                    if (outfitOption.mId == unlockOutfitOptionResult.mPlayerOutfitUnlock.mOutfitOptionID) {
                        OutfitUtils.unlockOutfitOption(outfitOption.mId);
                    }
                }
                outfitAdapter.notifyDataSetChanged();
                // update the unlocked items
                OutfitUtils.unlockOutfitOption(unlockOutfitOptionResult.mPlayerOutfitUnlock.mOutfitOptionID);

                // show that the outfit can be worn
                LocalPlayerOutfit avatar = creatorActivity.previewOutfit;

                creatorActivity.setOutfit(avatar);
                // Any pending update is removed before the new one is posted, so only one update
                // is queued, running after 10 ms.
                creatorActivity.handler.removeCallbacks(creatorActivity.updateRunnable);
                creatorActivity.handler.postDelayed(creatorActivity.updateRunnable, 10);
            }

        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String error, String errorCode) {
            // A failed unlock discards the preview, so an unpaid option is not left shown.
            unchangeOutfit();
            if (!"".equals(error)) {
                ErrorDialogs.showError(error, AvatarOutfitGridActivity.this);
            }
            else {
                ErrorDialogs.showError(getString(R.string.generic_server_error), AvatarOutfitGridActivity.this);
            }

        }
    };

    public final void buyOutfitOption(OutfitOption option) {
        int id = option.mId;
        ArrayList<Object> parameters;

        parameters = new ArrayList<Object>();
        // The option's id is the command's only parameter.
        parameters.add(Integer.valueOf(id));

        // Construct, then execute the command.
        new Command(new WeakReference(this), "unlock_outfit_option", "profile.profile", parameters, true, null, unlockProtocol);
    }

    @Override
    public void onBackPressed() {
        // The host handles back first. A costing option that is selected but not bought then
        // reopens the buy dialog, unless one is already open.
        getParent().onBackPressed();

        // show dialog
        if (selectedOption != null && (OutfitUtils.getGoldCost(selectedOption) > 0 || OutfitUtils.getMoneyCost(selectedOption) > 0) && outfitDialog == null) {
            // show the confirmation dialog
            outfitDialog = new OutfitBuyDialog(this, selectedOption);
            outfitDialog.show();
        }
    }

    public void onClickCancel() {
        if (outfitDialog != null) {
            outfitDialog.dismiss();
        }
        // Cleared so that a later tap on a costing option can create a new dialog.
        outfitDialog = null;
        // Re-enables grid taps, which onItemClick turned off.
        gridView.setOnItemClickListener(this);

        unchangeOutfit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creatorActivity = (AvatarCreatorActivity) this.getParent();
        setContentView(R.layout.avatar_outfit_grid);

        outfitAdapter = new OutfitAdapter(this);

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(outfitAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Further taps are ignored until this one is settled, either at the else branch below or
        // through onClickCancel.
        gridView.setOnItemClickListener(null);

        selectedOption = outfitAdapter.getItem(position);
        LocalPlayerOutfit newOutfit;

        // copy the avatar from the creator, or if there is none use player's outfit
        if (creatorActivity.outfit != null) {
            // A copy is edited so the creator's current outfit stays intact until setOutfit or
            // setPreviewOutfit is called.
            newOutfit = creatorActivity.outfit.copy();
        }
        else {
            newOutfit = GameState.getInstance().playerState.copy();
        }

        // load the edit option into the outfit
        if (selectedOption.mType.equals("top")) {
            newOutfit.top = selectedOption;
        }
        else if (selectedOption.mType.equals("bottom")) {
            newOutfit.bottom = selectedOption;
        }
        else if (selectedOption.mType.equals("hair")) {
            newOutfit.hair = selectedOption;
        }
        else if (selectedOption.mType.equals("body")) {
            newOutfit.body = selectedOption;
        }

        // An unlocked option, or one with both gold and money cost at 0, is worn straight away;
        // any other is only previewed until it is bought.
        if (OutfitUtils.isOutfitOptionUnlocked(selectedOption) || selectedOption.mGoldCost == 0 && selectedOption.mMoneyCost == 0) {
            creatorActivity.setOutfit(newOutfit);
        }
        else {
            creatorActivity.setPreviewOutfit(newOutfit);
        }

        // show the confirmation dialog if the option costs anything
        if (OutfitUtils.getGoldCost(selectedOption) > 0 || OutfitUtils.getMoneyCost(selectedOption) > 0 && outfitDialog == null) {
            // show the confirmation dialog
            outfitDialog = new OutfitBuyDialog(this, selectedOption);
            outfitDialog.show();
        }
        else {
            // Free options need no dialog, so taps are re-enabled at once.
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no creator outfit there is no gender to filter by, so the grid keeps its current
        // contents.
        if (creatorActivity.outfit != null) {
            loadOutfitOptions(creatorActivity.outfit.gender);
        }
    }

    public final void loadOutfitOptions(final Gender newGender) {
        // Resuming with the same gender skips the query. The gender is recorded before the load
        // finishes.
        if (gender == null || !gender.equals(newGender)) {
            gender = newGender;

            // load the outfit options of this gender from the database
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                List<OutfitOption> outfitOptions;

                @Override
                protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                    String outfitOptionType = getOutfitOptionType();
                    // The gender label is lowercased before it is passed to the lookup, along with
                    // this subclass's option type.
                    outfitOptions = RPGPlusApplication.getCustomDatabaseTable().getOutfitOptions(databaseAdapter,
                            newGender.label.toLowerCase(),
                            outfitOptionType);
                }

                @Override
                protected final void onPostExecute() {
                    // A null result leaves the previously shown options in place.
                    if (outfitOptions != null) {
                        // Automatic refresh is turned off so that clear and each add do not redraw
                        // the grid; one notifyDataSetChanged refreshes it at the end.
                        outfitAdapter.setNotifyOnChange(false);
                        outfitAdapter.clear();

                        for (OutfitOption outfitOption : outfitOptions) {
                            outfitAdapter.add(outfitOption);
                        }
                        outfitAdapter.notifyDataSetChanged();
                    }
                }
            }.executeFor(this);

        }
    }

    /**
     * Clears the creator's preview. An outfit already applied through setOutfit is not touched.
     */
    public void unchangeOutfit() {
        // clear the previewed outfit
        creatorActivity.setPreviewOutfit(null);
    }
}
