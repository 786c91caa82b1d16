/*
 * Callback told of success, with a map of named objects, or of failure.
 */
package jp.talveren.rpgplus.util.tasks;

import java.util.Map;

public interface TaskSetObserver {
    void onSucceess(Map<String,Object> map);
    void onFailure();
}
