package unnamed;

import android.database.Cursor;

import jp.talveren.marketing.data.Event;

/**
 * A stored marketing event for the analytics endpoint; Event.fromCursor fills its url, dates and
 * payload from the cursor's row.
 */
public final class AnalyticsEvent extends Event {
    public AnalyticsEvent(Cursor cursor) {
    }
}
