package com.lorsarix.framework.util.tasks;

import java.util.Map;

/**
 * Receives a task set's final results map, or a failure notice.
 */
public interface TaskSetObserver {
    public void onSucceess(Map<String, Object> results);

    public void onFailure();
}
