package unnamed;

import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.VipBonus;
import jp.talveren.rpgplus.data.databaserow.VipBonusType;

/**
 * The game data behind one VIP bonus: its row, its VIP bonus type, the bonus group of the item
 * that carries it (amount and display text), that group's bonus type (display name) and the
 * carrier item itself (image).
 */
public class VipBonusDefinition {
    public final VipBonus stats;
    public final VipBonusType bonusType;
    public final BonusGroup display;
    public final BonusType displayString;
    public final Item image;

    public VipBonusDefinition(VipBonus stats, VipBonusType bonusType, BonusGroup display,
            BonusType displayString, Item image) {
        this.stats = stats;
        this.bonusType = bonusType;
        this.display = display;
        this.displayString = displayString;
        this.image = image;
    }
}
