package jp.talveren.rpgplus.util;

/**
 * Interface for task observers.
 */

public interface TaskObserver {
    /**
     * Called when the task completes; the message describes the outcome.
     */
    void onSucceeded(String message);

    void onFailed(String error);
}
