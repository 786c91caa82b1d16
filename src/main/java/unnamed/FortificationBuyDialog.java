/*
 * Shows the level-one fortification upgrades a guild can buy, one row per fortification type with
 * its health and two resource costs, and sends a buy tap either to a shortage dialog or to a
 * purchase dialog. The constructor groups level-one cost rows by type and records each type's
 * level-one stats. loadCostRows then sorts those groups and looks up the item records for their
 * resource ids on the database thread. Only after that query finishes is the adapter built and
 * attached. The adapter reads upgradesByType from the enclosing dialog while binding rows, so both
 * maps must be filled before the list appears, and the constructor's call order ensures this.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildFortificationLoad;
import jp.talveren.rpgplus.data.GuildFortificationUpgrade;
import jp.talveren.rpgplus.data.GuildFortificationUpgradeCosts;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.button.StyleableButton;

public final class FortificationBuyDialog extends ImmersiveDialog {
    // Money costs sort after the other resource costs
    private static final Comparator resourceComparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            GuildFortificationUpgradeCosts firstCosts = (GuildFortificationUpgradeCosts) first;
            GuildFortificationUpgradeCosts secondCosts = (GuildFortificationUpgradeCosts) second;
            int order = 0;
            if (!firstCosts.mResourceType.equals(secondCosts.mResourceType)) {
                if ("money".equals(firstCosts.mResourceType)) {
                    order = 1;
                } else if ("money".equals(secondCosts.mResourceType)) {
                    order = -1;
                }
            }
            return order;
        }
    };
    /**
     * Orders cost groups by the type of their first entry, ascending. Every group comes from one
     * costsByType key, so all entries in a group share that type.
     */
    private static final Comparator listComparator = new Comparator() {
        @Override
        public int compare(Object first, Object second) {
            return ((GuildFortificationUpgradeCosts) ((List) first).get(0)).type - ((GuildFortificationUpgradeCosts)
                    ((List) second).get(0)).type;
        }
    };
    private final LayoutInflater inflater;
    /**
     * Keyed by fortification type. Holds only level-one cost rows, in the order they appear in
     * load.mCostsList.
     */
    private final Map<Integer, List<GuildFortificationUpgradeCosts>> costsByType;
    /**
     * Level-one stats per type, filled only for types that have at least one level-one cost.
     * getView reads it for each row's name and health.
     */
    private final Map<Integer, GuildFortificationUpgrade> upgradesByType;
    /**
     * Stays null until the database task in loadCostRows reaches onPostExecute.
     */
    FortificationAdapter adapter;

    public FortificationBuyDialog(Context context, GuildFortificationLoad load) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        this.costsByType = new HashMap<>();
        this.upgradesByType = new HashMap<>();
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_buy_fortification"));
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new
                CloseClickListener(this));
        // loadCosts must run before loadCostRows, which reads costsByType. A null load leaves both
        // maps empty, so the list gets no rows.
        this.loadCosts(load);
        this.loadCostRows();
    }

    /**
     * For each level-one cost, appends it to its type's list, creating the list the first time the
     * type appears. It then scans mStatsList for the first level-one stat of the same type. The
     * scan repeats for every cost of that type, but it always stores the same first match.
     */
    private void loadCosts(GuildFortificationLoad load) {
        if (load != null) {
            for (GuildFortificationUpgradeCosts costs : load.mCostsList) {
                if (costs.mLevel != 1) {
                    continue;
                }
                List<GuildFortificationUpgradeCosts> costsList = this.costsByType.get(costs.type);
                if (costsList == null) {
                    costsList = new ArrayList<>();
                    this.costsByType.put(costs.type, costsList);
                }
                costsList.add(costs);
                for (GuildFortificationUpgrade upgrade : load.mStatsList) {
                    if (upgrade.mLevel != 1 || costs.type != upgrade.type) {
                        continue;
                    }
                    this.upgradesByType.put(upgrade.type, upgrade);
                    break;
                }
            }
        }
    }

    /**
     * Copies each type's cost list and sorts the copy so money comes last, leaving costsByType
     * itself unsorted. It collects only positive resource type ids for the item query. The groups
     * are then ordered by type, so groups of types 3 and 1 become [type 1, type 3].
     */
    private void loadCostRows() {
        final List<List<GuildFortificationUpgradeCosts>> upgradeCosts = new ArrayList<>();
        final Set<Integer> resourceTypeIds = new HashSet<>();
        for (List<GuildFortificationUpgradeCosts> costsList2 : this.costsByType.values()) {
            ArrayList fortificationUpgradeCosts1 = new ArrayList();
            fortificationUpgradeCosts1.addAll(costsList2);
            Collections.sort(fortificationUpgradeCosts1, resourceComparator);
            upgradeCosts.add(fortificationUpgradeCosts1);
            for (GuildFortificationUpgradeCosts costs : costsList2) {
                if (costs.mResourceTypeId <= 0) {
                    continue;
                }
                resourceTypeIds.add(costs.mResourceTypeId);
            }
        }
        Collections.sort(upgradeCosts, listComparator);
        // Written on the background thread and read only after onPostExecute hands it to the
        // adapter, so rows never see a half-filled map.
        final Map itemsById = new HashMap();
        Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
            List<Item> items;

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                this.items = RPGPlusApplication.getCustomDatabaseTable().getItems(adapter, new ArrayList<>(resourceTypeIds));
                for (Item item : this.items) {
                    itemsById.put(item.mId, item);
                }
            }

            @Override
            protected void onPostExecute() {
                // The list gets its adapter only here, so it stays empty until the item query
                // completes.
                ListView list = (ListView) FortificationBuyDialog.this.findViewById(ResourceIds.getResourceId
                        (ResourceLookup.idClass, "list"));
                FortificationBuyDialog.this.adapter = new FortificationAdapter(upgradeCosts, itemsById);
                list.setAdapter(FortificationBuyDialog.this.adapter);
            }
        }.executeFor(this.getContext());
    }

    /**
     * Backs the list with one row per fortification type. Each row is that type's sorted cost
     * list, and the same list is also the buy button's tag.
     */
    final class FortificationAdapter extends BaseAdapter {
        private final List<List<GuildFortificationUpgradeCosts>> costRows;
        private final Map<Integer, Item> itemsById;
        private final View.OnClickListener clickListener;

        private FortificationAdapter(List<List<GuildFortificationUpgradeCosts>> costRows, Map<Integer, Item>
                itemsById) {
            this.clickListener = new BuyClickListener();
            this.costRows = costRows;
            this.itemsById = itemsById;
        }

        @Override
        public int getCount() {
            return this.costRows.size();
        }

        @Override
        public Object getItem(int position) {
            return this.costRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a new cell looks up its child views once and stores the
         * holder in its tag, and a recycled cell reuses it. Each row reads exactly its first two
         * cost entries. Because of the sort, a money cost, if present, sits at the second position
         * whenever the row has two entries.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;

            if (convertView == null) {
                convertView = FortificationBuyDialog.this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup
                        .layoutClass, "faction_buy_fortification_cell"), viewGroup, false);
                holder = new ViewHolder();
                holder.icon = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "image"));
                holder.nameView = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
                holder.healthView = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                        "health_amount"));
                holder.firstItemIcon = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                        "first_item_icon"));
                holder.firstItemCost = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                        "first_item_cost"));
                holder.secondItemIcon = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                        "second_item_icon"));
                holder.secondItemCost = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                        "second_item_cost"));
                holder.buyButton = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy"));
                // One shared listener serves every buy button. It learns which row was tapped from
                // the tag set below.
                holder.buyButton.setOnClickListener(this.clickListener);
                convertView.setTag(holder);
            } else holder = (ViewHolder) convertView.getTag();

            List<GuildFortificationUpgradeCosts> entry = this.costRows.get(position);
            GuildFortificationUpgradeCosts firstUpgradeCosts = entry.get(0);
            GuildFortificationUpgradeCosts secondUpgradeCosts = entry.get(1);
            // The row's name and health come from the level-one stats of the first cost's type.
            GuildFortificationUpgrade fortificationUpgrade = FortificationBuyDialog.this.upgradesByType.get
                    (firstUpgradeCosts.type);

            holder.icon.loadPath(ImagePaths.fortificationThumbPath(firstUpgradeCosts.type));
            holder.nameView.setText(FortificationBuyDialog.this.getContext().getString(ResourceIds.getResourceId
                            (ResourceLookup.stringClass, "faction_buy_fortification_name"),
                    fortificationUpgrade.name));
            holder.healthView.setText(NumberFormatter.format((long) fortificationUpgrade.mHp));
            // Item icons come from itemsById. Resource ids that were not queried, those of 0 or
            // below, find no item there.
            GuildResourceManager.setItemIcon(holder.firstItemIcon, this.itemsById.get(firstUpgradeCosts.mResourceTypeId));
            GuildResourceManager.setItemIcon(holder.secondItemIcon, this.itemsById.get(secondUpgradeCosts
                    .mResourceTypeId));
            holder.firstItemCost.setText(NumberFormatter.formatAbbreviated(firstUpgradeCosts.mResourceAmount));
            holder.secondItemCost.setText(NumberFormatter.formatAbbreviated(secondUpgradeCosts.mResourceAmount));
            // The tag is rewritten on every bind, so a recycled button always carries the costs of
            // the row it currently shows.
            holder.buyButton.setTag(entry);
            return convertView;
        }

        final class BuyClickListener implements View.OnClickListener {
            private BuyClickListener() {
            }

            @Override
            public void onClick(View view) {
                List<GuildFortificationUpgradeCosts> costList = (List<GuildFortificationUpgradeCosts>) view.getTag();
                Dialog dialog = null;
                // The first resource the guild lacks opens a shortage dialog instead of the purchase
                for (GuildFortificationUpgradeCosts costs : costList) {
                    long currentAmount = GuildResourceManager.getInstance().getResourceAmount(costs.mResourceType,
                            costs.mResourceTypeId);
                    long requiredAmount = costs.mResourceAmount;
                    // Holding exactly the required amount counts as enough. Needing 300 with 300
                    // held moves on to the next cost, while needing 500 with 300 held stops here.
                    if (requiredAmount <= currentAmount) continue;
                    dialog = CrimeCityHelper.createSaleTimer(FortificationBuyDialog.this.getContext(), costs
                            .mResourceTypeId, requiredAmount, currentAmount);
                    // When createSaleTimer gives no dialog, a resource id of 0 opens a cash
                    // shortage dialog. Any other id opens an item shortage dialog that uses the
                    // item looked up in itemsById.
                    if (dialog == null) {
                        if (costs.mResourceTypeId == 0) {
                            dialog = new NeedDialog.CashNeedDialog(FortificationBuyDialog.this.getContext(),
                                    requiredAmount, currentAmount);
                        } else {
                            dialog = new NeedDialog.ItemNeedDialog(FortificationBuyDialog.this.getContext(),
                                    FortificationAdapter.this.itemsById.get(costs.mResourceTypeId), requiredAmount,
                                    currentAmount);
                        }
                    }
                    break;
                }
                // The purchase dialog opens only when no cost was short. It receives the whole
                // cost list and the item map.
                if (dialog == null) {
                    dialog = new FactionUpgradePurchaseDialog(FortificationBuyDialog.this.getContext(), costList,
                            FortificationAdapter.this.itemsById);
                }
                dialog.show();
            }
        }

        /**
         * Caches one cell's child views so that rebinding a recycled cell skips the view lookups.
         */
        final class ViewHolder {
            RPGPlusAsyncImageView icon;
            TextView nameView;
            TextView healthView;
            RPGPlusAsyncImageView firstItemIcon;
            TextView firstItemCost;
            RPGPlusAsyncImageView secondItemIcon;
            TextView secondItemCost;
            StyleableButton buyButton;
        }
    }
}
