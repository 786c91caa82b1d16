/*
 * Loads the daily reward that matches a player's rank for one event and fills the end popup with
 * it. doInBackground reads the event's reward rows through the database adapter, keeps the first
 * row whose rank equals the given rank, and fetches its three items into itemsById. onPostExecute
 * reads those fields to set the uppercase rank title, the points text and a horizontal list of
 * rewards. If no row matches, reward stays null and the popup is left as it was.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankDailyReward;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.common.HorizontalListView;

final class RewardLoadTask extends DatabaseAgent.DatabaseTask {
    final DailyGroupRankEndPopup popup;
    final int eventId;
    final long rank;
    DailyGroupRankDailyReward reward;
    final HashMap<Integer, Item> itemsById = new HashMap<>();

    RewardLoadTask(DailyGroupRankEndPopup popup, DatabaseAgent agent, int eventId, long rank) {
        // DatabaseTask is an inner class of DatabaseAgent, so the superclass constructor needs the
        // agent as its enclosing instance.
        agent.super();
        this.popup = popup;
        this.eventId = eventId;
        this.rank = rank;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter adapter) {
        final List<DailyGroupRankDailyReward> rewards = RPGPlusApplication.getCustomDatabaseTable().getDailyGroupRankDailyRewards(adapter, eventId);

        for (DailyGroupRankDailyReward dailyRewardRow : rewards) {
            // Rows for other ranks are skipped and the loop stops at the first match, so if
            // several rows share a rank, only the earliest in list order is used. For rank 5, the
            // first row with rank 5 is taken and later rows are not read.
            if (rank != dailyRewardRow.rank) {
                continue;
            }
            Item item1 = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, dailyRewardRow.itemId1);
            Item item2 = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, dailyRewardRow.itemId2);
            Item item3 = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, dailyRewardRow.itemId3);
            // An item id repeated across the three slots maps to one key, which holds the item
            // fetched last.
            itemsById.put(dailyRewardRow.itemId1, item1);
            itemsById.put(dailyRewardRow.itemId2, item2);
            itemsById.put(dailyRewardRow.itemId3, item3);
            this.reward = dailyRewardRow;
            break;
        }
    }

    @Override
    protected final void onPostExecute() {
        if (this.reward != null) {
            final TextView titleText = (TextView) popup.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title"));
            titleText.setText(reward.rankName.toUpperCase());

            final TextView pointsText = (TextView) popup.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "daily_points"));
            final int pointsFormat = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_result_popup_n_daily_points");
            pointsText.setText(popup.getContext().getString(pointsFormat, reward.rankPoints));

            final List<DailyGroupRankRewardItem> rewards = new ArrayList<>();
            // The list order is cash, XP, respect, then items in slot order, and each entry
            // appears only with a positive amount. With softCurrency 0, xp 200, respect 0,
            // itemQuantity1 3 and the other quantities 0, there are two entries: XP 200 and item 1
            // with quantity 3.
            if (reward.softCurrency > 0) {
                final String name = popup.getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_cash"));
                final Drawable icon = popup.getContext().getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_big"));
                rewards.add(new DailyGroupRankRewardItem(name, icon, reward.softCurrency));
            }
            if (reward.xp > 0) {
                final String name = popup.getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_reward_xp"));
                final Drawable icon = popup.getContext().getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_xp_medium"));
                rewards.add(new DailyGroupRankRewardItem(name, icon, reward.xp));
            }
            if (reward.respect > 0) {
                final String name = popup.getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_reward_respect"));
                final Drawable icon = popup.getContext().getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_respect_large"));
                rewards.add(new DailyGroupRankRewardItem(name, icon, reward.respect));
            }

            final int[] itemIds = {reward.itemId1, reward.itemId2, reward.itemId3};
            final long[] itemQuantities = {reward.itemQuantity1, reward.itemQuantity2, reward.itemQuantity3};

            // Item rows carry a store image path instead of a drawable, so the adapter loads their
            // icons by URL.
            for (int i = 0; i < 3; i++) {
                if (itemQuantities[i] > 0) {
                    final Item item = itemsById.get(itemIds[i]);
                    rewards.add(new DailyGroupRankRewardItem(item.mName, ImagePaths.storeImagePath(item), itemQuantities[i]));
                }
            }

            final HorizontalListView listView = (HorizontalListView) popup.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
            listView.setAdapter(new DailyGroupRankRewardAdapter(popup.getContext(), rewards));
        }
    }
}
