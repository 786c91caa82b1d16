package com.lorsarix.crimecity.game.job;

import com.lorsarix.crimecity.game.model.CCMapJob;

/**
 * Notified when the player has performed a map job.
 */
public interface JobObserver
{
	/**
	 * Job has been performed by the player.
	 *
	 * @param mapJob
	 */
    boolean onJobPerformed(final CCMapJob mapJob);
}
