/*
 * Shows a modal end-of-event dialog for a daily group rank event. Its close and okay buttons share
 * one listener that closes the dialog, and the rank view shows the event's rankPoints string. A
 * background task then loads rewards into this dialog using the event id and that value.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.StartupPopups;

public final class HardCoreBossEndPopup extends BaseDialog {
    public HardCoreBossEndPopup(Context context, StartupPopups.DailyGroupRankEventDetail eventDetails) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_event_end_popup"), ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"), context, BaseDialog.WindowFlag.MODAL);
        final CloseClickListener closeListener = new CloseClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(closeListener);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button")).setOnClickListener(closeListener);
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rank"))).setText(eventDetails.rankPoints);
        // The same string shown above is parsed as a long for the reward lookup, so rankPoints
        // must hold a plain integer such as "1250"; anything else makes the constructor throw
        // NumberFormatException.
        final long rank = Long.parseLong(eventDetails.rankPoints);
        final int eventId = eventDetails.eventId;
        new EndPopupRewardsLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), eventId, rank).executeFor(getContext());
    }
}
