/*
 * Declares travel to an enum destination with a data map and a task observer, add and remove of
 * travel listeners, and a getter for the current map area.
 */
package jp.talveren.rpgplus.mvc;

import java.util.Map;

import jp.talveren.rpgplus.common.callbacks.TaskObserver;

import unnamed.MapArea;

public interface AreaManager {
    void travelTo(Enum destination, Map<String, Object> data, TaskObserver cb);

    void add(TravelListener l);

    void remove(TravelListener l);

    MapArea current();
}
