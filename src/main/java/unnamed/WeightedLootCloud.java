package unnamed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.database.LootCloud;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.rpgplus.data.databaserow.LootGroup;

/**
 * This is an implementation of the LootCloud interface that will allow the
 * implementing LootGenerators to query for a random piece of loot from this Cloud.
 *
 * This cloud contains a weighted list (ArrayList of Objects) so that we can work through the
 * list and spawn the appropriate item.
 */
public final class WeightedLootCloud extends ArrayList<Pair<Loot, Item>> implements LootCloud {

    /** The list of loot groups that we will use to spawn a weighted loot item! */
    private final List<LootGroup> lootGroups;


    /**
     * Create a new LootCloud
     */
    public WeightedLootCloud(List<LootGroup> lootGroups) {
        // Keep the loot group list
        this.lootGroups = lootGroups;
    }


    /**
     * Returns a single item from the weighted list of loot items
     */
    @Override
    public Item getRandomLoot() {
        // If there are not any loot groups, we cannot award any items
        if (lootGroups == null || lootGroups.isEmpty()) {
            // With no groups there is nothing to weight, so no loot can come from this cloud.
            return null;
        }

        // First Tally up the max range! You do this by adding up the drop chances of the LootGroups
        int totalChance = 0;
        for (LootGroup lootGroup : lootGroups) {
            // The drop chances are summed as int. For example, groups with 10, 30 and 60 give a
            // range of 1..100.
            totalChance += lootGroup.mDropChance;
        }

        // If total chance is 0 then there is not any loot that can be awarded from this cloud
        if (totalChance <= 0) {
            return null;
        }

        // nextRandom() may be negative, in which case find falls at or below 0 and the first group
        // always matches. With a non-negative value and a total of 100, find lies in 1..100.
        int find = 1 + (GameState.getInstance().giftManager.nextRandom() % totalChance);  // This contains the actual number we will search for.

        // Find the Loot Group that matches the chance value. Once you fall inside that chance range you know what
        // loot group this is.

        final LootGroup group;
        {
            boolean hasChanceFoundLootGroup = false;
            int currentValue = 0;

            LootGroup lootGroup = null;
            for (final LootGroup g : lootGroups) {
                currentValue += g.mDropChance;

                // Cumulative ranges: with 10, 30 and 60, a find of 1..10 picks the first group,
                // 11..40 the second and 41..100 the third.
                if (currentValue >= find) {
                    hasChanceFoundLootGroup = true;
                    lootGroup = g;
                    break;
                }
            }

            if (!hasChanceFoundLootGroup) {
                return null;
            }

            group = lootGroup;
        }

        // Get a filtered list of loot items within that Loot Group. Use a Local Variable so we can work with it without disturbing other requests for loot.
        final List<Pair<Loot, Item>> localList = new ArrayList<Pair<Loot, Item>>();
        int chanceMax = 0;

        for (Pair<Loot, Item> loot : this) {
            // Only loot whose group id matches the chosen group counts; if none match, the method
            // returns null below.
            if (loot.first.mLootGroupId == group.mId) {
                localList.add(loot);

                // Add to loot weight! Keep counting up to grow as you find more items that exist within the same loot group.
                chanceMax += loot.first.mLootWeight;
            }
        }

        // Get the loot weight. If the loot weight is 0 then stop.
        if (chanceMax <= 0) {
            return null;
        }

        // Get a random number based on the total loot weight of that group that you found above! Buh bam!
        {
            // The same pick is repeated within the group, this time weighted by mLootWeight, and
            // the same note on negative random values applies.
            int findLoot = 1 + (GameState.getInstance().giftManager.nextRandom() % chanceMax);

            boolean hasChanceFoundLootWeight = false;
            int currentWeight = 0;

            Pair<Loot, Item> lootItem = null;
            for (Pair<Loot, Item> item : localList) {
                currentWeight += item.first.mLootWeight;

                if (currentWeight >= findLoot) {
                    lootItem = item;
                    hasChanceFoundLootWeight = true;
                    break;
                }
            }

            // Select the found loot item!
            if (hasChanceFoundLootWeight) {
                return lootItem.second;
            }
        }

        return null;
    }

}
