package unnamed;

import android.graphics.PointF;

/**
 * Contains all the data necessary to move a mapObject. Another class has to perform the move based on
 * this data.
 */
public final class MoveEntry {
    /**
     * Timing values use the clock of Game.getStore().getTime(), and duration is in the same units.
     */
    public MapObject sprite;
    public PointF startPos;
    public PointF endPos;
    public int frameIndex;
    public long startTime;
    public long duration;
}
