/*
 * Shows a modal end-of-day popup for a daily group rank event. The rank string from the event
 * detail is displayed at once, and RewardLoadTask is started to fill in the rank's title, points
 * and reward list after it has read the database.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.StartupPopups;

public final class DailyGroupRankEndPopup extends BaseDialog {
    public DailyGroupRankEndPopup(Context pContext, StartupPopups.DailyGroupRankEventDetail pDetail) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_daily_end_popup"), ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"), pContext, BaseDialog.WindowFlag.MODAL);

        // One listener instance serves both the close button and the okay button.
        final CloseClickListener closeClickListener = new CloseClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(closeClickListener);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button")).setOnClickListener(closeClickListener);

        final TextView rankTextView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rank"));
        rankTextView.setText(pDetail.rank);

        // Long.parseLong throws NumberFormatException for a rank that isn't a plain integer, and
        // by then the rank text has already been set.
        final long rank = Long.parseLong(pDetail.rank);
        final int eventId = pDetail.eventId;
        new RewardLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), eventId, rank).executeFor(getContext());
    }
}
