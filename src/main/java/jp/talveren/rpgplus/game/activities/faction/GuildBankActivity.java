/*
 * Shows the guild vault's balances for cash, the donatable item and event tokens, and opens a
 * donation dialog for each. It runs as a child of GuildDonateActivity, which is itself a child of
 * GuildActivity. refreshBalances reads the resource list from the parent, writes a type-keyed map
 * back to it, and asks the grandparent to refresh the player's own cash. Balances refresh on
 * resume, after RetrieveGuildDetailsCommand succeeds, and whenever a donation dialog is dismissed.
 * A local broadcast receiver, registered from onStart to onStop, updates the token title and icon
 * when it is notified.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildResources;
import jp.talveren.rpgplus.data.RaidBossGuildDetails;
import jp.talveren.rpgplus.data.databaserow.GuildDonateables;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.raidboss.command.RetrieveGuildDetailsCommand;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.DonateDialog;
import unnamed.ImageUrls;
import unnamed.NumberFormatter;
import unnamed.RaidBossManager;
import unnamed.TokenDonateDialog;
import unnamed.TokenUiHelper;

public class GuildBankActivity extends CCActivity implements View.OnClickListener
{
    /**
     * Tracks only the cash and concrete dialogs. The token dialog is never stored, so onStop can't
     * dismiss it.
     */
    private DonateDialog activeDialog = null;
    /**
     * Replaced on each refresh by the parent's own list reference.
     */
    public List<GuildResources> guildResources = new ArrayList<GuildResources>();

    private IntentFilter refreshFilter;
    private BroadcastReceiver tokenReceiver;

    @Override
    public void onClick(View view)
    {
        // Expects the parent to be a GuildDonateActivity whose parent is a GuildActivity; in any
        // other hosting the casts throw.
        GuildActivity guild = (GuildActivity)((GuildDonateActivity)getParent()).getParent();
        GuildActivity.GuildRestarter restarter = new GuildActivity.GuildRestarter(guild);

        switch(view.getId())
        {
            // The cash and concrete cases differ only in the title string passed to DonateDialog.
            // Both refresh balances once the dialog is dismissed.
            case(R.id.cash_button):
                activeDialog = new DonateDialog((GuildDonateActivity)getParent(),
                        getResources().getString(R.string.faction_cash), restarter);
                // when the dialog finally dies, refresh statuses
                activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        refreshBalances();
                    }
                });
                activeDialog.show();
                break;
            case(R.id.concrete_button):
                activeDialog = new DonateDialog((GuildDonateActivity)getParent(),
                        getResources().getString(R.string.faction_concrete), restarter);
                // when the dialog finally dies, refresh statuses
                activeDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        refreshBalances();
                    }
                });
                activeDialog.show();
                break;
            case(R.id.token_button):
                // Uses the parent activity as its context and gets no restarter.
                TokenDonateDialog tokenDialog = new TokenDonateDialog(getParent());
                tokenDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        refreshBalances();
                    }
                });
                tokenDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The receiver below is registered with this filter on the local broadcast manager in
        // onStart.
        refreshFilter = new IntentFilter("gree.raidboss.token_available");
        tokenReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                RaidBossManager tokenManager = RaidBossManager.getInstance();
                Item tokenItem = tokenManager.getTokenItem();
                // With no token item, the title and icon are left unchanged, but
                // TokenUiHelper.refresh still runs.
                if (tokenItem != null) {
                    ((TextView)findViewById(R.id.token_title)).setText(tokenItem.mName.toUpperCase());
                    ((RPGPlusAsyncImageView)findViewById(R.id.token_icon)).loadPath(
                            ImageUrls.forCacheKey(tokenItem.mBaseCacheKey));
                }
                TokenUiHelper.refresh();
            }
        };

        setContentView(R.layout.faction_donate_bank);

        // The token button gets its listener only in refreshBalances, and only when raid guild
        // details exist.
        findViewById(R.id.cash_button).setOnClickListener(this);
        findViewById(R.id.concrete_button).setOnClickListener(this);

        // refresh the balances once the guild details have been retrieved
        RetrieveGuildDetailsCommand.RetrieveGuildDetailsCommandProtocol protocol = new BankDetailsProtocol(this);
        // On success, BankDetailsProtocol calls refreshBalances, so the view is refreshed once
        // more after onResume's pass.
        new RetrieveGuildDetailsCommand(new WeakReference<Context>(this), protocol).execute();
    }

    final class BankDetailsProtocol extends RetrieveGuildDetailsCommand.RetrieveGuildDetailsCommandProtocol
    {
        private final GuildBankActivity activity;

        public BankDetailsProtocol(GuildBankActivity activity)
        {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onCommandSuccess()
        {
            activity.refreshBalances();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, and also before the guild details command completes,
        // using whatever list the parent holds then.
        refreshBalances();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Paired with the unregister call in onStop on the same application-context manager.
        LocalBroadcastManager.getInstance(RPGPlusApplication.getContext()).registerReceiver(tokenReceiver, refreshFilter);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LocalBroadcastManager.getInstance(RPGPlusApplication.getContext()).unregisterReceiver(tokenReceiver);

        // A cash or concrete dialog still showing is dismissed here, so it doesn't stay up after
        // the activity stops.
        if (activeDialog != null && activeDialog.isShowing())
        {
            activeDialog.dismiss();
            activeDialog = null;
        }
    }

    /**
     * Resets the cash and item labels to 0, then reads the donatable item id on a DatabaseTask. On
     * completion it fills the labels from the parent's resource list, sets up the token panel, and
     * passes a type-keyed map back to the parent.
     */
    public final void refreshBalances()
    {
        final CustomTextView cashView = (CustomTextView)findViewById(R.id.cash_textview);
        final CustomTextView concreteView = (CustomTextView)findViewById(R.id.concrete_textview);
        // clear existing values to avoid possible conflicting values
        cashView.setText("0");
        concreteView.setText("0");

        guildResources = ((GuildDonateActivity)getParent()).guildResources;

        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            int donateTypeId;

            @Override
            protected void doInBackground(DatabaseAdapter aDatabaseAdapter) {
                GuildDonateables donateables = RPGPlusApplication.getCustomDatabaseTable().getGuildDonateableItem(aDatabaseAdapter);
                donateTypeId = donateables.mDonateTypeId;
            }

            @Override
            protected void onPostExecute() {
                // If the parent has no list, the labels stay at 0, and the token panel and the
                // parent's map are left untouched.
                if(guildResources != null)
                {
                    for(int i = 0; i < guildResources.size(); i++)
                    {
                        // A "money" entry fills the cash label. An "item" entry fills the item
                        // label only when its id equals the donatable id. Example: (money, 500)
                        // and (item 7, 20) with donateTypeId 7 show 500 and 20, formatted.
                        if(guildResources.get(i).mResourceType.equals("money"))
                        {
                            cashView.setText(NumberFormatter.format(guildResources.get(i).mResourceAmount));
                        }
                        else if(guildResources.get(i).mResourceType.equals("item") && guildResources.get(i).mResourceId == donateTypeId)
                        {
                            concreteView.setText(NumberFormatter.format(guildResources.get(i).mResourceAmount));
                        }
                    }

                    // Keyed by resource type only, so with several "item" entries only the last
                    // one is kept.
                    Map<String, GuildResources> resourcesByType = new HashMap<String, GuildResources>();

                    for(int i = 0; i < guildResources.size(); i++)
                    {
                        resourcesByType.put(guildResources.get(i).mResourceType, guildResources.get(i));
                    }

                    RaidBossManager tokenManager = RaidBossManager.getInstance();
                    // With no current raid event, the token button is hidden and the coming-soon
                    // notice is shown on the input background.
                    if (tokenManager.currentEvent != null)
                    {
                        // Uses the event's token item when it exists; otherwise
                        // TokenUiHelper.refresh is asked to update the panel.
                        if (tokenManager.currentEvent.mTokenItem != null)
                        {
                            Item tokenItem = tokenManager.getTokenItem();
                            ((TextView)findViewById(R.id.token_title)).setText(tokenItem.mName.toUpperCase());
                            ((RPGPlusAsyncImageView)findViewById(R.id.token_icon)).loadPath(
                                    ImageUrls.forCacheKey(tokenItem.mBaseCacheKey));
                        } else {
                            TokenUiHelper.refresh(RPGPlusApplication.getContext());
                        }

                        RaidBossGuildDetails guildDetails = tokenManager.guildDetails;
                        // The quantity is shown, and the token button is made visible and
                        // clickable, only once guild raid details exist.
                        if (guildDetails != null)
                        {
                            ((TextView)findViewById(R.id.token_quantity)).setText("" + guildDetails.mTokenAmount);
                            findViewById(R.id.token_button).setVisibility(View.VISIBLE);
                            findViewById(R.id.token_button).setOnClickListener(GuildBankActivity.this);
                        }
                    }
                    else
                    {
                        findViewById(R.id.token_button).setVisibility(View.GONE);
                        findViewById(R.id.token_coming_soon).setVisibility(View.VISIBLE);
                        ((ImageView)findViewById(R.id.token_panel)).setBackgroundResource(R.drawable.faction_donate_input);
                    }

                    ((GuildDonateActivity)getParent()).resourcesByType = resourcesByType;
                    ((GuildActivity)getParent().getParent()).refreshGuildCash();
                }
            }
        }.executeFor(GuildBankActivity.this);

    }
}
