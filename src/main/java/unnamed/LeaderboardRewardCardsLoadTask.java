package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.adapter.BaseCardSubjectAdapter;
import jp.talveren.rpgplus.kingofthehill.data.LeaderboardReward;

/** A Task to get the DisplayItem CardSubjects for leaderboardRewards, sorted by minimum rank. */
public final class LeaderboardRewardCardsLoadTask extends DatabaseAgent.DatabaseTask
{
	final /* synthetic */ List rewards;
	final /* synthetic */ BaseCardSubjectAdapter adapter;
	final List<DisplayItem> c;
	
	public LeaderboardRewardCardsLoadTask(final DatabaseAgent databaseAgent, final List rewards, final BaseCardSubjectAdapter adapter) {
		databaseAgent.super();
		this.rewards = rewards;
		this.adapter = adapter;
		// Filled on the background thread and handed to the adapter only in onPostExecute.
		this.c = new ArrayList<DisplayItem>();
	}
	
	@Override
	protected final void doInBackground(final DatabaseAdapter databaseAdapter) {
		// The rewards list must hold only LeaderboardReward elements; any other element fails the
		// cast.
		for (final LeaderboardReward leaderboardReward : (List<LeaderboardReward>) this.rewards) {
			final DisplayItem card = RPGPlusApplication.getCustomDatabaseTable().getCardSubject(databaseAdapter, leaderboardReward, true);
			this.c.add(card);
		}
		// Sorted by ascending minimum rank, so the best placements come first. Equal ranks return
		// 0 and keep their order because the sort is stable.
		Collections.sort(this.c, new Comparator<DisplayItem>() {
			public int compare(final DisplayItem object1, final DisplayItem object2) {
				int n = 0;
				if (object1.getLeaderboardReward().getMinRank() > object2.getLeaderboardReward().getMinRank()) {
					n = 1;
				}
				else if (object1.getLeaderboardReward().getMinRank() < object2.getLeaderboardReward().getMinRank()) {
					n = -1;
				}
				return n;
			}
		});
	}
	
	@Override
	protected final void onPostExecute() {
		super.onPostExecute();
		// The adapter is updated in onPostExecute instead of doInBackground so the items are set
		// after the background work ends.
		this.adapter.setItems(this.c);
	}
}
