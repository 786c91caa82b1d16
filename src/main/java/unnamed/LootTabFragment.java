/*
 * Collects the distinct loot group ids of every boss in RaidBossManager, then hands them to a
 * database task that reads each group's loots and rewards. The task folds those into one Group per
 * tag, with summed weights, then computes each group's chance and sorts the groups. Only when the
 * task finishes are the groups copied into the field and the adapter attached, so the list stays
 * empty until then. Each adapter row shows one Group through LootItemBinder.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.RaidBossLoot;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.uilib.common.HorizontalListView;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Loot tab of the raid boss screen: the loot the event's bosses can drop, as in the loot screen
 * of one boss but for all of them. The loots are grouped by rarity tag, rarest first, each group
 * with its chance (its share of the total loot weight, in whole percent) and up to three of its
 * loots.
 */
public class LootTabFragment extends BaseFragment {

    /** Rarity tags from the most common up; any other tag ranks below them all. */
    private static final List<String> RARITIES = Arrays.asList("Common", "Uncommon", "Rare", "Epic", "Legendary");

    /**
     * One tag's bucket: entries and weightSum grow as loots with this tag are met, and chance is
     * set once every group has been filled.
     */
    static final class Group implements Comparable<Group> {
        final String tag;
        final int rarityRank;
        final List<LootReward> entries = new ArrayList<LootReward>();
        int weightSum;
        int chance;

        Group(String tag) {
            this.tag = tag;
            // indexOf gives -1 for a tag outside RARITIES, a null tag included, so such groups
            // sort after Common.
            this.rarityRank = RARITIES.indexOf(tag);
        }

        @Override
        public int compareTo(Group other) {
            // Descending rank: comparing Common (0) with Legendary (4) gives 4 - 0 = 4, so Common
            // goes after Legendary. Equal ranks give 0, and Collections.sort is stable, so those
            // groups keep their first-met order.
            return other.rarityRank - rarityRank;
        }
    }

    private final List<Group> groups = new ArrayList<Group>();
    private HorizontalListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = (HorizontalListView) inflater.inflate(R.layout.raid_boss_loot_tab, container, false);
        // A set, so a loot group shared by several bosses is read once and its weights count once
        // in the total.
        final Set<Integer> lootGroupIds = new HashSet<Integer>();
        for (RaidBossLoot loot : RaidBossManager.getInstance().loots) {
            lootGroupIds.add(loot.mLootGroupId);
        }
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            final List<Group> loaded = new ArrayList<Group>();

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                // Keeps tags in first-met order, which is the order equal-rank groups keep after
                // the sort.
                final Map<String, Group> byTag = new LinkedHashMap<String, Group>();
                int totalWeight = 0;
                for (Integer groupId : lootGroupIds) {
                    final List<Loot> loots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupId(adapter, groupId);
                    final List<LootReward> rewards = RPGPlusApplication.getCustomDatabaseTable().getLocalLoots(adapter, loots);
                    // rewards.get(i) is paired with loots.get(i), so getLocalLoots must return at
                    // least one reward per loot, in the same order.
                    for (int i = 0; i < loots.size(); i++) {
                        final Loot loot = loots.get(i);
                        Group group = byTag.get(loot.mTag);
                        if (group == null) {
                            group = new Group(loot.mTag);
                            byTag.put(loot.mTag, group);
                        }
                        group.entries.add(rewards.get(i));
                        group.weightSum += loot.mLootWeight;
                        totalWeight += loot.mLootWeight;
                    }
                }
                for (Group group : byTag.values()) {
                    // Whole percent, truncated: a group weighing 30 out of a total of 70 gets 3000
                    // / 70 = 42, so the chances shown can add up to less than 100. The zero check
                    // covers no loots at all or all-zero weights, which would otherwise divide by
                    // zero.
                    group.chance = totalWeight == 0 ? 0 : group.weightSum * 100 / totalWeight;
                    loaded.add(group);
                }
                Collections.sort(loaded);
            }

            @Override
            protected void onPostExecute() {
                // The groups field outlives the view, so a recreated view loads again; clearing
                // first keeps a second copy from being appended.
                groups.clear();
                groups.addAll(loaded);
                // The adapter field is set when the fragment is constructed, so it already exists
                // here; attaching it only now keeps the list empty until the groups are ready.
                listView.setAdapter(adapter);
            }
        }.executeFor(getActivity());
        return listView;
    }

    private final ListAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps whatever visibility its slots were left with; filled slots are
            // reset by LootItemBinder.bind, and unused ones are set to GONE below.
            final View row = convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.raid_boss_loot_container, parent, false);
            final Group group = groups.get(position);
            ((CustomTextView) row.findViewById(R.id.raidboss_rarity_textview)).setText(group.tag);
            ((CustomTextView) row.findViewById(R.id.raidboss_chance_textview))
                    .setText(String.format(getResources().getString(R.string.rb_chance), "" + group.chance, "%"));
            final List<View> slots = Arrays.asList(row.findViewById(R.id.top_item), row.findViewById(R.id.middle_item),
                    row.findViewById(R.id.bottom_item));
            // Three fixed slots: a group with fewer entries hides the rest with GONE, and a group
            // with more shows only its first three. A filled slot whose loot has no reward goes
            // INVISIBLE in bind and keeps its space, unlike an unused slot.
            for (int i = 0; i < slots.size(); i++) {
                if (i < group.entries.size()) {
                    LootItemBinder.bind(slots.get(i), group.entries.get(i));
                } else {
                    slots.get(i).setVisibility(View.GONE);
                }
            }
            return row;
        }
    };
}
