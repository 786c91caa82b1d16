/*
 * Reads rank rewards straight from the shipped game database. Each test opens the database and
 * builds an EndPopupRewardsLoadTask for an event id and a rank point total. It then runs the
 * task's background step synchronously and reads the resulting rewards list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rewards a hard core boss rank earns, as the end popup lists them from the shipped game data:
 * only the tiers the rank points reach, an "item" reward with its item, any other without one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HardCoreBossRewardsTest {
    private DatabaseAgent agent;

    @Before
    public void openGameData() throws Exception {
        // Each test gets a fresh connection, closed again in closeGameData, so no test reuses
        // another's handle.
        agent = CustomCrimeCityDatabaseTableTest.openShippedDatabase();
    }

    @After
    public void closeGameData() {
        agent.close();
    }

    private EndPopupRewardsLoadTask rewardsFor(int eventId, long rankPoints) {
        EndPopupRewardsLoadTask task = new EndPopupRewardsLoadTask(null, agent, eventId, rankPoints);
        // doInBackground is called directly on the test thread, so the rewards are filled
        // synchronously and read from the task itself.
        task.doInBackground(agent.adapter);
        return task;
    }

    @Test
    public void anItemRewardShowsItsItemOnceTheRankPointsReachTheTier() {
        // Event 3's first tier needs 30 points. 29 yields nothing and exactly 30 yields the
        // reward, so the threshold is inclusive.
        assertTrue(rewardsFor(3, 29).rewards.isEmpty());

        RankRewardEntry reward = rewardsFor(3, 30).rewards.get(0);
        assertEquals("Getaway Driver", reward.itemName);
        assertEquals("images/store/items/Item3.png", reward.description);
        assertEquals(30, reward.attack);
        assertEquals(30, reward.quantity);
        assertEquals("30 Points", reward.requirementText);
    }

    @Test
    public void anotherRewardTypeHasNoItem() {
        RankRewardEntry reward = rewardsFor(1, 10).rewards.get(0);
        assertEquals("default", reward.rewardType);
        assertNull(reward.item);
        assertEquals("default", reward.itemName);
        assertEquals(10, reward.quantity);
    }
}
