/*
 * Backs a ListView of goals. getView inflates or recycles one row per goal and fills in its icon,
 * name, countdown, completed-requirement count and background, and every row uses one shared click
 * listener. A click marks the goal as clicked on the server the first time. It then swaps the
 * fragment's goalContainer to a detail view that shows a GoalDetailAdapter over that goal's
 * requirements and a list of reward items. The fragment is held through a weak reference, so
 * rendering and clicks do nothing once it is gone. The goals list is assigned from outside the
 * class and is null until then.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.ConsumableManager;

/**
 * Adapter for the Raid Boss Event Goals list view
 */
public final class GoalListAdapter extends BaseAdapter {
    /**
     * Held weakly so the adapter does not keep the fragment alive. Once the fragment has been
     * collected, getView returns null and clicks are ignored.
     */
    private final WeakReference<GoalsFragment> fragmentRef;

    /**
     * Package-private and assigned from outside; null until loaded. getCount reports null as zero
     * rows, but getItem and the click listener assume it is non-null.
     */
    List<CcGoal> goals;

    /**
     * Creates a new goal list adapter
     */
    public GoalListAdapter(WeakReference<GoalsFragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
        goals = null;
    }

    /**
     * Returns the number of entities in the list
     *
     * @return the total number of entities in the list view
     */
    @Override
    public int getCount() {
        // Null is treated as an empty list, so the ListView shows no rows before data arrives.
        return goals == null ? 0 : goals.size();
    }

    /**
     * Returns a goal by its index within the list
     *
     * @param position The index of the goal
     * @return The CcGoal entity at that index
     */
    @Override
    public Object getItem(int position) {
        // Throws when goals is null or the position is out of range, so it relies on the ListView
        // only asking for indices below getCount().
        return goals.get(position);
    }

    /**
     * Returns the item ID for a given index (0 to getCount() - 1).
     *
     * @param position The index of the goal
     * @return The index itself
     */
    @Override
    public long getItemId(int position) {
        // Item IDs are just the list index.
        return position;
    }

    /**
     * select view for current position
     *
     * @param position    the position
     * @param convertView the view
     * @param parent      the parent view
     * @return the view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The fragment's activity supplies the Context used both for inflating rows and for the
        // empty placeholder view.
        GoalsFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return null;
        } else {
            Context context = fragment.getActivity();

            // The list may not be loaded yet or may be empty; return an empty view then.
            if (goals == null || goals.isEmpty() || goals.get((int) getItemId(position)) == null) {
                return new View(context);
            }

            GoalViewHolder holder;
            View row;
            // A convertView with no tag is not one of these rows (for example the plain
            // placeholder View), so a fresh row is inflated instead of casting a missing holder.
            if (convertView == null || convertView.getTag() == null) {
                holder = new GoalViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with attachToRoot false lets the ListView add the row itself while
                // still applying the parent's layout params.
                convertView = inflater.inflate(R.layout.raid_boss_goal_list_item, parent, false);
                holder.portrait = (RPGPlusAsyncImageView) convertView.findViewById(R.id.portrait);
                holder.labelView = (TextView) convertView.findViewById(R.id.goal_label_textview);
                holder.timerView = (FormattingTimerTextView) convertView.findViewById(R.id.goal_timer_textview);
                holder.statusLabel = (TextView) convertView.findViewById(R.id.goal_status_label_textview);
                holder.viewButton = convertView.findViewById(R.id.view_button);
                holder.position = position;
                // The holder rides on the view's tag, so recycled rows skip findViewById and the
                // click listener can read the row's position.
                convertView.setTag(holder);
            } else {
                holder = (GoalViewHolder) convertView.getTag();
            }
            // recycled rows must point at the goal they now show
            holder.position = position;

            row = convertView;
            CcGoal goal = goals.get((int) getItemId(position));

        /*
         * set the goal icon
         */
            if (holder.portrait != null) {
                // The icon is only loaded when the layout provides a portrait view.
                String url = ImagePaths.goalIconPath(goal.icon);
                holder.portrait.loadPath(url);
            }

