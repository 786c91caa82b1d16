/*
 * VIP bonus record whose values, the numeric ones included, are all held as strings, plus a
 * comparator on the type id.
 */
package jp.talveren.rpgplus.common.model;

import java.util.Comparator;

public class VipBonusInfo {

    /**
     * Sorts by type id parsed as an int, largest first: type ids "2" and "5" give 5 - 2 = 3, so
     * the "5" entry comes first. A null or non-numeric type id makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static Comparator<VipBonusInfo> typeIdComparator = new Comparator<VipBonusInfo>() {
        @Override
        public int compare(VipBonusInfo item1, VipBonusInfo item2) {
            int id1 = Integer.parseInt(item1.getTypeId());
            int id2 = Integer.parseInt(item2.getTypeId());
            return id2 - id1;
        }
    };
    
    public String durationMinutes;
    public String id;
    public String itemId;
    public String level;
    public String limitCount;
    public String typeId;

    public String getDurationMinutes() {
        return durationMinutes;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLevel() {
        return level;
    }

    public String getLimitCount() {
        return limitCount;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setDurationMinutes(String durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLimitCount(String limitCount) {
        this.limitCount = limitCount;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}
