/*
 * Builds and shows the list of a guild's bonuses. A DatabaseTask resolves each guild inventory
 * entry to an Item and sorts the entries by name. Each entry becomes a BonusItem, either with a
 * looked-up description or, for three bonus item types, a computed signed amount. Then one row is
 * added for each unlocked alliance city phase. onPostExecute wraps the shared bonuses list in a
 * BonusAdapter, or shows the no-bonus text when the list is empty.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.databaserow.AllianceCity_v05;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.Game;
import unnamed.GameState;
import unnamed.ImagePaths;

public class BonusFactionActivity extends CCActivity {

    /**
     * Created once per instance in the constructor and only appended to by the database task. It
     * is read only in onPostExecute.
     */
    final List<BonusItem> bonuses;

    public BonusFactionActivity() {
        bonuses = new ArrayList<BonusItem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bonus_individual_table);

        // doInBackground gets the open DatabaseAdapter for all lookups, while onPostExecute does
        // the view work.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected void doInBackground(DatabaseAdapter database) {
                // Inventory entries.
                ArrayList<GuildInventory> inventoryList = null;
                // Without guild details, inventoryList stays null and the inventory section is
                // skipped; the alliance section below makes the same null check.
                if (GameState.getInstance().getGuildDetails() != null) {
                    inventoryList = GameState.getInstance().getGuildDetails().mInventoryList;
                }
                if (inventoryList != null && inventoryList.size() > 0) {
                    final List<InventoryEntry> inventory = new ArrayList<InventoryEntry>();

                    for (GuildInventory inv : inventoryList) {
                        Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(database, inv.mItemId);

                        InventoryEntry ie = new InventoryEntry();
                        ie.item = item;
                        ie.quantity = inv.mQuantity;
                        inventory.add(ie);
                    }

                    // Sort them by name, ignoring case.
                    Collections.sort(inventory, new Comparator<InventoryEntry>() {
                        @Override
                        public int compare(InventoryEntry lhs, InventoryEntry rhs) {
                            String lhss = lhs.item.mName;
                            String rhss = rhs.item.mName;
                            // Both names are lowercased, so "apple" sorts before "Banana" instead
                            // of after it.
                            return lhss.toLowerCase().compareTo(rhss.toLowerCase());
                        }
                    });

                    // Get the item descriptions from custom database.
                    List<Integer> ids = new ArrayList<Integer>();
                    for (InventoryEntry entry : inventory) {
                        ids.add(entry.item.mId);
                    }

                    // Descriptions for all ids are fetched in one call. An id with no entry gives
                    // null, which becomes "" below.
                    Map<Integer, String> descriptions = RPGPlusApplication.getCustomDatabaseTable().getBonusDescription(database, ids);

                    for (InventoryEntry entry : inventory) {
                        BonusItem item;

                        // Determine if the item is a bonus item.
                        boolean isBonus = false;

                        // These three item types are bonus carriers, so their description is
                        // computed from bonus tables instead of being looked up.
                        if ("ac_monument_bonus".equals(entry.item.mType) || "ac_boost_bonus".equals(entry.item.mType) || "ac_research_bonus".equals(entry.item.mType)) {
                            isBonus = true;
                        }

                        if (!isBonus) {
                            // Get the item's descriptions.
                            String description = descriptions.get(entry.item.mId);
                            item = new BonusItem(entry, (description == null) ? "" : description);
                        } else {
                            // The bonus is reached in steps: the carrier gives a bonus group, and
                            // the group gives a bonus type.
                            BonusCarrier carrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(database, entry.item.mId);

                            BonusGroup group = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(database, carrier.mBonusGroupId);

                            BonusType bonusType = RPGPlusApplication.getCustomDatabaseTable().getBonusTypeById(database, group.mBonusTypeId);

                            // Creating description string.
                            String sign = (bonusType.mIsIncrease == 1) ? "+" : "-";
                            // Example: amount 5, quantity 3, percent true, display name "Attack"
                            // and mIsIncrease 1 give "+15% Attack". Any mIsIncrease other than 1
                            // gives "-".
                            String amount = Integer.toString(group.mBonusAmount * entry.quantity) + (group.mIsPercent ? "%" : "") + " " + bonusType.mDisplayName;
                            String description = sign + amount;
                            // Bonus rows are named after the bonus type and get quantity -1, so
                            // the adapter hides their count.
                            item = new BonusItem(bonusType.mDisplayName, entry.item.mBaseCacheKey, description, -1);
                        }
                        bonuses.add(item);
                    }
                }

                GuildDetails guildDetails = GameState.getInstance().getGuildDetails();
                // Alliance city bonuses.
                if (guildDetails != null && guildDetails.mSummary != null) {
                    int phase = guildDetails.mSummary.city_phase_v05;
                    // The loop stops at the first city whose phase is above the guild's phase, and
                    // phase-0 cities add nothing. Example: with guild phase 2 and cities in phase
                    // order 0, 1, 2, 3, rows are added for phases 1 and 2.
                    for (AllianceCity_v05 allianceCityObject : Game.getAllianceCities()) {
                        if (allianceCityObject.phase <= phase) {
                            if (allianceCityObject.phase > 0) {
                                // Add alliance bonus name
                                String allianceName = getString(R.string.alliance_city_bonus_name, allianceCityObject.phase);
                                BonusGroup bonusGroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(database, allianceCityObject.bonusGroupId);
                                String allianceDescription = "";
                                if (bonusGroup != null) {
                                    allianceDescription = bonusGroup.mDisplayText;
                                }

                                // Add bonus
                                BonusItem item;
                                // Alliance rows have no cache key and quantity -1, so no count is
                                // shown.
                                item = new BonusItem(allianceName, null, allianceDescription, -1);
                                bonuses.add(item);
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute() {
                ListView list = (ListView) findViewById(R.id.bonus_listview);
                // The adapter copies the entries with add(), and its count equals the size of
                // bonuses.
                BonusAdapter adapter = new BonusAdapter(BonusFactionActivity.this, bonuses);
                list.setAdapter(adapter);

                // An empty result swaps the list for the syndicate no-bonus message.
                if (adapter.getCount() == 0) {
                    ((CustomTextView) findViewById(R.id.no_bonus_text)).setVisibility(View.VISIBLE);
                    ((CustomTextView) findViewById(R.id.no_bonus_text)).setText(getString(R.string.bonus_no_item_syndicate_text));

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

    public void closeButtonOnClick(View v) {
        finish();
    }

    static final class BonusItem {
        public final String name;
        public final String description;
        public final String cacheKey;
        public final int quantity;

        /**
         * The arguments are name, cache key, description and quantity, in that order, which
         * differs from the field order.
         */
        public BonusItem(String n, String ck, String d, int q) {
            name = n;
            description = d;
            cacheKey = ck;
            quantity = q;
        }

        /**
         * Takes the name, cache key and quantity from the resolved inventory entry, and only the
         * description from the caller.
         */
        public BonusItem(InventoryEntry inventoryEntry, String d) {
            name = inventoryEntry.item.mName;
            description = d;
            cacheKey = inventoryEntry.item.mBaseCacheKey;
            quantity = inventoryEntry.quantity;
        }
    }

    /**
     * Fills rows from BonusItem entries and reuses inflated cells through a ViewHolder tag.
     */
    public static final class BonusAdapter extends ArrayAdapter<BonusItem> {
        private final Context context;

        public BonusAdapter(Context context, List<BonusItem> bonuses) {
            // The resource id -1 is unused because getView inflates its own cell layout.
            super(context, -1);

            this.context = context;

            for (BonusItem item : bonuses) {
                add(item);
            }
        }

        @Override
        public final long getItemId(int position) {
            // Row ids are simply positions.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A recycled view is reused only when it carries a ViewHolder tag; otherwise a new
            // cell is inflated.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();

                // Inflate the bonus cell layout.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With attachToRoot set to false, the parent supplies layout parameters but the
                // row is not added to it; the list adds it.
                convertView = inflater.inflate(R.layout.bonus_individual_table_cell, parent, false);

                holder.iconView = (RPGPlusAsyncImageView) convertView.findViewById(R.id.bonus_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.bonus_name);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.bonus_description);
                holder.quantityView = (TextView) convertView.findViewById(R.id.quantity_number);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BonusItem item = getItem(position);
            // The icon path is built from the item's cache key.
            holder.iconView.loadPath(ImagePaths.storeItemPath2x(item.cacheKey));
            holder.nameView.setText(item.name);
            holder.descriptionView.setText(item.description);
            // The text is always set, but it is shown only for positive quantities.
            holder.quantityView.setText("x" + Integer.toString(item.quantity));

            if (item.quantity > 0) {
                holder.quantityView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the quantity's space, so rows stay aligned.
                holder.quantityView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Caches the cell's child views so that findViewById runs once per inflated cell.
         */
        final class ViewHolder {
            RPGPlusAsyncImageView iconView;
            TextView nameView;
            TextView descriptionView;
            TextView quantityView;
        }
    }

    /**
     * Pairs a resolved Item with the guild's quantity; it is used inside the task before being
     * turned into a BonusItem.
     */
    final class InventoryEntry {
        public Item item;
        public int quantity;
    }

}
