/*
 * Shows the guild's fortifications as the fortification tab of GuildDonateActivity. onCreate sends
 * a "get_fortifications" command, and a separate database task loads donateItemId. On success a
 * database task merges stats and costs through GuildDonateActivity.mergeFortificationData, saves
 * the result in the parent's fortificationLoad, then redraws the list. The upgrade buttons and the
 * purchase button compare the parent's guildResources with the costs for one level. They then open
 * a DonateDialog, which refreshes the list when dismissed, or a shortfall dialog. onResume and
 * onPause show and hide the parent's header.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildFortificationLoad;
import jp.talveren.rpgplus.data.GuildFortificationUpgradeCosts;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;

import unnamed.DonateDialog;
import unnamed.FortificationAdapter;
import unnamed.GameContext;
import unnamed.InsufficientResourcesDialog;
import unnamed.BrickPurchaseDialog;
import unnamed.LoadingIndicator;

public class GuildFortificationActivity extends CCActivity implements View.OnClickListener {
    
    /**
     * Created once; refreshFortifications swaps its list and attaches it to the ListView.
     */
    private final FortificationAdapter adapter = new FortificationAdapter(this);
    public ListView fortificationList;
    private GuildDonateActivity donateActivity;
    
    /**
     * Stays 0 until the database task in onCreate sets it; a click before then matches item
     * entries against 0.
     */
    int donateItemId;
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.upgrade_button:
            // The tag must be an Integer holding the fortification's current level; the costs
            // looked up are those for level + 1.
            int level = (Integer)v.getTag();
            List<GuildResources> myResources = donateActivity.guildResources;
            long myMoneyAmount = 0;
            long myItemAmount = 0;
            
            // Reads the parent's merged load, which exists only after the command and merge task
            // have finished.
            List<GuildFortificationUpgradeCosts> upgradeCosts = donateActivity.fortificationLoad.mCostsList;

            // Resources with no match leave their amount at 0, and when entries repeat the last
            // one wins.
            for(int j = 0;j < myResources.size(); j++) {
                if(myResources.get(j).mResourceType.equals("money")) {
                    myMoneyAmount = myResources.get(j).mResourceAmount;
                }
                
                else if (myResources.get(j).mResourceType.equals("item")
                         && myResources.get(j).mResourceId == donateItemId) {
                    myItemAmount = myResources.get(j).mResourceAmount;
                }
            }
            
            long upgradeCost = 0;
            long upgradeItemCost = 0;

            // For example, level 2 matches the level-3 entries: money 5000 and item 20 give
            // upgradeCost 5000 and upgradeItemCost 20. With no level-3 entries both stay 0, so the
            // check below passes.
            for(int j = 0; j < upgradeCosts.size(); j++) {
                if(upgradeCosts.get(j).mLevel == (level + 1) && upgradeCosts.get(j).mResourceType.equals("money")) {
                    upgradeCost = upgradeCosts.get(j).mResourceAmount;
                }
                else if(upgradeCosts.get(j).mLevel == (level + 1) && upgradeCosts.get(j).mResourceType.equals("item")
                        && upgradeCosts.get(j).mResourceId == donateItemId) {
                    upgradeItemCost = upgradeCosts.get(j).mResourceAmount;
                }
            }

            // Money is tested before items, so when both are short only the money dialog appears.
            // For example, having 6000 money and 10 items against costs of 5000 and 20 falls
            // through to the item branch.
            if(myMoneyAmount >= upgradeCost && myItemAmount >= upgradeItemCost) {
                // Dismissing the dialog only redraws from the parent's current fortificationLoad;
                // it doesn't fetch again.
                DonateDialog dialog = new DonateDialog((GuildDonateActivity)getParent(), level);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshFortifications();
                    }
                });
                dialog.show();
            }
            else if (myMoneyAmount < upgradeCost) {
                new InsufficientResourcesDialog(getParent(), "money", upgradeCost, myMoneyAmount).show();
            }
            else if (myItemAmount < upgradeItemCost) {
                new InsufficientResourcesDialog(getParent(), "item", 0, 0).show();
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faction_donate_fortification);

        // The protocol hides this indicator after the merge task finishes or on error.
        LoadingIndicator.show(getParent());
        
        // The parent must be a GuildDonateActivity whose own parent is a GuildActivity, as the
        // casts below require.
        donateActivity = (GuildDonateActivity) getParent();

        fortificationList = (ListView) findViewById(R.id.fortification_listview); 
        
        final GuildDonateActivity guildDonateActivity = donateActivity;
        final GuildActivity guildActivity = (GuildActivity) donateActivity.getParent();
        GuildActivity.GuildRestarter guildCommand = new GuildActivity.GuildRestarter(guildActivity);
        // The parent is both context and donate activity; the GuildActivity is the activity handed
        // to the fallback listener.
        final GuildCommandProtocol commandProtocol = new FortificationCommandProtocol(guildDonateActivity, donateActivity, this,
                
                guildCommand,
                guildActivity);

        new Command(new WeakReference<Context>(this), "get_fortifications", "guilds.guilds", null, true, null,
                commandProtocol);

        // The purchase button shows only if the player's permissions contain "buy"; INVISIBLE
        // still keeps its space in the layout.
        if (((GuildActivity) donateActivity.getParent()).playerMember.mPermissions.contains("buy")) {
            findViewById(R.id.purchase_button).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.purchase_button).setVisibility(View.INVISIBLE);
        }
        
        // This lookup runs alongside the command with no set order between them.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected void doInBackground(DatabaseAdapter dba) {
                donateItemId = RPGPlusApplication.getCustomDatabaseTable().getGuildDonateableItem(dba).mDonateTypeId;
            }
        }.executeFor(this);
        
    }

    @Override
    protected void onPause() {
        // The header lives in the parent and is shared, so it is hidden when this tab is left and
        // shown again on return.
        super.onPause();
        ((GuildDonateActivity)(getParent())).fortificationHeader.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((GuildDonateActivity)(getParent())).fortificationHeader.setVisibility(View.VISIBLE);
        // Before the merge finishes, fortificationLoad is null and this does nothing; the success
        // path refreshes again afterward.
        refreshFortifications();
    }
    
    private void refreshFortifications() {
        if (donateActivity.fortificationLoad != null) {
            adapter.fortifications = donateActivity.fortificationLoad.mFortificationList;
            // The adapter is set again on each refresh, as well as being told its data changed.
            fortificationList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // An empty list hides the ListView and shows the empty text in its place.
            if (donateActivity.fortificationLoad.mFortificationList.size() == 0) {
                fortificationList.setVisibility(View.INVISIBLE);
                findViewById(R.id.empty_textview).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty_textview).setVisibility(View.INVISIBLE);
                fortificationList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same check as onClick, but it uses level-1 costs and opens DonateDialog with level 0,
     * matching onClick's use of level + 1.
     */
    public void purchaseButton(View view) {
        List<GuildResources> myResources = donateActivity.guildResources;
        long myMoneyAmount = 0;
        long myItemAmount = 0;
        
        List<GuildFortificationUpgradeCosts> purchaseCosts = donateActivity.fortificationLoad.mCostsList;

        for(int j = 0;j < myResources.size(); j++) {
            if(myResources.get(j).mResourceType.equals("money")) {
                myMoneyAmount = myResources.get(j).mResourceAmount;
            }

            else if (myResources.get(j).mResourceType.equals("item")
                     && myResources.get(j).mResourceId == donateItemId) {
                myItemAmount = myResources.get(j).mResourceAmount;
            }
        }

        long purchaseCost = 0;
        long purchaseItemCost = 0;
        
        for(int j = 0; j < purchaseCosts.size(); j++) {
            if(purchaseCosts.get(j).mLevel == 1 && purchaseCosts.get(j).mResourceType.equals("money")) {
                purchaseCost = purchaseCosts.get(j).mResourceAmount;
            }
            else if(purchaseCosts.get(j).mLevel == 1 && purchaseCosts.get(j).mResourceType.equals("item")
                     && purchaseCosts.get(j).mResourceId == donateItemId) {
                purchaseItemCost = purchaseCosts.get(j).mResourceAmount;
            }
        }

        if(myMoneyAmount >= purchaseCost && myItemAmount >= purchaseItemCost) {
            DonateDialog dialog = new DonateDialog((GuildDonateActivity)getParent(), 0);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    refreshFortifications();
                }
            });
            dialog.show();
        }
        else if (myMoneyAmount < purchaseCost) {
            new InsufficientResourcesDialog(getParent(), "money", purchaseCost, myMoneyAmount).show();
        }
        else if (myItemAmount < purchaseItemCost) {
            // When items are short and a targeted sale with a brick is available, the shortfall
            // dialog is shown. Otherwise a brick purchase dialog asks for the missing count; for
            // example, a cost of 20 with 12 owned asks for 8.
            TargetedSale targetedSale = GameContext.getInstance().targetedSale;
            if(targetedSale != null && targetedSale.isAvailable() && targetedSale.getBrickOnSale() != null) {
                new InsufficientResourcesDialog(getParent(), "item", purchaseItemCost, myItemAmount).show();
            }
            else {
                new BrickPurchaseDialog(getParent(), purchaseItemCost - myItemAmount).show();                
            }
        }
        
    }

    /**
     * Handles the reply to "get_fortifications".
     */
    final class FortificationCommandProtocol extends GuildCommandProtocol {

        final GuildFortificationActivity fortificationActivity;
        final GuildDonateActivity donateActivity;
        private final GuildActivity.GuildRestarter guildActivityRef;
        private final Activity activity;

        protected FortificationCommandProtocol(Context context, GuildDonateActivity guildDonateActivity, GuildFortificationActivity guildFortActivity,
        GuildActivity.GuildRestarter guildCommand, Activity a) {
            super(context);
            donateActivity = guildDonateActivity;
            fortificationActivity = guildFortActivity;
            guildActivityRef = guildCommand;
            activity = a;
        }

        @Override
        protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
            return new GuildCommandProtocol.FinishOnClickListener(activity);
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            
            final GuildFortificationLoad fortificationLoad = (GuildFortificationLoad) response.mReturnValue;

            // The merge runs in a database task because it needs a DatabaseAdapter to look up the
            // donate item.
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

                @Override
                protected final void doInBackground(DatabaseAdapter dba) {

                    GuildFortificationLoad mergedFort = GuildDonateActivity.mergeFortificationData(dba, fortificationLoad);
                    // Writes the parent's shared field, which onClick and purchaseButton read
                    // later.
                    donateActivity.fortificationLoad = mergedFort;                    
                }

                @Override
                protected final void onPostExecute() {
                    // The list is redrawn only after the merged load is stored, then the indicator
                    // is hidden.
                    fortificationActivity.refreshFortifications();
                    LoadingIndicator.hide();
                }
            }.executeFor(fortificationActivity);
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorCode, String errorString) {
            LoadingIndicator.hide();
            // Checks the outer activity's parent, the same object stored in this protocol's
            // donateActivity.
            if (!GuildFortificationActivity.this.donateActivity.isFinishing())
                super.onCommandError(response, errorCode, errorString);
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            final GuildCommandProtocol.RestartOnClickListener guildCommandHandler = new RestartOnClickListener(guildActivityRef);
            
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD, new ErrorInfo(R.string.faction_error_title_not_in_guild,
                                                            R.string.faction_error_not_in_guild,
                                                            guildCommandHandler));
        }        
    };
    
    /**
     * Closes the dialog it is attached to and does nothing else.
     */
    final DialogInterface.OnClickListener dismissListener= new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }; 
}
