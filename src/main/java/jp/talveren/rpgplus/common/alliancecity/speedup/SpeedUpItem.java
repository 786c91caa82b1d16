/*
 * Describes a timed alliance-city job that can be sped up: its map id, start date, initial and
 * remaining seconds, id and a type from the constants here, which BuildingSpeedUpActivity maps to
 * a server function.
 */
package jp.talveren.rpgplus.common.alliancecity.speedup;

public interface SpeedUpItem {
    public final static int UNKNOWN = -1;
    public final static int UPGRADE = 0;
    public final static int PRODUCE_RESOURE = 1;
    public final static int PRODUCE_MATERIAL = 2;
    public final static int RESEARCH = 3;

    public int getAcMapId();

    public void setAcMapId(int acMapId);

    public String getStartDate();

    public long getInitialSecondsToComplete();

    public long getSecondsToComplete();

    public void setSecondsToComplete(long secondsToComplete);

    public int getId();

    public int getType();

    public long getTimeLeft();

    public void setTimeLeft(long timeLeft);
}
