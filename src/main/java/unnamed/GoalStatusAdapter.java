/*
 * Fills the rows of a goal status popup. Reward rows list the chain's rewards; requirement rows
 * show an icon, the description, and either a checkmark or a done/required count with an action
 * button labelled by requirement type. Button clicks go to listeners on the hosting
 * GoalStatusPopupActivity, which reads the row position stored as each button's tag, so the
 * context must be that activity. Type "guild" picks a layout with a question button and a
 * countdown timer. GameState and RaidBossManager decide whether some buttons show or can be used.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;
import java.util.Locale;

import jp.talveren.core.time.TimeFormatter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.RaidBossActiveFight;
import jp.talveren.rpgplus.game.activities.goals.GoalStatusPopupActivity;
import jp.talveren.uilib.button.StyleableButton;

/**
 * The CcGoal pop up shows you the requirements of a goal. Entries marked as reward show the rewards of the goal instead.
 */
public final class GoalStatusAdapter extends BaseAdapter {

    /**
     * Set by the caller; null counts as zero rows.
     */
    public List<PopupEntry> entries;
    /**
     * Compared with "guild" for every requirement row, so it must be non-null when such rows
     * exist.
     */
    public String type;
    /**
     * Public and replaceable; every row reads its completed flag, start date and rewards from the
     * current value.
     */
    public CcGoal chain;

    private final Context context;
    /**
     * The goal ID captured at construction. If chain is later replaced by a goal with another ID,
     * rows built afterwards get their buttons disabled.
     */
    private final int chainId;

