/*
 * Works on the shared GameState player's PlayerStats. Changes are added as PlayerStats2 deltas,
 * holding ItemCounts keyed by item id, and later removed. The tests read the merged localChanges
 * and the per-category best attack and defense.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import jp.talveren.rpgplus.data.databaserow.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Two buys of one item waiting in the queue: each command keeps its own quantity (which the server
 * is sent), and the local changes count both until each answer takes its own back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerStatsTest {

    /**
     * Each call makes a new delta with its own ItemCount of 1 for item 7, so the two buys share no
     * object.
     */
    private static PlayerStats2 buyOne(RewardItem bat) {
        PlayerStats2 delta = new PlayerStats2();
        delta.itemCounts.put(7, new ItemCount(bat, 1));
        return delta;
    }

    @Test
    public void queuedBuysOfOneItemKeepTheirOwnQuantities() {
        PlayerStats stats = GameState.getInstance().player;
        stats.player.mPlayerID = "100001";
        RewardItem bat = new RewardItem(new Item(7, "Baseball Bat", "Baseball Bats", 1, 0, 0, 150, 0, 0, 0, 1, "bat", 1, 0, 0,
                "melee", 0, 2, 1, 0f, "", null, 0, 0, 0));
        PlayerStats2 first = buyOne(bat);
        PlayerStats2 second = buyOne(bat);

        stats.addChanges(first);
        stats.addChanges(second);
        // The first delta still counts 1 after both adds, so addChanges sums into localChanges
        // without changing the deltas it is given.
        assertEquals(1, first.itemCounts.get(7).count);
        assertEquals(2, stats.localChanges.itemCounts.get(7).count);

        stats.removeChanges(first);
        stats.removeChanges(second);
        // After both removals the item's entry is gone from localChanges altogether, not kept with
        // a count of 0.
        assertEquals(false, stats.localChanges.itemCounts.containsKey(7));
    }

    /** Two melee weapons both within the mafia size: the category's best attack and defense are the stronger weapon's. */
    @Test
    public void categoryBestValueIsTheStrongestCountedItem() {
        PlayerStats stats = GameState.getInstance().player;
        stats.player.mPlayerID = "100001";
        int level = stats.player.mLevel;
        int clanSize = stats.player.mClanSize;
        stats.player.mLevel = 1;
        // Level 1 with a clan size of 2 lets both single weapons count within the mafia size. The
        // old values are saved first so they can be put back.
        stats.player.mClanSize = 2;
        PlayerStats2 weapons = new PlayerStats2();
        weapons.itemCounts.put(8, new ItemCount(new RewardItem(new Item(8, "Pipe", "Pipes", 1, 0, 0, 100, 0, 0, 0, 1, "pipe", 1, 0, 0,
                "melee", 0, 2, 1, 0f, "", null, 0, 0, 0)), 1));
        weapons.itemCounts.put(9, new ItemCount(new RewardItem(new Item(9, "Machete", "Machetes", 1, 0, 0, 300, 0, 0, 0, 1, "machete", 1, 0, 0,
                "melee", 0, 5, 3, 0f, "", null, 0, 0, 0)), 1));

        stats.addChanges(weapons);
        long bestAttack = stats.attackByCategory.get("melee");
        long bestDefense = stats.defenseByCategory.get("melee");
        // The results are read and the state restored before asserting, so a failing assert still
        // leaves the shared player as it was.
        stats.removeChanges(weapons);
        stats.player.mLevel = level;
        stats.player.mClanSize = clanSize;

        // Pipe carries 2 attack and 1 defense, Machete 5 and 3. The expected 5 and 3 are Machete's
        // own values, not the sums 7 and 4.
        assertEquals(5L, bestAttack);
        assertEquals(3L, bestDefense);
    }
}
