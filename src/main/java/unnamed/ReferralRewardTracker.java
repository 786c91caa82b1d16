package unnamed;

import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.data.InvitationRewardsTier;

public final class ReferralRewardTracker {

	public static int getInvitationValidPlayerLevel() {
		return GameState.getInstance().sharedGameProperties.invitationValidPlayerLevel;
	}
	
	public static int getReferralTimeLimit() {
		return GameState.getInstance().sharedGameProperties.referralTimeLimit;
	}
	
	public List<ReferralReward> rewardTiers;
	
	/** Rewards, sorted by number of referrals needed when the next tier is looked up */
	public List<ReferralReward> sortedTiers;
	
	/** The reward tier */
	public InvitationRewardsTier rewardsTier;
	
	/** Get the next unsatisfied reward tier that should be paid
	 * 
	 * @return the tier, or null if there is none remaining */
	public ReferralReward getNextTier() {
		// Sorts in place on every call, using ReferralReward's natural ordering.
		Collections.sort(sortedTiers);
		
		int numberOfPlayerInvitation = rewardsTier.numberOfPlayerInvitation;
		
		// Identify the first tier above the current progress
		for (int i = 0; i < sortedTiers.size(); i++) {
			// Returns the first tier whose requirement exceeds the invitation count: with 4
			// invitations and tiers at 3, 5, 10, the tier at 5 is returned.
			if(numberOfPlayerInvitation < sortedTiers.get(i).reward.numberReferralsToUnlock){
				return sortedTiers.get(i);
			}				
		}
		// Null when the count meets or exceeds every tier, or when there are no tiers.
		return null;
	}
}