    public GoalStatusAdapter(Context context, String type, CcGoal chain) {
        this.context = context;
        this.entries = null;
        this.type = type;
        this.chain = chain;
        // The constructor reads chain.goalId, so chain must be non-null.
        this.chainId = chain.goalId;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds either a reward row or a requirement row, depending on the entry.
     * Requirement rows get their action button text and visibility from the requirement type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PopupEntry popupEntry = entries.get(position);
        View view;
        // A new holder and a freshly inflated view on every call; convertView is never reused, so
        // nothing from an earlier row carries over.
        final PopupHolder holder = new PopupHolder();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewUtils.setViewEnabled(holder.mainButton, true);
        ViewUtils.setViewEnabled(holder.clearButton, true);

        if (popupEntry.isReward) {
            view = inflater.inflate(R.layout.goal_status_popup_reward_cell, parent, false);
            holder.rewardsLayout = (LinearLayout) view.findViewById(R.id.scrollable_rewards_linearlayout);

            // Reward rows take the rewards from chain, not from the entry; no requirement is
            // needed for them.
            RewardViews.populateRewards(chain, holder.rewardsLayout, inflater, false);

        } else {
            if (type.equals("guild")) {
                view = inflater.inflate(R.layout.faction_goal_status_popup_cell, parent, false);
                holder.questionButton = (Button) view.findViewById(R.id.goal_status_popup_cell_question_button);
                holder.questionButton.setTag(position);
                // Only guild rows have the question button; it shares the row position through its
                // tag.
                holder.questionButton.setOnClickListener(((GoalStatusPopupActivity) context).contributeClickListener);
                holder.timer = (FormattingTimerTextView) view.findViewById(R.id.goal_status_popup_cell_status_label_timertextview);
            } else {
                view = inflater.inflate(R.layout.goal_status_popup_cell, parent, false);
            }
            holder.icon = (RPGPlusAsyncImageView) view.findViewById(R.id.goal_status_popup_cell_icon_imageview);
            holder.label = (TextView) view.findViewById(R.id.goal_status_popup_cell_label_textview);
            holder.checkmark = (ImageView) view.findViewById(R.id.goal_status_popup_cell_checkmark_imageview);
            holder.statusLabel = (TextView) view.findViewById(R.id.goal_status_popup_cell_status_label_textview);
            holder.mainButton = (Button) view.findViewById(R.id.goal_status_popup_cell_button);
            // The row position in the tag is what lets the shared listener find the requirement.
            holder.mainButton.setOnClickListener(((GoalStatusPopupActivity) context).rewardClickListener);
            holder.mainButton.setTag(position);
            holder.clearButton = (StyleableButton) view.findViewById(R.id.goal_status_popup_cell_one_clear_button);
            // The one-clear button exists only in layouts that declare it, so every use is inside
            // this null check.
            if (holder.clearButton != null) {
                holder.clearButton.setOnClickListener(((GoalStatusPopupActivity) context).requirementClickListener);

                // One-clear only shows for Job requirements when the chain has a start date.
                boolean isOneClear = (popupEntry.requirement.mType == GoalRequirement.Type.Job) &&
                        (chain.startDate != null && !chain.startDate.isEmpty());
                holder.clearButton.setVisibility(isOneClear ? View.VISIBLE : View.GONE);
                holder.clearButton.setTag(position);
                // Enabled only while the one-click bonus is active.
                VipStatus inventoryState = GameState.getInstance().inventoryState;
                // With no inventory state or no "ltq_one_click" bonus, the button stays visible
                // but disabled.
                PlayerVipBonus vipBonus = inventoryState == null ? null : inventoryState.findBonus("ltq_one_click");
                ViewUtils.setViewEnabled(holder.clearButton, (vipBonus != null) ? vipBonus.isActive() : false);
            }

            holder.label.setTypeface(FontUtils.loadTypeface("vonnes"));
            holder.statusLabel.setTypeface(FontUtils.loadTypeface("vonnes"));
            holder.mainButton.setTypeface(FontUtils.loadTypeface("serpentine"));
        }

        view.setTag(holder);

        // Every non-reward entry must carry a requirement; the icon, description and counts all
        // read from it.
        if (!popupEntry.isReward) {
            holder.icon.loadPath(ImagePaths.goalIconPath(popupEntry.requirement.mIcon));
            // fromHtml followed by toString drops any markup and keeps only the plain text.
            holder.label.setText(Html.fromHtml(popupEntry.requirement.mDescription).toString());

            // see if we are complete on this goal, or complete on payment for this goal
            if (popupEntry.requirement.mIsCompleted || popupEntry.requirement.mIsPaidFor ||
                    popupEntry.requirement.mNumCompleted >= popupEntry.requirement.mNumRequired) {
                // Finished rows hide both the count and the action button.
                holder.checkmark.setVisibility(View.VISIBLE);
                holder.statusLabel.setVisibility(View.INVISIBLE);
                holder.mainButton.setVisibility(View.INVISIBLE);
            } else {
                holder.checkmark.setVisibility(View.INVISIBLE);
                holder.statusLabel.setVisibility(View.VISIBLE);
                long required = popupEntry.requirement.mNumRequired;
                long completed = popupEntry.requirement.mNumCompleted;
                // A completed chain shows full progress, so 3 of 5 displays as 5/5.
                if (chain.completed) {
                    completed = required;
                }

                // NumMafia goals show one more on both counts
                boolean isMafiaGoal = popupEntry.requirement.mType == GoalRequirement.Type.NumMafia;
                // For example, 2 done of 4 required displays as 3/5.
                if (isMafiaGoal) {
                    required += 1;
                    completed += 1;
                }

                holder.statusLabel.setText(String.valueOf(completed) + '/' + String.valueOf(required));

                boolean isGetItemGoal = popupEntry.requirement.mType == GoalRequirement.Type.GetDropItem;
                // An area ID of 0 means the drop item has no area to send the player to.
                boolean isAreaInvalid = popupEntry.requirement.mAreaId == 0;

                boolean isRaidBoss = popupEntry.requirement.mType == GoalRequirement.Type.RAID_BOSS_DEFEAT
                        || popupEntry.requirement.mType == GoalRequirement.Type.RAID_BOSS_ENDURANCE
                        || popupEntry.requirement.mType == GoalRequirement.Type.RAID_BOSS_SUMMON
                        || popupEntry.requirement.mType == GoalRequirement.Type.RAID_BOSS_TIME_ATTACK
                        || popupEntry.requirement.mType == GoalRequirement.Type.RAID_BOSS_TOKEN;

                // Returns before the switch and before the chain-ID check at the end, leaving only
                // the count visible.
                if ((isGetItemGoal && isAreaInvalid) || (isRaidBoss && !RaidBossManager.getInstance().isEventActive())) {
                    holder.mainButton.setVisibility(View.INVISIBLE);
                    return view;
                }

                holder.mainButton.setVisibility(View.VISIBLE);

                // If timer is present, hide it. To be reset later if needed
                if (holder.timer != null) {
                    // The timer exists only in the guild layout; it starts hidden, and only the
                    // time-attack case may show it again.
                    holder.statusLabel.setVisibility(View.VISIBLE);
                    holder.timer.setVisibility(View.GONE);
                }

                // set text for main button
                switch (popupEntry.requirement.mType) {
                    case AreaMastery:
                    case AttackStat:
                    case Collect:
                    case DefenseStat:
                    case Expansion:
                    case Upgrade:
                        holder.mainButton.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.goal_action_visit));
                        break;

                    case BuyItem:
                    case Decoration:
                    case Building:
                        holder.mainButton.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.goal_action_buy));
                        break;

