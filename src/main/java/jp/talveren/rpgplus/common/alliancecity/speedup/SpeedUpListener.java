/*
 * Receives a chosen speed-up: its id, the seconds it removes and a gold flag.
 */
package jp.talveren.rpgplus.common.alliancecity.speedup;

public interface SpeedUpListener {
    public void speedUp(int speedUpId, long reducedSeconds, boolean useGold);
}
