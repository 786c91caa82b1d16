/*
 * Links a carrier id to a bonus group id. Two instances are equal when their carrier ids match,
 * and a match also changes the object that equals is called on.
 */
package jp.talveren.rpgplus.common.model;

public class BonusCarrierInfo {
    public String bonusGroupId;
    public String carrierId;

    public BonusCarrierInfo(String carrierId) {
        this.carrierId = carrierId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // isAssignableFrom lets subclasses of BonusCarrierInfo match as well.
        if (!BonusCarrierInfo.class.isAssignableFrom(obj.getClass())) {
            return false;
        }
        final BonusCarrierInfo other = (BonusCarrierInfo) obj;
        // Two null carrier ids count as equal; otherwise String.equals decides.
        if ((this.carrierId == null) ? (other.carrierId != null) : !this.carrierId.equals(other.carrierId)) {
            return false;
        }
        // A matching carrier takes over the other's bonus group.
        this.bonusGroupId = other.bonusGroupId;
        // Argument order matters here: a.equals(b) gives a the group of b, while b.equals(a) gives
        // b the group of a.
        return true;
    }

    public String getBonusGroupId() {
        return bonusGroupId;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setBonusGroupId(String bonusGroupId) {
        this.bonusGroupId = bonusGroupId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public BonusCarrierInfo() {
    }

}
