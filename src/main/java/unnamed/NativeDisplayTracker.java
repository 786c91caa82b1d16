package unnamed;

import android.view.View;

/**
 * Part of the Moat ad measurement SDK: the tracker of a natively drawn ad view and its placement.
 */
final class NativeDisplayTracker {
    final View view;
    final String placementId;
    final com.moat.analytics.mobile.tjy.a activityTracker;
    final com.moat.analytics.mobile.tjy.ap config;

    NativeDisplayTracker(View view, String placementId, com.moat.analytics.mobile.tjy.a activityTracker,
            com.moat.analytics.mobile.tjy.ap config) {
        this.view = view;
        this.placementId = placementId;
        this.activityTracker = activityTracker;
        this.config = config;
    }
}
