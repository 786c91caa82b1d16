package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankReward;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.common.HorizontalListView;

/**
 * Collects every reward tier the final rank points qualify for, then binds them to the popup's
 * horizontal list.
 */
final class EndPopupRewardsLoadTask extends DatabaseAgent.DatabaseTask {
	final HardCoreBossEndPopup popup;
	final int         eventId;
	final long        rank;
	/**
	 * Filled in doInBackground and read in onPostExecute; an event with no qualifying tiers leaves
	 * it empty and the list shows nothing.
	 */
	List< RankRewardEntry > rewards = new ArrayList<>();
	
	EndPopupRewardsLoadTask( final HardCoreBossEndPopup endPopup,
	                        final DatabaseAgent        agent,
	                        final int                  eventId,
	                        final long                 rank ) {
		agent.super();
		this.popup = endPopup;
		this.eventId = eventId;
		this.rank = rank;
	}
	
	@Override
	protected void doInBackground( final DatabaseAdapter adapter ) {
		final List< DailyGroupRankReward > dbRewards =
				RPGPlusApplication.getCustomDatabaseTable().getDailyGroupRankRewards( adapter, this.eventId );
		for ( final DailyGroupRankReward reward : dbRewards ) {
			// Tiers are not sorted or deduplicated, so each qualifying tier is added in database
			// order, including duplicates.
			if ( this.rank >= reward.minRankPointsRequired ) {
				// Only "item" rewards need a second lookup; every other type is wrapped without an
				// Item.
				if ( reward.rewardType.equals( "item" ) ) {
					final Item item =
							RPGPlusApplication.getCustomDatabaseTable().getItem( adapter,
									reward.rewardTypeId );
					this.rewards.add( new RankRewardEntry( reward, item ) );
				} else {
					this.rewards.add( new RankRewardEntry( reward ) );
				}
			}
		}
	}
	
	@Override
	protected void onPostExecute() {
		Object o = this.popup.findViewById( ResourceLookup.getResourceId( ResourceLookup.idClass,
				"listview" ) );
		final RankRewardAdapter adapter =
				new RankRewardAdapter( this.popup.getContext(), this.rewards );
		( (HorizontalListView) o ).setAdapter( adapter );
	}
}
