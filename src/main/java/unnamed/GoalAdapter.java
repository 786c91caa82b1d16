package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.EpicBoss;

/**
 * Adapter for CcGoal. This adapter displays one goal on one view.
 */
public final class GoalAdapter extends BaseAdapter {

    // Goal entries shown in the browser
    public List<GoalEntry> goals;
    // Epic boss shown in the placeholder goal cell
    public EpicBoss epicBoss;
    /**
     * Only getView reads this field, and it overwrites it each time an epic boss cell is built. It
     * holds the end time of the most recent epic boss countdown.
     */
    private final Context context;
    private long timerEndMs;

    /**
     * Goals and epic boss start as null. getCount reports 0 until the caller assigns goals.
     */
    public GoalAdapter(Context p) {
        context = p;
        goals = null;
        epicBoss = null;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list view asks for no cells before goals is
        // assigned.
        return goals == null ? 0 : goals.size();
    }

    @Override
    public final Object getItem(int position) {
        // Throws on a null list or an out-of-range position. The list view only asks for positions
        // below getCount.
        return goals.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position itself. getView relies on this when it calls
        // goals.get(getItemId(position)).
        return position;
    }

    /**
     * This method handles the formatting of each cell in the Goal Browser. There are three types of goals in the browser:
     * the epic boss placeholder goal with a countdown, a limited time goal with a countdown, or a basic goal.
     * <p>
     * -Returns a blank view if there were no goals to be displayed or the entry is missing.
     * -Returns the epic boss cell for the epic boss placeholder goal
     * -Returns the limited time cell for limited time goals
     * -Returns a basic display otherwise
     */
    @Override
    public final View getView(int position, View recycledView, ViewGroup parent) {
        View retval = null;
        // A null entry at this position gets an empty placeholder view instead of an exception
        // further down.
        if (goals == null || goals.isEmpty() || goals.get((int) getItemId(position)) == null) {
            retval = new View(context);
        } else {
            ViewHolder holder = null;
            TextView tv;
            View convertView = recycledView;

            // Only basic cells are tagged with a ViewHolder. Special cells are inflated without a
            // tag, so a recycled special cell falls through to a fresh inflate here.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.goal_browser_table_view_cell, parent, false);
                holder.icon = (RPGPlusAsyncImageView) convertView.findViewById(R.id.siv_goal_icon);
                holder.label = (TextView) convertView.findViewById(R.id.goal_label_textview);
                holder.newIcon = (ImageView) convertView.findViewById(R.id.goal_new_icon_imageview);
                holder.progressIcon = (ImageView) convertView.findViewById(R.id.goal_progress_icon_imageview);
                holder.statusLabel = (TextView) convertView.findViewById(R.id.goal_status_label_textview);
                // The tag lets the next call for a recycled basic cell skip inflating and the
                // findViewById lookups.
                convertView.setTag(holder);
            }
            GoalEntry arrayEntry = goals
                    .get((int) this.getItemId(position));

            // checking if what is being presented is a special boss goal as opposed to a regular goal
            if (arrayEntry.goal.name.equals("EPIC_BOSS_PLACEHOLDER_GOAL")) {
                // A separate layout replaces the recycled or basic view. This cell is never tagged
                // and ignores the holder.
                convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.epic_boss_goal_table_view_cell, parent, false);

                // Set icon
                RPGPlusAsyncImageView iconView = (RPGPlusAsyncImageView) convertView.findViewById(R.id.epic_boss_goal_icon);
                if (epicBoss != null) {
                    iconView.loadPath(ImagePaths.epicBossIconPath(epicBoss.mCacheKey));
                }

                // Set the time remaining text
                FormattingTimerTextView timerText = (FormattingTimerTextView) convertView.findViewById(R.id.epic_boss_goal_timer_textview);
                timerText.setVisibility(View.VISIBLE);
                // With no boss or no battle end date, the countdown ends at the current server
                // time, so it shows no time left.
                timerEndMs = epicBoss != null && epicBoss.mBattleEndDate != null ? epicBoss.mBattleEndDate.getTime() : Game.getStore()
                        .getServerTime();
                // text displayed after the time
                final String postTimeRemaningText = context.getString(R.string.epic_boss_event_timer_post_time_string);
                // The formatter is rebuilt on every bind. The day pattern is upper case here,
                // while limited time goals use "Days".
                CountdownTimeFormatter timeFormatter = new CountdownTimeFormatter("", "%d DAYS", "%dh:%02dm:%02ds", postTimeRemaningText);
                timerText.setTimeFormatter(timeFormatter);
                // The end time must be set before startTimer so the first tick counts down to this
                // cell's deadline.
                timerText.endTime = timerEndMs;
                timerText.startTicking(1000);
            } else {
                // Limited time goals also get their own untagged layout, so the holder fields stay
                // unused for them.
                if (arrayEntry.goal.isTimeLimited()) {
                    convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.limited_time_goal_browser_table_view_cell, parent, false);
                    tv = (TextView) convertView.findViewById(R.id.limited_time_goal_label_textview);
                    ImageView bgIcon = (ImageView) convertView.findViewById(R.id.goal_limited_time_icon_imageview);

                    RPGPlusAsyncImageView iconView = (RPGPlusAsyncImageView) convertView.findViewById(R.id.timer_goal_icon);
                    iconView.loadPath(arrayEntry.iconKey);

                    tv.setText(Game.identity(arrayEntry.goal.name));

                    // Raid boss goals show a different badge on the same limited time layout.
                    if (arrayEntry.goal.isRaidBossGoal()) {
                        bgIcon.setImageResource(R.drawable.icon_raregoal);
                    } else {
                        bgIcon.setImageResource(R.drawable.leq_limited_time_icon);
                    }

                    // Set the time remaining text
                    FormattingTimerTextView timerText = (FormattingTimerTextView) convertView
                            .findViewById(R.id.limited_time_goal_timer_textview);
                    // This local hides the field, so limited time cells never change the field's
                    // value.
                    long timerEndMs = arrayEntry.goal.getExpirationTime();
                    // text displayed after the time
                    final String postTimeRemaningText = context.getString(R.string.goal_limited_post_timer_text);
                    CountdownTimeFormatter timeFormatter = new CountdownTimeFormatter("", "%d Days", "%dh:%02dm:%02ds",
                            postTimeRemaningText);
                    timerText.setTimeFormatter(timeFormatter);
                    timerText.endTime = timerEndMs;
                    timerText.startTicking(1000);
                } else {
                    // Only basic cells reuse the holder, so every holder field set here must be
                    // set again on each bind.
                    holder.icon.loadPath(arrayEntry.iconKey);
                    holder.label.setText(Game.identity(arrayEntry.goal.name));
                    int completedCount = 0;
                    // Counts requirements flagged completed. For example, 2 of 5 done shows "2/5"
                    // below.
                    for (int i = 0; i < arrayEntry.goal.requirements.size(); i++) {
                        if (arrayEntry.goal.requirements.get(i).mGoalRequirement.mIsCompleted) {
                            completedCount++;
                        }
                    }
                    holder.statusLabel.setText(completedCount + "/" + arrayEntry.goal.requirements.size());
                    // Visibility of both icons is set on every bind, so a recycled cell never
                    // keeps icons from an earlier goal.
                    setCompletionIcons(holder.newIcon, holder.progressIcon, arrayEntry);
                }
            }
            retval = convertView;
        }
        return retval;
    }

    /**
     * Shows the new icon for goals that were not clicked yet, the progress icon for clicked goals
     * whose collected flag is set, and neither icon otherwise.
     */
    public static void setCompletionIcons(View newIcon, View progressIcon, GoalEntry arrayEntry) {
        // An unclicked goal always shows the new icon, whatever its collected flag is.
        if (!arrayEntry.goal.isClicked) {
            newIcon.setVisibility(View.VISIBLE);
            progressIcon.setVisibility(View.INVISIBLE);
        } else {
            // For a clicked goal, the progress icon shows only when the goal is collected.
            // Otherwise both icons are hidden.
            if (arrayEntry.goal.collected) {
                newIcon.setVisibility(View.INVISIBLE);
                progressIcon.setVisibility(View.VISIBLE);
            } else {
                newIcon.setVisibility(View.INVISIBLE);
                progressIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * One row of the goal browser: the goal plus the image path used for its icon.
     */
    public static final class GoalEntry {
        public CcGoal goal;

        public String iconKey;
    }

    /**
     * Holds the views of a basic cell. It is attached as the cell's tag.
     */
    static final class ViewHolder {
        RPGPlusAsyncImageView icon;
        TextView label;
        ImageView newIcon, progressIcon;
        TextView statusLabel;
    }
}
