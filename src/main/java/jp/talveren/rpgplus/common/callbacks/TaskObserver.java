/*
 * Reports the success or failure of a task, identified by its path name.
 */
package jp.talveren.rpgplus.common.callbacks;

public interface TaskObserver {
	void onSucceeded(String pathName);

	void onFailed(String pathName);
}
