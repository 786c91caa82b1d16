/*
 * Holds lists of bonus, carrier, VIP and item rows and looks rows up by id with linear scans. Each
 * lookup returns the first matching row, or a freshly built default instance when none matches, so
 * callers never get null back. getBonusGroupForCarrier chains two scans: carrier id to the
 * carrier's group id, then group id to the group. The public lists must be assigned before any
 * lookup, because each scan iterates its list directly.
 */
package unnamed;

import java.util.List;

import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.VipBonusType;

public final class BonusTables {
    public List<BonusType> bonusTypes;
    public List<BonusGroup> bonusGroups;
    public List<BonusCarrier> bonusCarriers;
    public List<VipBonusType> vipBonusTypes;
    public List<Item> items;

    public BonusTables() {
    }

    /**
     * Scans in list order, so with duplicate ids the earliest row wins; an unmatched id yields a
     * new empty Item rather than null.
     */
    public final Item getItemById(int objectId) {
        Item result = new Item();

        for (Item item : items) {
            if (item.mId == objectId) {
                result = item;
                break;
            }
        }
        return result;
    }

    public final VipBonusType getVipBonusTypeById(int level) {
        VipBonusType result = new VipBonusType();
        for (VipBonusType vipBonusType : vipBonusTypes) {
            if (vipBonusType.id == level) {
                result = vipBonusType;
                break;
            }
        }
        return result;
    }

    /**
     * If no carrier matches, or the carrier's group id matches no group, the result is a new empty
     * BonusGroup, so callers cannot tell the two misses apart.
     */
    public final BonusGroup getBonusGroupForCarrier(int objectId) {
        BonusGroup result = new BonusGroup();
        BonusCarrier bonusCarrier = null;
        for (BonusCarrier carrier : bonusCarriers) {
            if (carrier.mCarrierId == objectId) {
                bonusCarrier = carrier;
                break;
            }
        }
        if (bonusCarrier != null) {
            for (BonusGroup bonusGroup : bonusGroups) {
                if (bonusGroup.mId == bonusCarrier.mBonusGroupId) {
                    result = bonusGroup;
                    break;
                }
            }
        }

        return result;
    }

    public final BonusType getBonusTypeById(int objectId) {
        BonusType result = new BonusType();
        for (BonusType bonusType : bonusTypes) {
            if (bonusType.mId == objectId) {
                result = bonusType;
                break;
            }
        }
        return result;
    }
}
