/*
 * Shows or hides the King of the Hill HUD icon, its background and the event timer. They are
 * visible only once the tutorial is done, or skipped by resource, and only while an event is
 * running. For a running event, refreshHud sets up the timer's end time and listeners. Its tick
 * listener calls refreshHud again whenever the hottime state flips, and the time-up listener
 * refreshes and then broadcasts that the event ended. The hsrActive field holds the last hottime
 * state the listener saw, so a refresh runs only on a change.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.uilib.text.TimerTextView;

public final class KingOfTheHillHud {
    /**
     * Starts false, so if hottime is already active on the first tick, that tick causes one
     * refresh.
     */
    boolean hsrActive = false;

    /**
     * Update the koth hud by showing/hiding the appropriate elements based on whether we have a KOTH event.
     */
    public final void refreshHud(final Activity activity) {
        // Either a finished tutorial or the skip_tutorial resource flag turns updates on.
        boolean shouldUpdate = TutorialManager.getInstance().isTutorialComplete() || activity.getResources().getBoolean(R.bool.skip_tutorial);
        int visibility = shouldUpdate ? View.VISIBLE : View.GONE;
        FormattingTimerTextView eventTimer = (FormattingTimerTextView) activity.findViewById(R.id.remaining_king_of_the_hill_event_time);
        final KingHillState kingHillState = KingHillState.getInstance();

        // Initialize the event timer
        if (shouldUpdate) {
            if (kingHillState.isEventRunning()) {
                // Initialize event timer
                FormattingTimerTextView timerView = (FormattingTimerTextView) activity.findViewById(R.id.remaining_king_of_the_hill_event_time);
                // The timer is set up again on every refresh, and the new listeners replace the
                // old ones.
                timerView.setFixedFieldsNum(2);
                timerView.endTime = KingHillState.getInstance().getEventEndTime();
                timerView.timeChangedListener = new TimerTextView.OnTimeChangedListener() {
                    @Override
                    public final void onTimeChanged(long diff) {
                        //Refresh the elements if the HSR Status has changed
                        boolean hsrActiveNew = KingHillState.getInstance().hasActiveHottime();
                        // Only a change refreshes: false then true refreshes once, and later ticks
                        // that stay true do nothing, which keeps refreshHud from running on every
                        // tick.
                        if (hsrActive && !hsrActiveNew) {
                            hsrActive = false;
                            refreshHud(activity);
                        }
                        else if (!hsrActive && hsrActiveNew) {
                            hsrActive = true;
                            refreshHud(activity);
                        }
                    }
                };
                timerView.timeUpListener = new TimerTextView.OnTimeUpListener() {
                    @Override
                    public final void onTimeUp() {
                        refreshHud(activity);
                        // Local broadcast sent after the HUD has been hidden, for any receiver
                        // listening for this action.
                        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("jp.talveren.kingofthehill.event_ended"));
                    }
                };
            } else {
                // A tutorial-complete player still has the HUD hidden when no event is running;
                // clearing timeUpListener stops a stale end-of-event callback.
                visibility = View.GONE;
                eventTimer.timeUpListener = null;
            }
        }

        View koth_icon_background = activity.findViewById(R.id.king_of_the_hill_icon_wrapper);
        ImageView koth_icon = (ImageView) activity.findViewById(R.id.king_of_the_hill_icon);

        // The icon is chosen even when the HUD ends up hidden.
        if(kingHillState.hasActiveHottime()) {
            koth_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.hud_icon_hsr));
        }
        else {
            koth_icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.koth_hud_icon));
        }

        koth_icon_background.setVisibility(visibility);
        koth_icon.setVisibility(visibility);
        eventTimer.setVisibility(visibility);
    }

    public static final class HudHolder {

    }
}
