/*
 * Shows a modal start-of-event dialog for a daily group rank event, with the boss name, the boss
 * portrait and a live countdown to the event end. The fight button opens the hard-core boss screen
 * from the calling activity and then dismisses the dialog. Each show starts a background load of
 * the event's rewards, and the countdown runs from construction until onStop.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.hardcoreboss.HardCoreBossActivity;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.StartupPopups;
import jp.talveren.rpgplus.game.activities.CCActivity;

public final class HardCoreBossStartPopup extends BaseDialog {
    private final Context context;
    private final StartupPopups.DailyGroupRankEventDetail detail;
    private final FormattingTimerTextView timerView;

    public HardCoreBossStartPopup(final CCActivity activity, final StartupPopups.DailyGroupRankEventDetail detail) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_event_start_popup"), ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"), activity, BaseDialog.WindowFlag.MODAL);
        this.context = activity;
        this.detail = detail;
        this.timerView = (FormattingTimerTextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
        // The pattern renders four integers as days, then hours, minutes and seconds padded to two
        // digits, so 1, 2, 5 and 9 give "1d:02h:05m:09s".
        this.timerView.setTimeFormat("%1$dd:%2$02dh:%3$02dm:%4$02ds");
        // eventEndTime is in seconds while endTime is in milliseconds, so 90 becomes 90000.
        this.timerView.endTime = detail.eventEndTime * 1000L;
        this.timerView.startTicking(1000);
        final CloseClickListener closeListener = new CloseClickListener(this);
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(closeListener);
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "fight_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The activity is started for a result, so the calling activity's onActivityResult
                // receives its outcome under request code 1338.
                activity.startActivityForResult(new Intent(activity, HardCoreBossActivity.class), 1338);
                HardCoreBossStartPopup.this.dismiss();
            }
        });
        ((TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "boss_name"))).setText(detail.bossName);
        ((RPGPlusAsyncImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "boss_image"))).loadPath(ImagePaths.epicBossPortraitPath(detail.cacheKey));
    }

    @Override
    public void show() {
        super.show();
        final Context context = this.context;
        final StartupPopups.DailyGroupRankEventDetail detail = this.detail;
        // The reward load starts only when both fields are non-null, and it starts again on every
        // call to show.
        if (context != null && detail != null) {
            new StartPopupRewardLoadTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), detail, context).executeFor(context);
        }
    }

    @Override
    protected void onStop() {
        // Stopping the timer here keeps it from ticking on after the dialog has stopped.
        if (this.timerView != null) {
            this.timerView.stopTicking();
        }
        super.onStop();
    }
}
