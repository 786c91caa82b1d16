package jp.talveren.rpgplus.util;

/**
 * Used in cases where there isn't a meaningful return result from the task
 */
public interface WorkDoneCallback {
    /**
     * Invoked once the task finishes, carrying no result value.
     */
    void onWorkDone();
}
