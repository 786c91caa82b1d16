/*
 * Reads the current hard core boss event's id from GameState, loads that event's daily group rank
 * milestones, and pairs each one with the Item its itemId names as a RankRewardEntry.
 * onPostExecute wraps the entries in a DoubleRewardAdapter on the application context and sets it
 * on the fragment's list. That list already exists, since the fragment starts this task in
 * onActivityCreated, after onCreateView.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankMilestone;
import jp.talveren.rpgplus.data.databaserow.Item;

final class MilestoneRewardsLoadTask extends DatabaseAgent.DatabaseTask {

    final MilestoneRewardsFragment               fragment;
    /**
     * Filled in doInBackground and read only in onPostExecute.
     */
    final ArrayList<RankRewardEntry> entries = new ArrayList<RankRewardEntry>();

    MilestoneRewardsLoadTask(MilestoneRewardsFragment fragment, DatabaseAgent agent) {
        // An inner class of DatabaseAgent.DatabaseTask's enclosing type needs an enclosing
        // instance; agent.super() makes the given agent that instance.
        agent.super();
        this.fragment = fragment;
    }

    @Override
    protected final void doInBackground(DatabaseAdapter dbAdapter) {
        // The event id is read when the task runs, not when it is created.
        int eventId = GameState.getInstance().hardCoreBossEvent.eventId;
        List<DailyGroupRankMilestone> milestones = RPGPlusApplication.getCustomDatabaseTable()
                .getDailyGroupRankMilestones(dbAdapter, eventId);

        for (DailyGroupRankMilestone milestone : milestones) {
            // One lookup per milestone. It must return an item, because the milestone constructor
            // of RankRewardEntry dereferences it.
            Item item = RPGPlusApplication.getCustomDatabaseTable()
                    .getItem(dbAdapter, milestone.itemId);
            entries.add(new RankRewardEntry(milestone, item));
        }
    }

    @Override
    protected final void onPostExecute() {
        // Milestones are shown two per row.
        DoubleRewardAdapter adapter = new DoubleRewardAdapter(
                RPGPlusApplication.getAppContext(), entries);
        // With no milestones the adapter is empty and the list shows nothing.
        fragment.listView.setAdapter(adapter);
    }
}
