/*
 * Carries a player id and rank id for a guild request, written by Jackson through the annotations
 * or by hand in toString.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildMemberParam implements Serializable{
	private static final long	serialVersionUID	= 1554727485192522610L;
	@JsonProperty("player_id")	public String		mPlayerID = "";
	/**
	 * The constructor always overwrites this default.
	 */
	@JsonProperty("rank_id")	public int			mRankID	  = 2;
	
	public GuildMemberParam(String playerID, int rankID) {
		mPlayerID = playerID;
		mRankID = rankID;
	}

	@Override
	public final String toString() {
		// E.g. "p1" and 3 give {"player_id":"p1","rank_id":3}.
		return "{\"player_id\":\"" + mPlayerID + "\",\"rank_id\":" + mRankID + "}";
	}
}
