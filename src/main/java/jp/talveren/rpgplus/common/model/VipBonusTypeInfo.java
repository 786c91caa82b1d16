/*
 * VIP bonus type identified by id, with a display format string.
 */
package jp.talveren.rpgplus.common.model;

public class VipBonusTypeInfo {
    public String displayFormat;
    public String id;

    public VipBonusTypeInfo() {}

    public VipBonusTypeInfo(String id) {
        this.id = id;
    }

    /**
     * Equal when both ids are null or equal, with the display format ignored. On a match the
     * receiver also takes the other object's displayFormat, so equals changes the object it is
     * called on.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!VipBonusTypeInfo.class.isAssignableFrom(o.getClass())) {
            return false;
        }

        VipBonusTypeInfo other = (VipBonusTypeInfo) o;

        if (this.id == null ? other.id != null : !this.id.equals(other.id)) {
            return false;
        }

        this.displayFormat = other.displayFormat;

        return true;
    }

    public String getDisplayFormat() {
        return displayFormat;
    }

    public String getId() {
        return id;
    }

    public void setDisplayFormat(String displayName) {
        this.displayFormat = displayName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
