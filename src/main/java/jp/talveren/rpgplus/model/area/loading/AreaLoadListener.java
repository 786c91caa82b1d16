/*
 * Reports an area load's outcome: a failure id or the MapArea.
 */
package jp.talveren.rpgplus.model.area.loading;

import unnamed.MapArea;

public interface AreaLoadListener {
    public void onAreaLoadFailure(int failureId);

    public void onAreaLoadSuccess(MapArea area);
}
