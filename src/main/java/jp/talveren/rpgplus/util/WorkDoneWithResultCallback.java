package jp.talveren.rpgplus.util;

/**
 * Used in cases where there is a return result from the task
 */
public interface WorkDoneWithResultCallback {
    /**
     * Receives the task's boolean outcome when the work finishes.
     */
    void onWorkDone(boolean result);
}
