/*
 * One reward tier: the last rank it covers and the reward items given up to that rank. Jackson may
 * call the two setters in either order, so each one stamps the tier's end rank onto the items.
 * Either way, every item ends up carrying the tier's endRank as its maxRank.
 */
package jp.talveren.rpgplus.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public class GuildTournamentRewardEntry {

    public int endRank;

    public ArrayList<GuildTournamentRewardItem> rewards = new ArrayList<GuildTournamentRewardItem>();

    @JsonProperty("endRank")
    public void setEndRank( int eRank ) {
        // When "rewards" was read first, the items already present are stamped with the end rank
        // here.
        endRank = eRank;
        if( rewards != null ) {
            applyEndRank( rewards);
            Collections.sort( rewards );
        }
    }

    @JsonSetter("rewards")
    public void setGuildLeaderboard(List<GuildTournamentRewardItem> toParse) {
        for( GuildTournamentRewardItem reward : toParse ) {
            // An endRank of 0 means "endRank" has not been read yet, so the item keeps its default
            // until setEndRank stamps it.
            if( endRank != 0 ) reward.maxRank = endRank;
            rewards.add( reward );
        }
        // Sorting goes by maxRank (see GuildTournamentRewardItem.compareTo), and Collections.sort
        // is stable, so items with equal ranks keep their JSON order.
        Collections.sort( rewards );
    }

    public void applyEndRank( List<GuildTournamentRewardItem> toParse ) {
        Iterator<GuildTournamentRewardItem> it = toParse.iterator();
        while( it.hasNext() ) {
            GuildTournamentRewardItem t = it.next();
            t.maxRank = endRank;
        }
    }

}