        /*
         * set the goal name
         */
            holder.labelView.setText(Game.identity(goal.name));

            // The view button is hidden on every row.
            holder.viewButton.setVisibility(View.GONE);
        /*
         * Set the round timer
         */
            if (goal.fixedDate != null) {
                // A fixed end date takes priority over start date plus duration.
                holder.timerView.setVisibility(View.VISIBLE);
                long endTimeMillis = Game.getStore().parseDate(goal.fixedDate).getTime();
                holder.timerView.endTime = endTimeMillis;
                // The timer counts down to this absolute end time, refreshing every 1000 ms.
                holder.timerView.startTicking(1000);
            } else if (goal.startDate != null && goal.durationHours > 0) {
                long endTimeMillis = Game.getStore().parseDate(goal.startDate).getTime();
                // Converts hours to milliseconds in long arithmetic; for example, 48 hours adds 48
                // * 3600000 = 172800000 ms to the parsed start time.
                long offsetTime = goal.durationHours * 60L * 60L * 1000L;
                endTimeMillis += offsetTime;

                holder.timerView.setVisibility(View.VISIBLE);
                holder.timerView.endTime = endTimeMillis;
                holder.timerView.startTicking(1000);
            } else {
                // Goals with neither a fixed date nor a positive duration show no timer. Hiding it
                // explicitly clears a timer left visible on a recycled row.
                holder.timerView.setVisibility(View.GONE);
            }

        /*
         * Set the completion status
         */
            int count = 0;
            // Counts the requirements marked completed. For example, two of three completed gives
            // the label 2/3, and an empty list gives 0/0.
            for (int i = 0; i < goal.requirements.size(); i++) {
                boolean isCompleted = goal.requirements.get(i).mGoalRequirement.mIsCompleted;
                if (isCompleted) {
                    count++;
                }
            }
            String completedLabel = count + "/" + goal.requirements.size();


            holder.statusLabel.setText(completedLabel);
         /*
         * Toggle the background
         */
            if (!goal.isClicked) {
                // Goals not yet opened get the active panel. Once the click listener sets
                // isClicked, the row switches to the inactive panel on its next render.
                row.setBackgroundResource(R.drawable.raid_boss_active_panel);
            } else {
                row.setBackgroundResource(R.drawable.raid_boss_noactive_panel);
            }

            // Every row shares this one listener, which finds its goal through the position stored
            // in the tag's holder.
            row.setOnClickListener(goalClickListener);

