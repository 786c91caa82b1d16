package unnamed;

import jp.talveren.rpgplus.data.PlayerBonus;
import jp.talveren.rpgplus.data.databaserow.BonusType;

/**
 * An entry representing a bonus a player owns and the bonus data
 */
public final class PlayerBonusEntry {
    /**
     * The type of bonus this is
     */
    public final BonusType bonusType;
    /**
     * The bonus data this entry represents
     */
    public final PlayerBonus playerBonus;

    public PlayerBonusEntry(final BonusType bonusType, final PlayerBonus playerBonus) {
        this.bonusType = bonusType;
        this.playerBonus = playerBonus;
    }

    /**
     * Read through from playerBonus, so a null playerBonus throws.
     */
    public final double getMultiplier() {
        return this.playerBonus.mMultiplier;
    }
}
