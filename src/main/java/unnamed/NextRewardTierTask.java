package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankDailyReward;
import jp.talveren.rpgplus.data.databaserow.DailyGroupRankReward;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Works out the next reward tier above the player's rank points and the daily rank needed to reach
 * it, then shows or hides the match description.
 */
final class NextRewardTierTask extends DatabaseAgent.DatabaseTask {
	String rewardName;
	long rewardRank;
	final BossInfoFragment fragment;
	final View              view;
	final long              rank;
	final boolean           hideDescription;
	
	NextRewardTierTask( final BossInfoFragment bossInfoFragment,
	                    final DatabaseAgent     agent,
	                    final long                  rank,
	                    final View                  view, final boolean hideDescription ) {
		agent.super();
		this.fragment = bossInfoFragment;
		this.rank = rank;
		this.view = view;
		this.hideDescription = hideDescription;
	}
	
	// Finds the next reward tier above the current rank points, then the lowest
	// daily rank whose points cover the remaining gap.
	@Override
	protected void doInBackground( final DatabaseAdapter adapter ) {
		final int eventId = GameState.getInstance().hardCoreBossEvent.eventId;
		final List< DailyGroupRankReward > dbRewards =
				RPGPlusApplication.getCustomDatabaseTable().getDailyGroupRankRewards( adapter, eventId );
		// Sorts tiers by required points, ascending, so the first one above the current rank is
		// the nearest; the int cast can overflow for gaps over about 2.1 billion.
		Collections.sort( dbRewards, new Comparator< DailyGroupRankReward >() {
			@Override
			public int compare( final DailyGroupRankReward lhs, final DailyGroupRankReward rhs ) {
				return (int) ( lhs.minRankPointsRequired - rhs.minRankPointsRequired );
			}
		} );
		DailyGroupRankReward nextReward = null;
		for ( final DailyGroupRankReward reward : dbRewards ) {
			// Strictly greater: a tier the player has already reached is skipped.
			if ( reward.minRankPointsRequired > this.rank ) {
				nextReward = reward;
				break;
			}
		}
		// At or past the top tier there is no next reward; rewardName stays null and the
		// description is hidden.
		if ( nextReward == null ) {
			return;
		}
		switch ( nextReward.rewardType ) {
			case "item": {
				final Item item = RPGPlusApplication.getCustomDatabaseTable().getItem( adapter, nextReward.rewardTypeId );
				this.rewardName = item.mName;
				break;
			}
			case "soft_currency": {
				this.rewardName =
						this.fragment.getString( ResourceLookup.getResourceId( ResourceLookup.stringClass,
								"hcb_reward_cash" ) );
				break;
			}
			case "respect": {
				this.rewardName =
						this.fragment.getString( ResourceLookup.getResourceId( ResourceLookup.stringClass,
								"hcb_reward_respect" ) );
				break;
			}
			case "xp": {
				this.rewardName =
						this.fragment.getString( ResourceLookup.getResourceId( ResourceLookup.stringClass,
								"hcb_reward_xp" ) );
				break;
			}
			case "gold": {
				this.rewardName =
						this.fragment.getString( ResourceLookup.getResourceId( ResourceLookup.stringClass,
								"hcb_reward_gold" ) );
				break;
			}
			// Unknown reward types leave rewardName null, which hides the description.
			default: {
				return;
			}
		}
		// For example 900 required with 650 held needs 250 more points.
		final long rankNeeded = nextReward.minRankPointsRequired - this.rank;
		final List< DailyGroupRankDailyReward > dbDailyRewards =
				RPGPlusApplication.getCustomDatabaseTable()
						.getDailyGroupRankDailyRewards( adapter, eventId );
		Collections.sort( dbDailyRewards, new Comparator< DailyGroupRankDailyReward >() {
			@Override
			public int compare(	final DailyGroupRankDailyReward lhs, final DailyGroupRankDailyReward rhs ) {
				return (int) ( lhs.rankPoints - rhs.rankPoints );
			}
		} );
		for ( final DailyGroupRankDailyReward reward2 : dbDailyRewards ) {
			// The first daily rank whose points cover the gap wins; with ascending points that is
			// the lowest such award, such as a 300-point rank for a 250 gap.
			if ( reward2.rankPoints >= rankNeeded ) {
				this.rewardRank = reward2.rank;
				break;
			}
		}
	}

	@Override
	protected void onPostExecute() {
		WaitProgressDialog.hideDialog();
		final TextView description =
				(TextView) this.view.findViewById(ResourceLookup.getResourceId( ResourceLookup.idClass,
						"match_description" ) );
		// rewardRank stays 0 when no daily reward covers the gap, so a zero or negative rank also
		// hides the text.
		if ( this.rewardName == null || this.rewardRank <= 0L
				|| this.hideDescription ) {
			description.setVisibility( View.INVISIBLE );
		} else {
			final int input = ResourceLookup.getResourceId( ResourceLookup.stringClass,
					"hcb_info_match_description" );
			description.setText( (CharSequence) this.fragment.getString( input,
					new Object[] { this.rewardRank, this.rewardName } ) );
			description.setVisibility( View.VISIBLE );
		}
	}
}
