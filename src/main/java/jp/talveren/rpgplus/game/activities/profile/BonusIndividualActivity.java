/*
 * Lists every active bonus the current player holds, one row per source, for display in a tab. In
 * onCreate a DatabaseTask gathers rows in doInBackground: first from owned items whose bonus
 * carrier, bonus group and bonus type all resolve and whose group has not expired, then from
 * buildings with an enhancement. Each row goes into the shared bonuses list. onPostExecute then
 * wraps that list in a BonusAdapter. It shows either the list or the no-bonus text, depending on
 * whether any rows were found.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GeneratedPlayerBuildingValues;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.BuildingProduction;
import unnamed.Game;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.PlayerInventory2;
import unnamed.PlayerItemEntry;

public class BonusIndividualActivity extends CCActivity {

    /**
     * Filled by the background task and read by onPostExecute. It is never cleared, so each
     * onCreate starts from a fresh activity instance with an empty list.
     */
    final List<BonusEntry> bonuses = new ArrayList<BonusIndividualActivity.BonusEntry>();

    /**
     * Bound from the layout's close button; ends this tab's activity.
     */
    public void closeButtonOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bonus_individual_table);

        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                // Inventory of the current player, taken from GameState; both the item loop and
                // the building loop read it.
                PlayerInventory2 playerInventory = PlayerInventory2.forPlayer(GameState.getInstance().player.player
                        .mPlayerID);

                // Item Bonuses
                List<PlayerItemEntry> itemsBonuses = new ArrayList<PlayerItemEntry>(playerInventory.getItemsById()
                        .values());
                if (itemsBonuses != null && itemsBonuses.size() > 0) {
                    // Orders items by name, ignoring case, so the rows appear alphabetically;
                    // every item must have a non-null name for the comparison.
                    Collections.sort(itemsBonuses, new Comparator<PlayerItemEntry>() {

                        public int compare(PlayerItemEntry itemEntry1, PlayerItemEntry itemEntry2) {
                            Item item1 = itemEntry1.getItem();
                            Item item2 = itemEntry2.getItem();
                            return item1.mName.toLowerCase().compareTo(item2.mName.toLowerCase());
                        }

                    });

                    for (PlayerItemEntry i : itemsBonuses) {

                        PlayerItem playerItem = i.playerItem;
                        BonusGroup bonusGroup = null;
                        BonusType bonusType = null;
                        Item item = null;

                        // Items the player no longer owns, quantity zero or below, give no bonus.
                        if (playerItem.mQuantity < 1)
                            continue;

                        BonusCarrier bonusCarrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(
                                databaseAdapter, playerItem.mItemId);

                        // Skips items that have no carrier row or whose carrier does not point
                        // back at this item id.
                        if (bonusCarrier == null || bonusCarrier.mCarrierId != playerItem.mItemId)
                            continue;

                        bonusGroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(databaseAdapter,
                                bonusCarrier.mBonusGroupId);

                        if (bonusGroup == null)
                            continue;

                        // Drops bonus groups whose end time is earlier than the store's current
                        // time; a group ending exactly now is still shown.
                        if (bonusGroup.mEndDate.getTime() < Game.getStore().getCurrentTime())
                            continue;

                        bonusType = RPGPlusApplication.getCustomDatabaseTable().getBonusTypeById(databaseAdapter,
                                bonusGroup.mBonusTypeId);

                        if (bonusType == null)
                            continue;

                        item = i.getItem();

                        long equipmentCount = 1;
                        long bonusAmount = 0;
                        // Only stackable groups count every copy; otherwise one copy gives the
                        // bonus however many are owned.
                        if (bonusGroup.mIsStackable)
                            equipmentCount = playerItem.mQuantity;

                        // Linear total, e.g. 5 per copy with 3 stackable copies gives 15; the
                        // percent-decrease case below replaces it.
                        bonusAmount = bonusGroup.mBonusAmount * equipmentCount;

                        // Each copy takes its percentage off what is left, e.g. 10% with 3 copies:
                        // 0.9^3 = 0.729, 1 - 0.729 = 0.271, rounded to 27 rather than the linear
                        // 30. The amount stays positive and isIncrease is false, so the row shows
                        // no sign.
                        if (bonusGroup.mIsPercent && bonusType.mIsIncrease == 0) {

                            // Percent decreases stack multiplicatively
                            double adjBonus = bonusGroup.mBonusAmount / 100d;
                            double curVal = Math.pow(1d - adjBonus, equipmentCount);
                            bonusAmount = Math.round((1d - curVal) * 100d);
                        }

                        // add bonus record
                        bonuses.add(new BonusEntry(item.mName, ImagePaths.storeItemPath2x(item.mBaseCacheKey),
                                bonusAmount, bonusGroup.mIsPercent, bonusType.mIsIncrease > 0,
                                bonusType.mDisplayName));
                    }
                }

                // Building enhancement bonuses
                Collection<BuildingProduction> housefighters = playerInventory.getObjects();
                // Every placed building is checked; only those with a non-empty enhancement type
                // can add rows.
                for (BuildingProduction h : housefighters) {
                    Building building = h.building;
                    if (building.mEnhancementType == null || building.mEnhancementType.equals(""))
                        continue;

                    GeneratedPlayerBuildingValues bldBonuses = h.playerBuilding.mGeneratedPlayerBuildingValues;
                    Float multiplier;
                    Float additive;
                    if (bldBonuses == null)
                        continue;

                    // While a building is upgrading, the previous enhancement values are shown
                    // instead of the new ones.
                    boolean upgrading = h.isUpgrading();

                    multiplier = bldBonuses.mEnhancementMultiplicative;
                    if (upgrading) {
                        multiplier = bldBonuses.mPreviousEnhancementMultiplicative;
                    }
                    // A multiplier is shown as a percentage off 1, e.g. 1.15 gives 15 and is
                    // marked an increase (+15%); 0.8 gives -20 and is not. Exactly 1.0 means no
                    // effect and adds no row.
                    if (multiplier != null && multiplier != 1.0f)
                        bonuses.add(new BonusEntry(building.mName, ImagePaths.storeBuildingPath(building.mBaseCacheKey),
                                Math.round((multiplier - 1) * 100f), true, multiplier > 1.0f,
                                building.mEnhancementDescription));

                    // One building can add two rows: one for its multiplier and one for its flat
                    // additive.
                    additive = bldBonuses.mEnhancementAdditive;
                    if (upgrading) {
                        additive = bldBonuses.mPreviousEnhancementAdditive;
                    }
                    // Additive values are rounded to whole numbers, e.g. 5.4 shows as +5. A
                    // negative value keeps its own minus sign and gets no '+'.
                    if (additive != null && additive != 0.0f)
                        bonuses.add(new BonusEntry(building.mName, ImagePaths.storeBuildingPath(building.mBaseCacheKey),
                                Math.round(additive), false, additive > 0.0f, building.mEnhancementDescription));
                }
            }

            @Override
            protected final void onPostExecute() {
                // Builds the adapter from whatever the background step collected; an empty list
                // switches the view to the no-bonus text.
                ListView listView = (ListView) findViewById(R.id.bonus_listview);
                BonusAdapter bonusAdapter = new BonusAdapter(BonusIndividualActivity.this, bonuses);
                listView.setAdapter(bonusAdapter);
                if (bonusAdapter.getCount() == 0) {
                    ((CustomTextView) findViewById(R.id.no_bonus_text)).setVisibility(View.VISIBLE);
                    ((ListView) findViewById(R.id.bonus_listview)).setVisibility(View.GONE);
                } else {
                    ((CustomTextView) findViewById(R.id.no_bonus_text)).setVisibility(View.GONE);
                    ((ListView) findViewById(R.id.bonus_listview)).setVisibility(View.VISIBLE);
                }
            }
        }.executeFor(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * One display row. The amount is already rounded; isPercent adds a '%' and isIncrease adds a
     * leading '+' when getView formats it.
     */
    public final class BonusEntry {
        public final boolean isPercent;
        public final boolean isIncrease;
        public final long amount;
        public final String description;
        public final String iconPath;
        public final String name;

        public BonusEntry(String name, String iconPath, long amount, boolean isPercent, boolean isIncrease,
                String description) {

            this.name = name;
            this.iconPath = iconPath;
            this.amount = amount;
            this.isPercent = isPercent;
            this.isIncrease = isIncrease;
            this.description = description;
        }

    }

    /**
     * Copies the given entries into itself at construction. Later changes to the source list do
     * not reach the adapter unless it is rebuilt.
     */
    public final class BonusAdapter extends ArrayAdapter<BonusEntry> {

        private final Context context;

        public BonusAdapter(Context context, List<BonusEntry> values) {
            // The resource id passed here is not used for rows, because getView inflates its own
            // cell layout.
            super(context, -1);

            this.context = context;

            for (BonusEntry be : values) {
                add(be);
            }
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are just positions, so they do not stay stable if the entries are reordered.
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Reuses a recycled cell only if it carries a ViewHolder tag; otherwise it inflates a
            // new cell and caches its three child views in the tag.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.bonus_individual_table_cell, parent, false);
                viewHolder.icon = (RPGPlusAsyncImageView) convertView.findViewById(R.id.bonus_icon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.bonus_name);
                viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.bonus_description);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BonusEntry be = getItem(position);

            viewHolder.icon.loadPath(be.iconPath);
            viewHolder.nameView.setText(be.name);

            // Builds the text as amount, optional '%', optional leading '+', then the description,
            // e.g. 15, true, true, "Attack" gives "+15% Attack".
            StringBuilder amount = new StringBuilder(Long.toString(be.amount));
            if (be.isPercent) {
                amount.append("%");
            }

            String description;
            if (be.isIncrease) {
                description = "+"+amount.toString() + " " + be.description;
            } else {
                description = amount.toString() + " " + be.description;
            }

            viewHolder.descriptionView.setText(description);

            return convertView;
        }

        final class ViewHolder {
            RPGPlusAsyncImageView icon;
            TextView nameView;
            TextView descriptionView;
        }
    }
}
