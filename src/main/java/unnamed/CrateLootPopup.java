/*
 * Shows a crate's loot in five rarity columns, legendary to common. onCreate walks the rarities in
 * the ImmutableMap's insertion order and, for each one, sets the column's label and background
 * right away and starts a database task that loads the crate's items of that rarity. When a task
 * finishes, its column is hidden if no items came back, or filled through a LootAdapter whose rows
 * are read-only cards. The crate id given to the constructor is read by every task.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.adapter.BaseCardSubjectAdapter;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.CrateItem;

/**
 * Pop-up for showing the possible loot of a crate.
 */
public final class CrateLootPopup extends BaseDialog {
    /**
     * Read by each column's database task through CrateLootPopup.this to pick the crate whose loot
     * is loaded.
     */
    final int crateId;

    public CrateLootPopup(Context context, int crateId) {
        super(context, R.style.Theme_Translucent);
        this.crateId = crateId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crate_loot_popup);
        findViewById(R.id.close_dialog_button).setOnClickListener(new CloseClickListener(this));

        final View legendaryColumn = findViewById(R.id.legendary_column);
        final View epicColumn = findViewById(R.id.epic_column);
        final View rareColumn = findViewById(R.id.rare_column);
        final View uncommonColumn = findViewById(R.id.uncommon_column);
        final View commonColumn = findViewById(R.id.common_column);
        final Map<Rarity, View> columnsByRarity = new ImmutableMap.Builder<Rarity, View>()
                .put(Rarity.LEGENDARY, legendaryColumn)
                .put(Rarity.EPIC, epicColumn)
                .put(Rarity.RARE, rareColumn)
                .put(Rarity.UNCOMMON, uncommonColumn)
                .put(Rarity.COMMON, commonColumn)
                .build();
        // One pass per rarity; each pass starts its own task, so each column is filled on its own
        // when that task finishes.
        for (final Map.Entry<Rarity, View> entry : columnsByRarity.entrySet()) {
            final Rarity rarity = entry.getKey();
            final View view = entry.getValue();

            final DatabaseAgent agent = RPGPlusApplication.getDatabaseAgent();
            Objects.requireNonNull(agent).new DatabaseTask() {
                // Filled by doInBackground and read by onPostExecute; the task instance carries
                // the list between the two steps.
                private final List<DisplayItem> items = new ArrayList<>();

                @Override
                protected void doInBackground(DatabaseAdapter adapter) {
                    List<CrateItem> crateItems = RPGPlusApplication.getCustomDatabaseTable().getCrateItems(adapter, CrateLootPopup.this.crateId, rarity);
                    if (!crateItems.isEmpty()) {
                        for (CrateItem crateItem : crateItems) {
                            final DisplayItem displayItem = RPGPlusApplication.getCustomDatabaseTable()
                                    .getLocalItem(adapter, crateItem.mItemId).buildDisplayReward((LeaderboardRewardInterface) null);
                            // The quantity comes from the crate entry rather than the item row, so
                            // the card shows the crate entry's count.
                            displayItem.setQuantity(crateItem.mQuantity);
                            items.add(displayItem);
                        }
                    }
                }

                @Override
                protected void onPostExecute() {
                    // An empty result sets the column to GONE, so it takes no space in the layout;
                    // VISIBLE is set explicitly in the other branch.
                    if (items.isEmpty()) {
                        view.setVisibility(View.GONE);
                    } else {
                        final LootAdapter lootAdapter = new LootAdapter();
                        lootAdapter.setItems(items);
                        ((ListView) view.findViewById(R.id.listview)).setAdapter(lootAdapter);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }.executeFor(getContext());

            // The label and background are set at once, without waiting for the task, so a column
            // shows its header while its items are still loading.
            TextView rarityTextView = (TextView) view.findViewById(R.id.rarity_textview);
            rarityTextView.setText(rarity.label);
            final int resId;
            // EPIC uses the superrare drawable; any rarity not listed falls back to the common
            // background.
            switch (rarity) {
                case COMMON:
                    resId = R.drawable.loot_table_common;
                    break;
                case UNCOMMON:
                    resId = R.drawable.loot_table_uncommon;
                    break;
                case RARE:
                    resId = R.drawable.loot_table_rare;
                    break;
                case EPIC:
                    resId = R.drawable.loot_table_superrare;
                    break;
                case LEGENDARY:
                    resId = R.drawable.loot_table_legendary;
                    break;
                default:
                    resId = R.drawable.loot_table_common;
                    break;
            }
            rarityTextView.setBackgroundResource(resId);
        }
    }


    /**
     * Binds display items to crate_loot_card rows, keeping each row's card populator as the view's
     * tag so recycled rows skip building one.
     */
    final static class LootAdapter extends BaseCardSubjectAdapter<DisplayItem> {

        private final LayoutInflater                  inflater;
        private final CardPopulatorFactory<DisplayItem> populatorFactory;

        public LootAdapter() {
            inflater = (LayoutInflater) RPGPlusApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            populatorFactory = ExtendedCardPopulatorFactory.getInstance();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes all rows non-clickable, so the list is
            // display only.
            return false;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {            
        	final AbstractCardPopulator populator;        	
            // A recycled row already holds its populator as tag; a new row is inflated and gets a
            // fresh populator from the factory.
            if (convertView != null) {
                populator = (AbstractCardPopulator) convertView.getTag();
            }
            else {         	                 
            	convertView = inflater.inflate(R.layout.crate_loot_card, parent, false);
                populator = populatorFactory.createCardPopulator(convertView);
                convertView.setTag(populator);
            }
            populator.populate(getItemAt(position));
            return convertView;
        }
    }
}
