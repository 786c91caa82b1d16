package unnamed;

/**
 * {@link AnalyticsSession} holder.
 */
public final class AnalyticsProvider
{
	private static AnalyticsSession tracker;

	/**
	 * Gets a {@link AnalyticsSession} that can be used to track events.
	 *
	 * @return the {@link AnalyticsSession}
	 */
	public static synchronized AnalyticsSession getInstance()
	{
		// Synchronized lazy creation makes concurrent first callers share one session.
		if (tracker == null)
		{
			tracker = new AnalyticsSession();
		}
		return tracker;
	}

	/**
	 * Sends an analytics event by using {@link AnalyticsProvider#getInstance() the tracker} available,
	 * if that tracker is enabled.
	 *
	 * @param event the event to be tracked
	 * @see AnalyticsProvider#getInstance()
	 */
	public static void trackEvent(GameEvent event)
	{
		AnalyticsSession tracker = getInstance();
		// Events sent while the session is disabled are dropped, not queued.
		if (tracker.isTracking())
		{
			tracker.handler.trackEvent(event);
		}
	}
}
