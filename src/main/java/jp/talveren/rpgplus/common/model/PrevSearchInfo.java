/*
 * Search settings keyed by a type-and-level string, with a bonus amount, a duration in minutes and
 * a limit count.
 */
package jp.talveren.rpgplus.common.model;

public class PrevSearchInfo {
    public String typeAndLevel;
    public int bonusAmount;
    public int durationMinutes;
    public int limitCount;

    public PrevSearchInfo() {}

    public PrevSearchInfo(String typeAndLevel) {
        this.typeAndLevel = typeAndLevel;
    }

    /**
     * Two objects are equal when both typeAndLevel strings are null or equal; the other fields are
     * ignored. On a match, equals also copies bonusAmount, durationMinutes and limitCount from the
     * other object into this one, so calling it changes the receiver. For example, new
     * PrevSearchInfo("a").equals(stored), where stored holds limit 3, leaves the receiver's
     * limitCount at 3. Subclass instances pass the type check.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!PrevSearchInfo.class.isAssignableFrom(o.getClass())) {
            return false;
        }

        PrevSearchInfo other = (PrevSearchInfo) o;

        if (this.typeAndLevel == null ? other.typeAndLevel != null : !this.typeAndLevel.equals(other.typeAndLevel)) {
            return false;
        }

        this.bonusAmount = other.bonusAmount;
        this.durationMinutes = other.durationMinutes;
        this.limitCount = other.limitCount;

        return true;
    }

    public int getBonusAmount() {
        return bonusAmount;
    }

    public int getDurationMinutes() {
        return durationMinutes;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public String getTypeAndLevel() {
        return typeAndLevel;
    }

    public void setBonusAmount(int bonusAmount) {
        this.bonusAmount = bonusAmount;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public void setTypeAndLevel(String typeAndLevel) {
        this.typeAndLevel = typeAndLevel;
    }
}
