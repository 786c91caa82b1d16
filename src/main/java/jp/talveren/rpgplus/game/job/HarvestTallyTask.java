package jp.talveren.rpgplus.game.job;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.util.NonBlockingFuture;

import unnamed.PlayerStats2;
import unnamed.RewardItem;
import unnamed.ItemCount;

/**
 * Builds the reward tally for one action result off the main thread and completes the given future
 * with it.
 */
final class HarvestTallyTask extends DatabaseAgent.DatabaseTask
{
    private PlayerStats2 result;

    HarvestTallyTask(JobLogic jobLogic, DatabaseAgent agent, AbstractActionResult actionResult1, NonBlockingFuture nonblockingfuture)
    {
        // Qualified superclass constructor call: DatabaseTask is an inner class of DatabaseAgent,
        // so it must be bound to an agent instance.
        agent.super();
        logic = jobLogic;
        actionResult = actionResult1;
        future = nonblockingfuture;
    }

    final JobLogic logic;

    final AbstractActionResult actionResult;

    final NonBlockingFuture future;

    @Override
    protected final void doInBackground(DatabaseAdapter databaseadapter)
    {
        PlayerStats2 harvesttally = new PlayerStats2();
        // A null action result still completes the future, with an empty tally.
        if (actionResult != null)
        {
            harvesttally.money += actionResult.mMoneyChange;
            harvesttally.respect += actionResult.mRespectChange;
            // Both item fields are ids; zero or negative means no item, and each found item counts
            // as one.
            if (actionResult.mPrimaryEventItemChange > 0)
            {
                RewardItem buildingtag1 = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseadapter, actionResult.mPrimaryEventItemChange);
                if (buildingtag1 != null)
                {
                    harvesttally.itemCounts.put(buildingtag1.item.mId, new ItemCount(buildingtag1, 1L));
                }
            }
            if (actionResult.mLootItemID > 0)
            {
                RewardItem buildingtag = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(databaseadapter, actionResult.mLootItemID);
                if (buildingtag != null)
                {
                    // Keyed by item id, so when both ids name the same item the loot entry
                    // replaces the event one with a count of 2.
                    long lootcount = harvesttally.itemCounts.get(buildingtag.item.mId) != null ? 2L : 1L;
                    harvesttally.itemCounts.put(buildingtag.item.mId, new ItemCount(buildingtag, lootcount));
                }
            }
        }
        result = harvesttally;
    }

    @Override
    protected final void onPostExecute()
    {
        // Runs after doInBackground, so result is already set.
        future.complete(result);
    }
}
