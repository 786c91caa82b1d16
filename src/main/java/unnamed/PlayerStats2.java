package unnamed;

import java.io.Serializable;
import java.util.Map;

/**
 * A change of the player's stats: what a job, purchase, goal or loot adds to (or, negative, takes
 * from) the player's gold, money, respect, mafia, energy, stamina, experience, level, maximum
 * energy and stamina, defense, attack, skill points and lockboxes, and the item counts. The
 * player's stats hold the sum of such changes until the server confirms them; commands send them
 * as their player delta.
 */
public final class PlayerStats2 implements Serializable {
    public long gold;
    public long money;
    public long respect;
    public int mafia;
    public int energy;
    public int stamina;
    public int level;
    public int maxEnergy;
    public int maxStamina;
    public int defense;
    public int attack;
    public int skillPoints;
    public int lockboxes;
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
    /** Goals completed by a VIP player in the collect this summary adds up. */
    public int goalsCompleted;
    /**
     * Adding stats from another object stores that object's ItemCount instances here, so the two
     * objects then share them.
     */
    public final Map<Integer, ItemCount> itemCounts = new NullKeyMap<Integer, ItemCount>();

    public final void addStats( PlayerStats2 stats2 ) {
        gold += stats2.gold;
        money += stats2.money;
        respect += stats2.respect;
        mafia += stats2.mafia;
        energy += stats2.energy;
        stamina += stats2.stamina;
        level += stats2.level;
        maxEnergy += stats2.maxEnergy;
        maxStamina += stats2.maxStamina;
        defense += stats2.defense;
        attack += stats2.attack;
        skillPoints += stats2.skillPoints;
        lockboxes += stats2.lockboxes;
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
        goalsCompleted += stats2.goalsCompleted;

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
