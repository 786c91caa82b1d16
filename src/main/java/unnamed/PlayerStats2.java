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

    public final void addStats( PlayerStats2 other ) {
        gold += other.gold;
        money += other.money;
        respect += other.respect;
        mafia += other.mafia;
        energy += other.energy;
        stamina += other.stamina;
        level += other.level;
        maxEnergy += other.maxEnergy;
        maxStamina += other.maxStamina;
        defense += other.defense;
        attack += other.attack;
        skillPoints += other.skillPoints;
        lockboxes += other.lockboxes;
        experience += other.experience;
        cashEarned += other.cashEarned;
        moneyStolen += other.moneyStolen;
        kills += other.kills;
        goldEarned += other.goldEarned;
        deaths += other.deaths;
        bounties += other.bounties;
        jobs += other.jobs;
        hits += other.hits;
        losses += other.losses;
        wins += other.wins;
        crimes += other.crimes;
        respectEarned += other.respectEarned;
        goalsCompleted += other.goalsCompleted;

        for ( Integer key : other.itemCounts.keySet() ) {
            if ( itemCounts.containsKey( key ) ) {
                // An existing entry is changed in place, so any other object holding the same
                // ItemCount sees the new total.
                itemCounts.get( key ).count += other.itemCounts.get( key ).count;
            } else {
                itemCounts.put( key, other.itemCounts.get( key ) );
            }
        }

        heists += other.heists;
    }
}
