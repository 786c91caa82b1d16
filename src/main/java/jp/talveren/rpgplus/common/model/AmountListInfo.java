/*
 * Mutable holder for a current amount, a previous amount and a text suffix, exposed both as public
 * fields and through matching getters and setters.
 */
package jp.talveren.rpgplus.common.model;

public class AmountListInfo {
    public int currentAmmount;
    public int preAmount;
    public String suffix;

    public int getCurrentAmmount() {
        return currentAmmount;
    }

    public int getPreAmount() {
        return preAmount;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setCurrentAmmount(int currentAmmount) {
        this.currentAmmount = currentAmmount;
    }

    public void setPreAmount(int preAmount) {
        this.preAmount = preAmount;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
