/*
 * Lists the possible loot of a raid boss grouped by rarity tag, with each group's share of the
 * total loot weight shown as a percent chance. onCreate collects the loot group ids belonging to
 * the boss named in the intent, or every group id when no boss is found. A DatabaseTask then loads
 * those loots in the background, buckets them into LootGroup objects by tag, computes each chance
 * and sorts the groups by rarity. The LootAdapter is created and attached only after that task
 * finishes, and it renders up to three items per group from the shared lootGroups field.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossLoot;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.CloseClickListener;
import unnamed.RaidBossManager;
import unnamed.LootReward;
import unnamed.LootItemBinder;

public class LootActivity extends Activity {
    /**
     * Collects the loot rewards that share one rarity tag and accumulates their weight, so the
     * group's chance can be derived against the total weight of all loaded loots.
     */
    static final class LootGroup implements Comparable {
        private float maxWeight;
        private float weightSum;
        private final List<LootReward> entries;
        private final String tag;
        private int chance;
        private final int rarityRank;

        @Override
        public final int compareTo(Object obj) {
            LootGroup other = (LootGroup) obj;
            // Puts the higher rarityRank first: Legendary (4) sorts before Common (0), and unknown
            // tags (-1) come last.
            return (rarityRank < other.rarityRank) ? 1 : -1;
        }

        public LootGroup(List<LootReward> entries, String tag, int rarityRank) {
            this.entries = entries;
            this.tag = tag;
            this.chance = 0;
            this.rarityRank = rarityRank;
        }

        /**
         * Each added reward adds its own loot weight to weightSum, so the group total grows with
         * every entry.
         */
        public final void addEntry(LootReward entry) {
            this.entries.add(entry);
            this.weightSum += (float) entry.loot.mLootWeight;
        }

        /**
         * Turns the weight share into a truncated integer percent; e.g. weightSum 3 of a total of
         * 7 gives 300 / 7 = 42.86, stored as 42. With a total of 0 the chance keeps its initial 0
         * and no division happens.
         */
        public final void computeChance(int maxWeight) {
            this.maxWeight = maxWeight;
            if (this.maxWeight != 0) {
                this.chance = (int) (weightSum * 100 / this.maxWeight);
            }
        }
    }

    /**
     * Serves the sorted lootGroups to the horizontal list, one row per rarity group; it reads the
     * activity's fields directly, so it is created only after the database task has filled them.
     */
    final class LootAdapter extends BaseAdapter {
        /**
         * Caches the views of one row in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        final class ViewHolder {
            private final int itemCount = 3;
            private final View rootView;
            final CustomTextView rarityText;
            final CustomTextView chanceText;
            final View topItem;
            final View middleItem;
            final View bottomItem;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                rarityText = (CustomTextView) rootView.findViewById(R.id.raidboss_rarity_textview);
                chanceText = (CustomTextView) rootView.findViewById(R.id.raidboss_chance_textview);
                topItem = rootView.findViewById(R.id.top_item);
                middleItem = rootView.findViewById(R.id.middle_item);
                bottomItem = rootView.findViewById(R.id.bottom_item);
            }
        }

        private LootAdapter() {
        }

        @Override
        public final int getCount() {
            // A null list counts as empty.
            return LootActivity.this.lootGroups == null ? 0 : LootActivity.this.lootGroups.size();
        }

        @Override
        public final Object getItem(int position) {
            return LootActivity.this.lootGroups != null ? LootActivity.this.lootGroups.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView = convertView;
            if (rowView == null) {
                rowView = LayoutInflater.from(LootActivity.this).inflate(R.layout.raid_boss_loot_container, parent, false);
                holder = new ViewHolder(rowView);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            LootGroup currentGroup = LootActivity.this.lootGroups.get(position);
            String tag = currentGroup.tag;
            holder.rarityText.setText(tag);

            // Each known tag picks its own background, with Epic using the super-rare drawable;
            // any other tag leaves the background as it was.
            if (tag.equals("Common")) {
                holder.rarityText.setBackgroundResource(R.drawable.raidbossloottable_common);
            } else if (tag.equals("Uncommon")) {
                holder.rarityText.setBackgroundResource(R.drawable.raidbossloottable_uncommon);
            } else if (tag.equals("Rare")) {
                holder.rarityText.setBackgroundResource(R.drawable.raidbossloottable_rare);
            } else if (tag.equals("Epic")) {
                holder.rarityText.setBackgroundResource(R.drawable.raidbossloottable_superrare);
            } else if (tag.equals("Legendary")) {
                holder.rarityText.setBackgroundResource(R.drawable.raidbossloottable_legendary);
            }

            if (LootActivity.this.raidBoss != null) {
                // The chance is only shown when a raid boss is known.
                Resources resources = LootActivity.this.getResources();
                // The chance is turned into a string and the percent sign is passed as a separate
                // argument, so the pattern receives both as format arguments.
                holder.chanceText.setText(String.format(resources.getString(R.string.rb_chance), "" + currentGroup.chance, "%"));
            }

            // Bind the data to the loot to be displayed.
            List<View> itemElements = Arrays.asList(holder.topItem, holder.middleItem, holder.bottomItem);
            int itemCount = itemElements.size();

            // Only the first three entries of a group are bound, one per slot; a group of five
            // shows entries 0 to 2 and the rest are not displayed.
            for (int i = 0; i < itemCount; i++) {
                // Slots without a loot entry are hidden.
                LootReward itemData = i < currentGroup.entries.size() ? currentGroup.entries.get(i) : null;
                if (itemData != null) {
                    LootItemBinder.bind(itemElements.get(i), itemData);
                } else {
                    itemElements.get(i).setVisibility(View.GONE);
                }
            }
            return rowView;
        }
    }

    public static final String RAID_BOSS_BOSS_ID_EXTRA_NAME = "raidBossBossId";
    HorizontalListView rarityListView;
    List<LootGroup> lootGroups;
    LootAdapter adapter;
    /**
     * Maps each rarity tag to its index in lootGroups, so loots with the same tag land in the same
     * group.
     */
    Map<String, Integer> tagIndices;
    private final RaidBossCloseReceiver closeReceiver = new RaidBossCloseReceiver(this);
    private RaidBoss raidBoss;

    /**
     * Ranks the five known tags from Common as 0 up to Legendary as 4; any other tag, including
     * one with different capitalisation, gets -1.
     */
    public static int rarityOrdinal(String tagName) {
        return tagName.equals("Common") ? 0 : (tagName.equals("Uncommon") ? 1 : (tagName.equals("Rare") ? 2 : (tagName.equals("Epic") ? 3 : (tagName.equals("Legendary") ? 4 : -1))));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.closeReceiver.register(this);
        setContentView(R.layout.raid_boss_loot);
        RaidBossManager dataManager = RaidBossManager.getInstance();
        Intent intent = getIntent();
        // A missing extra gives -1; when the lookup yields null, raidBoss stays null, loot of
        // every boss is collected and no chance is shown.
        int bossId = intent.getIntExtra(RAID_BOSS_BOSS_ID_EXTRA_NAME, -1);
        this.raidBoss = RaidBossManager.getInstance().getBossById(bossId);

        final Set<Integer> lootGroupIds = new HashSet<>();
        List<RaidBossLoot> bossLoots = dataManager.loots;

        // The set drops duplicate group ids, so each loot group is loaded once even if several
        // entries point at it.
        for (RaidBossLoot lootPossibility : bossLoots) {
            if (this.raidBoss != null) {
                if (lootPossibility.mBossId == this.raidBoss.mId) {
                    lootGroupIds.add(lootPossibility.mLootGroupId);
                }
            } else {
                lootGroupIds.add(lootPossibility.mLootGroupId);
            }
        }

        this.tagIndices = new HashMap<>();
        this.lootGroups = new ArrayList<>();

        // distribute loots into each rarity group.
        DatabaseAgent databaseAgent = Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent());
        final ArrayList<Loot> loots = new ArrayList<>();
        final ArrayList<LootReward> localLoots = new ArrayList<>();
        // Grouping runs in doInBackground and the adapter is set in onPostExecute, so the list
        // view is attached only once all groups and chances are ready.
        databaseAgent.new DatabaseTask() {
            @Override
            protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                // Load the loots of each group together with their local data.
                for (Integer groupId : lootGroupIds) {
                    // localLoots is appended in step with loots, group by group, because the loop
                    // below pairs loots.get(i) with localLoots.get(i).
                    List<Loot> localGroup = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupId(databaseAdapter, groupId);
                    loots.addAll(localGroup);
                    localLoots.addAll(RPGPlusApplication.getCustomDatabaseTable().getLocalLoots(databaseAdapter, localGroup));
                }

                // sum totals the weight of every loaded loot across all tags and becomes the
                // divisor of each group's chance; e.g. weights 6 Common, 3 Rare and 1 Legendary
                // give a sum of 10 and chances of 60, 30 and 10.
                int sum = 0;
                int size = loots.size();

                for (int i = 0; i < size; i++) {
                    Loot localLoot = loots.get(i);
                    int tagIndex;

                    // A tag seen for the first time gets the next free index, and a new empty
                    // group is appended at that index, keeping tagIndices and lootGroups aligned.
                    if (LootActivity.this.tagIndices.containsKey(localLoot.mTag)) {
                        tagIndex = LootActivity.this.tagIndices.get(localLoot.mTag);
                    } else {
                        tagIndex = LootActivity.this.tagIndices.size();
                        LootActivity.this.tagIndices.put(localLoot.mTag, tagIndex);
                        LootActivity.this.lootGroups.add(new LootGroup(new ArrayList<LootReward>(), localLoot.mTag, LootActivity.rarityOrdinal(localLoot.mTag)));
                    }
                    LootGroup lootGroup = LootActivity.this.lootGroups.get(tagIndex);
                    lootGroup.addEntry(localLoots.get(i));
                    sum += localLoot.mLootWeight;
                }

                for (LootGroup lootGroup : LootActivity.this.lootGroups) {
                    lootGroup.computeChance(sum);
                }

                // Reorders the groups from the rarest to the most common for display, after every
                // chance has been computed.
                Collections.sort(LootActivity.this.lootGroups);
            }

            @Override
            protected final void onPostExecute() {
                // Runs after the background work, so the new adapter sees the completed, sorted
                // lootGroups.
                LootActivity.this.rarityListView = (HorizontalListView) LootActivity.this.findViewById(R.id.raidboss_loot_listview);
                LootActivity.this.adapter = new LootAdapter();
                LootActivity.this.rarityListView.setAdapter(LootActivity.this.adapter);
            }
        }.executeFor(this);

        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Balances the register call made in onCreate.
        this.closeReceiver.unregister(this);
        super.onDestroy();
    }
}
