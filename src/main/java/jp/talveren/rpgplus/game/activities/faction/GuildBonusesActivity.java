/*
 * Loads the guild bonus tree from the local database, groups it by depth for a BonusAdapter, and
 * refreshes the guild's item inventory from the server so the list can show what has been donated.
 * onCreate runs a DatabaseTask whose background step sorts and groups the rows and whose
 * post-execute step binds the adapter, starts icon loading and builds a BonusesLoadProtocol for
 * load_guild_items. That protocol's success handler rebuilds inventoryByItemId and totalQuantity
 * on the GuildActivity two parents up and redraws the list. bonusButton reads the same inventory
 * map before and after a donate dialog and redraws only when the item's quantity rose.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildBonusesLoad;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;

import unnamed.BonusAdapter;
import unnamed.BonusDonateDialog;
import unnamed.BonusIconLoadTask;
import unnamed.LoadingIndicator;

/**
 * Shows the list of guild bonuses.
 */
public class GuildBonusesActivity extends CCActivity {
    // the parent donate activity
    GuildDonateActivity donateActivity;

    /**
     * Assigned in the database task's post-execute step, so it is null until the bonus rows have
     * been read.
     */
    ListView bonusListView;

    /**
     * Created with the activity; it receives the grouped levels in onPostExecute and is redrawn
     * whenever inventory data changes.
     */
    final BonusAdapter bonusAdapter = new BonusAdapter(this);

    /**
     * Highest bonus depth found, written from the background step of the database task.
     */
    int maxDepth;

