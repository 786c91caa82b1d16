/*
 * Leaderboard row for a timed kill. It exposes the player id, username and rank, and uses the
 * parsed kill time in epoch milliseconds as its ranking value.
 */
package jp.talveren.rpgplus.data;

import android.annotation.SuppressLint;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class TimeLeaderboardEntry implements LeaderboardEntryInterface {
    @JsonProperty( "player_id" )public String mPlayerId;
    @JsonProperty( "rank" )public int mRank;
    @JsonProperty( "username" )public String mUsername;
    @JsonProperty( "time_killed" )public String mTimeKilled;

    @Override
    public final String getPlayerId() {
        return mPlayerId;
    }

    @Override
    public final String getName() {
        return mUsername;
    }

    @Override
    public final int getRank() {
        return mRank;
    }

    @Override
    @SuppressLint ("SimpleDateFormat")
    public final long getRankingValue() {
        long parsedTime;
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads;
        // SimpleDateFormat is not thread-safe. The kk pattern reads hours 1 to 24, and the text is
        // interpreted in the default time zone.
        SimpleDateFormat timeDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

        try {
            parsedTime = timeDateFormat.parse( mTimeKilled ).getTime();
        }
        catch ( ParseException e ) {
            e.printStackTrace();
            // unparsable times rank last
            parsedTime = Long.MAX_VALUE;
        }
        return parsedTime;
    }
}
