package com.lorsarix.crimecity.activities.mafia;

/**
 * A VIP of the player's list as the mafia screens show it, made from the server's list entry.
 */
public class RGVip {
	public int mInviteCode;
	public int mPlayerLevel;
	public int mPlayerClanSize;
	public String mUsername;
	public String mPlayerOutfitBaseCacheKey;
	public String mPlayerImageBaseCacheKey;

	public static RGVip fromVipList(CCVipListMember member) {
		RGVip vip = new RGVip();
		vip.mInviteCode = member.mInviteCode;
		vip.mPlayerLevel = member.mPlayerLevel;
		vip.mPlayerClanSize = member.mPlayerClanSize;
		vip.mUsername = member.mUsername;
		vip.mPlayerOutfitBaseCacheKey = member.mPlayerOutfitBaseCacheKey;
		vip.mPlayerImageBaseCacheKey = member.mPlayerImageBaseCacheKey;
		return vip;
	}
}