    /* Callback for a bonus button; opens a donate dialog for this bonus alone and refreshes
     * the list if the guild's quantity of the item grew */
    public void bonusButton(View view) {
        // The bonus row's Item rides in the tapped view's tag; a view without one is ignored.
        final Item item = (Item) view.getTag();
        if (item == null) {
            return;
        }

        // Quantity before donating: 0 when the GuildActivity has no inventory map yet or holds no
        // entry for this item id.
        final int previousQuantity;
        if (((GuildActivity) getParent().getParent()).inventoryByItemId == null || !((GuildActivity) getParent().getParent()).inventoryByItemId.containsKey(item.mId)) {
            previousQuantity = 0;
        } else {
            previousQuantity = ((GuildActivity) getParent().getParent()).inventoryByItemId.get(item.mId).mQuantity;
        }

        GuildActivity guildActivity = (GuildActivity) donateActivity.getParent();
        BonusDonateDialog dialog = new BonusDonateDialog(guildActivity, donateActivity, item, new GuildActivity.GuildRestarter(guildActivity));
        // Re-reads the quantity once the dialog closes, using the same 0 default. Example: 2
        // before and 5 after redraws the list; 2 and 2, or a map that is still missing, leaves it
        // as it is.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                final int afterQuantity;
                if (((GuildActivity) getParent().getParent()).inventoryByItemId == null || !((GuildActivity) getParent().getParent()).inventoryByItemId.containsKey(item.mId)) {
                    afterQuantity = 0;
                } else {
                    afterQuantity = ((GuildActivity) getParent().getParent()).inventoryByItemId.get(item.mId).mQuantity;
                }

                if (previousQuantity < afterQuantity) {
                    bonusAdapter.notifyDataSetChanged();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faction_donate_bonuses);

        donateActivity = (GuildDonateActivity) getParent();

        // doInBackground fills bonusLevels, which onPostExecute then hands to the adapter, so the
        // adapter gets the finished grouping.
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            // bonuses tree.  A list of lists, each of which is grouped by depth
            List<List<GuildBonusTree>> bonusLevels;

            @Override
            protected void doInBackground(DatabaseAdapter db) {
                List<GuildBonusTree> bonuses = RPGPlusApplication.getCustomDatabaseTable().getGuildBonusTrees(db);

                // sort by depth, then by breadth
                Collections.sort(bonuses, new Comparator<GuildBonusTree>() {
                    @Override
                    public int compare(GuildBonusTree lhs, GuildBonusTree rhs) {
                        // Orders by depth first and by breadth within a depth. Example: (depth 2,
                        // breadth 1), (1, 3), (1, 2) sorts to (1, 2), (1, 3), (2, 1).
                        if (lhs.mDepth > rhs.mDepth)
                            return 1;
                        else if (lhs.mDepth < rhs.mDepth)
                            return -1;
                        else
                            return Integer.valueOf(lhs.mBreadth).compareTo(rhs.mBreadth);
                    }
                });

                // get a list of them by depth
                int maxdepth = bonuses.get(bonuses.size() - 1).mDepth;
                // After sorting, the last row holds the greatest depth, so the list needs at least
                // one row or get(-1) throws.
                GuildBonusesActivity.this.maxDepth = maxdepth;
                // The capacity argument only presizes; the loop below creates maxdepth + 1 empty
                // lists.
                bonusLevels = new ArrayList<List<GuildBonusTree>>(maxdepth);
                for (int n = 0; n <= maxdepth; n++)
                    bonusLevels.add(new ArrayList<GuildBonusTree>());

                // Each row lands in the list at index depth - 1, so depths must be at least 1.
                // Example: depths 1, 1, 2, 3 give maxdepth 3 and four lists, filled at indices 0,
                // 0, 1 and 2, with index 3 left empty; sort order carries over, so each list is in
                // breadth order.
                for (int n = 0; n < bonuses.size(); n++)
                    bonusLevels.get((bonuses.get(n).mDepth - 1)).add(bonuses.get(n));
            }

            @Override
            protected void onPostExecute() {
                bonusListView = ((ListView) findViewById(R.id.bonus_listview));

                // Hands the grouped levels to the adapter before the list is attached below.
                bonusAdapter.bonusLevels = bonusLevels;
                // run the adapter's background task
                new BonusIconLoadTask(bonusAdapter, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent())).execute(bonusAdapter.context);

                // Shown on the parent activity; BonusesLoadProtocol hides it on success and on
                // error.
                LoadingIndicator.show(getParent());

                // create the protocol, and dispatch the command
                BonusesLoadProtocol protocol =
                        new BonusesLoadProtocol(donateActivity, bonusListView, bonusAdapter,
                                new GuildActivity.GuildRestarter((GuildActivity) donateActivity.getParent()),
                                (GuildActivity) donateActivity.getParent());

                // Attached after bonusLevels is set, so the first draw already has the levels;
                // inventory quantities come later when the protocol calls notifyDataSetChanged.
                bonusListView.setAdapter(bonusAdapter);

                // BonusesLoadProtocol receives the load_guild_items reply; no parameters are sent.
                Command cmd = new Command(new WeakReference<Context>(GuildBonusesActivity.this), "load_guild_items", "guilds.guilds", null, true, null, protocol);
            }
        }.executeFor(this);
    }

    /**
     * Handles the server response to the load_guild_items command.
     */
    final class BonusesLoadProtocol extends GuildCommandProtocol {
        private final ListView listView;
        private final BonusAdapter adapter;
        private final GuildActivity.GuildRestarter guildRefresher;
        private final Activity activity;

        public BonusesLoadProtocol(Context context, ListView listView,
                                   BonusAdapter adapter, GuildActivity.GuildRestarter guildRefresher, Activity activity) {
            super(context);
            this.listView = listView;
            this.adapter = adapter;
            this.guildRefresher = guildRefresher;
            this.activity = activity;
        }

        /**
         * The fallback button finishes the GuildActivity passed in as activity.
         */
        @Override
        protected DialogInterface.OnClickListener getFallbackOnClickListener() {
            return new FinishOnClickListener(activity);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            // The reply's return value must be a GuildBonusesLoad; its raw list becomes the
            // guild's inventory list.
            final GuildBonusesLoad bonusesLoad = (GuildBonusesLoad) response.mReturnValue;

            // replace the guild's inventory list
            ((GuildActivity) getParent().getParent()).guildDetails.mInventoryList = bonusesLoad.mRawList;
            // Rebuilds the item-id lookup and the total from scratch, starting the total at 0.
            // Example: rows for items 7 (quantity 3) and 9 (quantity 5) give two map entries and a
            // total of 8; if one item id appears twice, the later row replaces the earlier in the
            // map while both quantities still count toward the total.
            final Map inventoryByItemId = new HashMap();
            ((GuildActivity) getParent().getParent()).totalQuantity = 0;
            for (int n = 0; n < bonusesLoad.mRawList.size(); n++) {
                inventoryByItemId.put(bonusesLoad.mRawList.get(n).mItemId, bonusesLoad.mRawList.get(n));
                ((GuildActivity) getParent().getParent()).totalQuantity = ((GuildActivity) getParent().getParent()).totalQuantity + bonusesLoad.mRawList.get(n).mQuantity;
            }
            ((GuildActivity) getParent().getParent()).inventoryByItemId = inventoryByItemId;

            // redraw the list with the new data
            adapter.notifyDataSetChanged();
            LoadingIndicator.hide();
        }

        @Override
        public void onCommandError(CommandResponse response,
                String errorMessage, String title) {
            LoadingIndicator.hide();
            // The error dialog is skipped when the donate activity is missing or already
            // finishing, but the loading indicator is hidden either way.
            if (donateActivity != null && !donateActivity.isFinishing()) {
                super.onCommandError(response, errorMessage, title);
            }
        }


        /**
         * A NOT_IN_GUILD error offers a button that restarts the guild screens through the
         * GuildRestarter.
         */
        @Override
        protected void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            RestartOnClickListener notInGuild = new RestartOnClickListener(guildRefresher);
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD,
                    new ErrorInfo(R.string.faction_error_title_not_in_guild,
                            R.string.faction_error_not_in_guild, notInGuild));
        }
    }
}
