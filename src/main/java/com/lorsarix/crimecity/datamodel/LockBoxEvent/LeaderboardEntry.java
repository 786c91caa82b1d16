/*
 * A JSON-mapped leaderboard row holding a username, a lockbox token count and a rank; the adapter
 * also uses the rank as the row id.
 */
package com.lorsarix.crimecity.datamodel.LockBoxEvent;

import org.codehaus.jackson.annotate.JsonProperty;

public class LeaderboardEntry {

    @JsonProperty("username")
    public String mUsername;

    @JsonProperty("lockbox_tokens")
    public int mLockboxTokens;

    @JsonProperty("rank")
    public int mRank;
}
