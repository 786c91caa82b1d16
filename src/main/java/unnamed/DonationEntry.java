package unnamed;

import java.util.HashMap;

import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * One member's total donations, built by DonationLoadTask.
 */
public final class DonationEntry {

    /** The player's donations. A map from item to amount. */
    public HashMap<Item, Long> donations;

    /** The guild member info of the donating player. */
    public GuildMember member;
}
