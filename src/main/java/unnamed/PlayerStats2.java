package unnamed;

import java.io.Serializable;
import java.util.Map;

public final class PlayerStats2 implements Serializable {
    public long experience;
    public long cashEarned;
    public long moneyStolen;
    public int kills;
    public int goldEarned;
    public int deaths;
    public int bounties;
    public int jobs;
    public int hits;
    public int losses;
    public int wins;
    public int crimes;
    public int respectEarned;
    public int heists;
    /**
     * Adding stats from another object stores that object's ItemCount instances here, so the two
     * objects then share them.
     */
    public final Map<Integer, ItemCount> itemCounts = new NullKeyMap<Integer, ItemCount>();

    public final void addStats( PlayerStats2 stats2 ) {
        experience += stats2.experience;
        cashEarned += stats2.cashEarned;
        moneyStolen += stats2.moneyStolen;
        kills += stats2.kills;
        goldEarned += stats2.goldEarned;
        deaths += stats2.deaths;
        bounties += stats2.bounties;
        jobs += stats2.jobs;
        hits += stats2.hits;
        losses += stats2.losses;
        wins += stats2.wins;
        crimes += stats2.crimes;
        respectEarned += stats2.respectEarned;

        for ( Integer key : stats2.itemCounts.keySet() ) {
            if ( itemCounts.containsKey( key ) ) {
                // An existing entry is changed in place, so any other object holding the same
                // ItemCount sees the new total.
                itemCounts.get( key ).count += stats2.itemCounts.get( key ).count;
            } else {
                itemCounts.put( key, stats2.itemCounts.get( key ) );
            }
        }

        heists += stats2.heists;
    }
}
