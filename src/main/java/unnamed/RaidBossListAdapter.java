/*
 * Binds each active raid boss fight to a list row showing portrait, name, level, health bar and a
 * countdown to the boss escaping. Rows and their listeners are rebuilt on every getView call. When
 * the countdown ends, the fight is removed from RaidBossManager's active list and the owning
 * BossTabFragment refreshes. Pressing a row's fight button stores the entry as RaidBossManager's
 * active fight before starting the battle activity. The activity and fragment are held weakly, and
 * each callback checks that they are still present.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossActiveFight;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossBattleActivity;
import jp.talveren.uilib.text.TimerTextView;
import jp.talveren.uilib.utils.ProgressBarUtil;

/**
 * Adapter backing a ListView that shows the player currently active fights.
 */
final public class RaidBossListAdapter extends ArrayAdapter<ActiveFightEntry> {

    /**
     * The parent activity.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * Kept weak so a pending escape timer does not keep the fragment alive.
     */
    private final WeakReference<BossTabFragment> fragmentRef;

    /**
     * Construct the list adapter for displaying active fights
     */
    public RaidBossListAdapter(BossTabFragment fragment, List<ActiveFightEntry> activeFightsList) {
        super(fragment.getActivity(), -1, activeFightsList);
        this.activityRef = new WeakReference<Activity>(fragment.getActivity());
        this.fragmentRef = new WeakReference<BossTabFragment>(fragment);
    }

    /**
     * Update active fight row.
     */
    @Override
    public final View getView(final int position, View v, ViewGroup parent) {
        // Do nothing if reference to the parent lost.
        Activity parentActivity = this.activityRef.get();
        // Without the activity no fight listener can be built, so the row is returned as given.
        if (parentActivity == null) {
            return v;
        }

        // Inflate the view if necessary
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            // Layouts, ids and strings are resolved by name through ResourceLookup rather than
            // generated R constants.
            v = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "raid_boss_select_list_item"), null);
        }

        if (this.getCount() > 0) {
            RPGPlusAsyncImageView portrait = (RPGPlusAsyncImageView) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "portrait"));
            TextView name = (TextView) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            TextView level = (TextView) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "level"));
            ProgressBar healthBar = (ProgressBar) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "health_progress_bar"));
            FormattingTimerTextView escapeTimer = (FormattingTimerTextView) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "escape_timer"));

            final ActiveFightEntry entry = this.getItem(position);
            RaidBoss raidBoss = entry.boss;
            RaidBossActiveFight details = entry.activeFight;

            String levelText = this.getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "level_x_boss"), raidBoss.mLevel);
            // The appended suffix uses positional arguments 2, 3 and 4 padded to two digits, so
            // values 1, 2 and 5 render as "01h:02m:05s".
            String timerText = this.getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "escapes_in")) + " %2$02dh:%3$02dm:%4$02ds";
            
            portrait.loadPath(ImagePaths.raidBossImagePath(raidBoss.mBossIcon));
            name.setText(this.getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_boss_name"), raidBoss.mName));
            level.setText(levelText);
            ProgressBarUtil.updateProgressBar(healthBar, details.currentHealth, raidBoss.mDefeatDamage);
            escapeTimer.setTimeFormat(timerText);
            // The escape moment is the fight start plus the boss's defeat time in seconds
            // converted to milliseconds; a defeat time of 3600 ends the timer one hour after the
            // start.
            escapeTimer.endTime = details.startTime.getTime() + raidBoss.mDefeatTime * DateUtils.SECOND_IN_MILLIS;
            // Reassigned on each bind because recycled rows would otherwise keep the listener for
            // the entry they showed before.
            escapeTimer.timeUpListener = new TimerTextView.OnTimeUpListener() {

                @Override
                public void onTimeUp() {
                    // Dropping the entry from the manager's list means a refresh no longer shows
                    // the escaped boss.
                    RaidBossManager.getInstance().activeFightList.remove(entry);
                    //refetch data so the player will be unable to attack an escaped boss.
                    BossTabFragment fragment = RaidBossListAdapter.this.fragmentRef.get();
                    if(fragment != null) {
                        fragment.refresh();
                    }
                }
            };

            View button = v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "fight_button"));
            // A fresh listener per bind ties the button to this position's entry even when the row
            // view is recycled.
            FightClickListener clickListener = new FightClickListener(parentActivity, entry);
            button.setOnClickListener(clickListener);
            // Redraws the countdown immediately with the new end time instead of waiting for the
            // next tick.
            escapeTimer.refreshText();
        }

        return v;
    }
    /**
     * Click listener for the fight button of an active fight.
     */
    static final class FightClickListener implements View.OnClickListener {
        private final ActiveFightEntry entry;
        /**
         * The parent activity.
         */
        private final WeakReference<Activity> activityRef;

        public FightClickListener(Activity parentActivity, ActiveFightEntry entry) {
            this.entry = entry;
            this.activityRef = new WeakReference<Activity>(parentActivity);
        }

        /**
         * When the button is clicked we want to continue the active fight.
         */
        @Override
        public void onClick(View view) {
            // The battle activity reads the chosen fight from the manager, so this must be set
            // before the activity starts.
            RaidBossManager.getInstance().activeFight = entry;
            Activity parentActivity = activityRef.get();
            if(parentActivity != null) {
                // The result is delivered to the parent activity under request code 600.
                parentActivity.startActivityForResult(new Intent(parentActivity, RaidBossBattleActivity.class), 600);
            }
        }
    }
}
