/*
 * Callbacks for game lifecycle events, including the start and end of travel.
 */
package jp.talveren.rpgplus.common.callbacks;

public interface GameLifecycle {
	void onRestart();

	void onStart();

	void onStop();

	void onExit();

	void onTravelStart();

	void onTravelEnd();
}