            return row;
        }
    }

    /**
     * Reads the holder from the clicked row's tag, so it only works on views built by getView.
     */
    public View.OnClickListener goalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GoalViewHolder holder = (GoalViewHolder) view.getTag();
            int position = holder.position;
            // Uses the position last written by getView, so a recycled row opens the goal it
            // currently shows.
            CcGoal goal = goals.get(position);


            final GoalsFragment fragment = fragmentRef.get();

            if (fragment != null) {
                if (!goal.isClicked) {
                    // The flag is set locally before the server call, so only the first click on
                    // this goal object sends the mark command and the row redraws as inactive.
                    goal.isClicked = true;

                    ArrayList<Object> params = Command.makeParams(goal.goalId);

                    // Guild goals and other goals use different command names on the same
                    // profile.profile service; both are sent with Command.ASYNCHRONOUS.
                    new Command(new WeakReference<Context>(fragment.getActivity()), "guild".equals(goal.kind) ? "mark_guild_goal_as_clicked" : "mark_goal_as_clicked", "profile.profile", params, Command.ASYNCHRONOUS, null, null);
                }

                /*
                 * show the details of the goal: its requirements and rewards
                 */
                fragment.goalContainer.removeAllViews();
                // Clearing the container removes the goal list. The detail view is inflated with
                // the application context's inflater only the first time and reused afterwards.
                LayoutInflater baseInflater = (LayoutInflater) fragment.getActivity().getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The inflated detail view is cached on the fragment across clicks.
                if (fragment.detailView == null) {
                    fragment.detailView = baseInflater.inflate(R.layout.raid_boss_goal_detail_fragment, fragment.goalContainer, false);
                }

                // removeAllViews detaches the cached view, so it is re-added whenever it has no
                // parent. Adding a view that already has a parent would throw.
                if (fragment.detailView.getParent() == null) {
                    fragment.goalContainer.addView(fragment.detailView);
                }

                View backBtn = fragment.detailView.findViewById(R.id.back_button);
                // The back button hands control back to the fragment to show the goal list again.
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.showGoalList();
                    }
                });

                ListView listView = (ListView) fragment.detailView.findViewById(R.id.listview);
                // A new detail adapter is built on each click and given the clicked goal's
                // requirements before it is attached to the list.
                fragment.detailAdapter = new GoalDetailAdapter(new WeakReference<GoalsFragment>(fragment));
                fragment.detailAdapter.requirements = goal.requirements;
                fragment.detailAdapter.notifyDataSetChanged();
                listView.setAdapter(fragment.detailAdapter);

                // setup the goal reward
                LinearLayout rewardView = (LinearLayout) fragment.detailView.findViewById(R.id.reward_view);

                // Rewards are collected in a fixed order: cash, respect, gold, energy, renown,
                // experience, mafia, then the two extra rewards. Only positive amounts and
                // non-null extras appear.
                List<DisplayItem> rewards = new ArrayList<DisplayItem>();
                DisplayItem reward;
                ConsumableManager consumableManager = GameState.getInstance().consumableManager;

                if (goal.moneyReward > 0) {
                    reward = new DisplayItem(CurrencyItem.createCash());
                    reward.setQuantity(goal.moneyReward);
                    rewards.add(reward);
                }
                if (goal.respectReward > 0) {
                    reward = new DisplayItem(CurrencyItem.createRespect());
                    reward.setQuantity(goal.respectReward);
                    rewards.add(reward);
                }
                if (goal.goldReward > 0) {
                    reward = new DisplayItem(CurrencyItem.createGold());
                    reward.setQuantity(goal.goldReward);
                    rewards.add(reward);
                }
                if (goal.energyReward > 0) {
                    // Energy and mafia come from the consumable manager and use the same item as
                    // both primary and secondary item.
                    reward = new DisplayItem(consumableManager.getEnergy());
                    reward.setSecondaryItem(consumableManager.getEnergy());
                    reward.setQuantity(goal.energyReward);
                    rewards.add(reward);
                }
                if (goal.metascoreReward > 0) {
                    reward = new DisplayItem(CurrencyItem.createRenown());
                    reward.setQuantity(goal.metascoreReward);
                    rewards.add(reward);
                }
                if (goal.xpReward > 0) {
                    reward = new DisplayItem(CurrencyItem.createExperience());
                    reward.setQuantity(goal.xpReward);
                    rewards.add(reward);
                }
                if (goal.mafiaReward > 0) {
                    reward = new DisplayItem(consumableManager.getMafia());
                    reward.setSecondaryItem(consumableManager.getMafia());
                    reward.setQuantity(goal.mafiaReward);
                    rewards.add(reward);
                }
                if (goal.reward1 != null) {
                    // The extra rewards build their own display items, with null passed for the
                    // leaderboard argument.
                    DisplayItem di = goal.reward1.buildDisplayReward((LeaderboardRewardInterface) null);
                    rewards.add(di);
                }
                if (goal.reward2 != null) {
                    DisplayItem di = goal.reward2.buildDisplayReward((LeaderboardRewardInterface) null);
                    rewards.add(di);
                }
                // The fragment lays out the collected items inside the detail view's reward area.
                fragment.addRewards(rewardView, rewards);
                fragment.detailAdapter.notifyDataSetChanged();
            }
        }
    };

    /*
     * View-row holder
     */
    static final class GoalViewHolder {
        /**
         * Row views cached by getView so recycled rows can be refilled without looking them up
         * again.
         */
        RPGPlusAsyncImageView portrait;
        TextView labelView;
        FormattingTimerTextView timerView;
        TextView statusLabel;
        View viewButton;
        /**
         * Rewritten on every getView call so the shared click listener opens the goal the row now
         * shows.
         */
        int position;
    }
}
