package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.StartupPopups;

/**
 * Modal dialog shown when a hard core boss event ends, listing the rank points earned and every
 * reward tier those points reached.
 */
public final class HardCoreBossEndPopup extends BaseDialog {
    public HardCoreBossEndPopup(Context context, StartupPopups.DailyGroupRankEventDetail eventDetails) {
        super(ResourceIds2.getResourceId(ResourceIds2.layoutClass, "hard_core_boss_event_end_popup"), ResourceIds2.getResourceId(ResourceIds2.styleClass, "Theme_Translucent"), context, BaseDialog.WindowFlag.MODAL);
        final CloseClickListener closeListener = new CloseClickListener(this);
        findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "close_button")).setOnClickListener(closeListener);
        findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "okay_button")).setOnClickListener(closeListener);
        ((TextView) findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "rank"))).setText(eventDetails.rankPoints);
        // The rank string is parsed only after it is shown, so a non-numeric value throws here
        // with the text already set and the reward lookup never started.
        final long rank = Long.parseLong(eventDetails.rankPoints);
        final int eventId = eventDetails.eventId;
        // Rewards load on the database agent's background thread; the list view is filled later in
        // the task's onPostExecute.
        new EndPopupRewardsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), eventId, rank).executeFor(getContext());
    }
}