                    case Job:
                        holder.mainButton.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.goal_action_visit));
                        break;
                    case NumMafia:
                        holder.mainButton.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.goal_action_add));
                        break;

                    case Respect:
                    case PvpFight:
                    case PvpWinLevel:
                    case PvpWinMafia:
                    case PvpWinStreak:
                    case PvpWinStreakMafia:
                    case EpicBoss:
                    case EpicBossTimedKill:
                    case EpicBossWinStreak:
                        holder.mainButton.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.goal_action_fight));
                        break;

                    case PvpRob:
                        holder.mainButton.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.goal_action_rob));
                        break;

                    case WDPoints:
                    case WDWarStreak:
                    case WDBattleStreak:
                    case WDWarMilestone:
                    case WDBattleMilestone:
                        // War-type rows hide the question button as well as setting the label.
                        ViewUtils.setViewVisibility(holder.questionButton, View.INVISIBLE);
                        holder.mainButton.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.goal_action_dominate));
                        break;


                    case KHEventNodeWon:
                    case KHEventPlayerPointDeployed:
                    case KHEventPointDeployed:
                    case KHEventWarWon:
                    case KHGuildDeployPoints:
                    case KHGuildDeployPointsPerWar:
                    case KHGuildNodePerfect:
                    case KHGuildNodeWin:
                    case KHPlayerDeploy:
                    case KHPlayerDeployPerWar:
                        holder.mainButton.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.conquer));
                        break;
                    case HRHatePoint:
                    case HRKillCount:
                    case HRMaxChain:
                    case HRRevengeCount:
                    case HRAlternativeRevenge:
                        // Writes the raw counts again, so the full count that a completed chain
                        // would show is not applied to these types.
                        holder.statusLabel.setText(String.valueOf(popupEntry.requirement.mNumCompleted) + '/' + String
                                .valueOf(popupEntry.requirement.mNumRequired));
                        holder.mainButton.setVisibility(View.INVISIBLE);
                        break;
                    case ACBuildingUpgrade:
                    case ACResourceProduction:
                    case ACMaterialProduction: {
                        // AC goals are only shown once the guild's city phase is at least 10
                        GuildDetails guildDetails = GameState.getInstance().getGuildDetails();
                        GuildSummary summary = guildDetails == null ? null : guildDetails.mSummary;
                        // Unlocked from city phase 10: phase 9 hides the button and count, phase
                        // 10 shows them; missing guild details or summary also hide them.
                        boolean acUnlocked = summary == null ? false : summary.city_phase_v05 >= 10;

                        holder.mainButton.setVisibility(acUnlocked ? View.VISIBLE : View.INVISIBLE);
                        holder.statusLabel.setVisibility(acUnlocked ? View.VISIBLE : View.INVISIBLE);

                        break;
                    }
                    case RAID_BOSS_TOKEN: {
                        ViewUtils.setViewVisibility(holder.questionButton, View.INVISIBLE);
                        break;
                    }
                    case RAID_BOSS_DEFEAT:
                    case RAID_BOSS_ENDURANCE:
                    case RAID_BOSS_SUMMON: {
                        ViewUtils.setViewVisibility(holder.questionButton, View.INVISIBLE);
                        break;
                    }
                    case RAID_BOSS_TIME_ATTACK: {
                        // Looks up an active fight whose boss ID equals the requirement's target
                        // ID.
                        RaidBossActiveFight activeFight = findFight(popupEntry.requirement.mTargetId);
                        if (activeFight != null && holder.timer != null) {
                            holder.statusLabel.setVisibility(View.GONE);
                            holder.timer.setVisibility(View.VISIBLE);

                            // goal is expressed in minutes
                            long interval = popupEntry.requirement.mNumRequired * 60L * 1000L;
                            long timerEnd = (activeFight.startTime.getTime() + interval);
                            holder.timer.endTime = timerEnd;
                            holder.timer.setTimeFormatter(new TimeFormatter() {
                                @Override
                                public String format(long timerLength) {
                                    // The value is milliseconds; 125000 gives 125 seconds, which
                                    // prints as "02:05".
                                    long fixedDurationSeconds = timerLength / 1000;
                                    // negative remaining time is shown as zero
                                    fixedDurationSeconds = fixedDurationSeconds >= 0 ? fixedDurationSeconds : 0;

                                    long hours = fixedDurationSeconds / 60;
                                    long minutes = fixedDurationSeconds % 60;
                                    return String.format(Locale.US, "%02d:%02d", hours, minutes);
                                }
                            });
                            // Refreshes the timer text every 1000 ms until endTime.
                            holder.timer.startTicking(1000);
                            ViewUtils.setViewVisibility(holder.questionButton, View.INVISIBLE);
                        } else {
                            // without an active fight, display the required duration
                            holder.statusLabel.setVisibility(View.VISIBLE);
                            ViewUtils.setViewVisibility(holder.timer, View.GONE);
                            // For example, a requirement of 15 shows "15:00".
                            holder.statusLabel.setText(popupEntry.requirement.mNumRequired + ":00");

                            ViewUtils.setViewVisibility(holder.questionButton, View.INVISIBLE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        // Runs after every path except the early return above; buttons stay disabled when chain no
        // longer matches the goal captured at construction.
        if (chainId != chain.goalId) {
            ViewUtils.setViewEnabled(holder.mainButton, false);
            ViewUtils.setViewEnabled(holder.clearButton, false);
        }
        return view;
    }

    /**
     * Returns the first active fight whose boss ID matches, or null when none does.
     */
    private static RaidBossActiveFight findFight(int bossNum){
        for (ActiveFightEntry entry : RaidBossManager.getInstance().activeFightList) {
            if (entry.boss.mBossId == bossNum) {
                return entry.activeFight;
            }
        }
        return null;
    }

    /**
     * Fields whose view is missing from the inflated layout stay null; reward rows fill only
     * rewardsLayout.
     */
    final class PopupHolder {
        RPGPlusAsyncImageView icon;
        TextView label;
        ImageView checkmark;
        TextView statusLabel;
        Button mainButton, questionButton;
        StyleableButton clearButton;
        FormattingTimerTextView timer;
        LinearLayout rewardsLayout;
    }

    // Represents one row in this table
    public static final class PopupEntry {
        // either a reward or a goal requirement
        public boolean isReward = false;

        // if this is a goal requirement, and not a reward, this is what it is
        public GoalRequirement requirement;
    }
}
