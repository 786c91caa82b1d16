/*
 * Describes a bonus group by id: its bonus type, its amount as text, its display text, and whether
 * the amount is a percentage. Equality looks only at the id, and a match copies the other group's
 * details into the receiver. So an instance built with just an id, compared against a filled-in
 * one with the same id, ends up filled in.
 */
package jp.talveren.rpgplus.common.model;

public class BonusGroupInfo {
    public String id;
    public String bonusTypeId;
    /**
     * The amount is kept as a String, not as a number.
     */
    public String bonusAmount;
    public String displayText;
    /**
     * Percent unless set otherwise; both constructors keep this default.
     */
    public boolean isPercent = true;

    public BonusGroupInfo(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // Subclasses of BonusGroupInfo pass this check too.
        if (!BonusGroupInfo.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final BonusGroupInfo other = (BonusGroupInfo) obj;
        // Null ids match each other; id itself is never copied, since it already matches.
        if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
            return false;
        }
        // A matching group takes over the other's bonus details.
        this.bonusTypeId = other.bonusTypeId;
        this.bonusAmount = other.bonusAmount;
        this.displayText = other.displayText;
        this.isPercent = other.isPercent;
        return true;
    }

    public String getBonusAmount() {
        return bonusAmount;
    }

    public String getBonusTypeId() {
        return bonusTypeId;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getId() {
        return id;
    }

    public boolean isPercent() {
        return isPercent;
    }

    public void setBonusAmount(String bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public void setBonusTypeId(String bonusTypeId) {
        this.bonusTypeId = bonusTypeId;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPercent(boolean isPercent) {
        this.isPercent = isPercent;
    }

    public BonusGroupInfo() {
    }

}
