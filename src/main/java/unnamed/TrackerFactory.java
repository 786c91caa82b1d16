package unnamed;

/**
 * Part of the Moat ad measurement SDK: the maker of the ad trackers (web view and native display
 * trackers), which share its activity tracker.
 */
final class TrackerFactory {
    final com.moat.analytics.mobile.tjy.a activityTracker;

    TrackerFactory(com.moat.analytics.mobile.tjy.a activityTracker) {
        this.activityTracker = activityTracker;
    }
}
