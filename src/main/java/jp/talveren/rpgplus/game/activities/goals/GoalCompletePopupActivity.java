/*
 * Shows the popup for a completed goal. onCreate reads a serialized CcGoal from the intent, fills
 * the text and icon, builds one reward card per reward through RewardCardPopulatorFactory, and
 * plays the completion sound. Once the tutorial is complete, it looks for a goal whose id is one
 * higher, and stores it in nextGoal. okButtonOnClick reads nextGoal: if it is set, the button
 * opens that goal's status popup and reports the click to the server; if not, the button closes
 * the popup.
 */
package jp.talveren.rpgplus.game.activities.goals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.CcGoal;
import unnamed.DisplayItem;
import unnamed.BuildingStatsPopulator;
import unnamed.OwnedBonusPopulator;
import unnamed.SyndicateRewardPopulator;
import unnamed.ItemStatsPopulator;
import unnamed.StreetAssaultBannerPopulator;
import unnamed.LeaderboardRewardPopulator;
import unnamed.CompositePopulator;
import unnamed.QuantityPopulator;
import unnamed.IncreaseArrowPopulator;
import unnamed.StatsLayoutPopulator;
import unnamed.Game;
import unnamed.RewardViews;
import unnamed.TutorialManager;
import unnamed.FontUtils;
import unnamed.SoundEffect;
import unnamed.ImagePaths;
import unnamed.MobTagPopulator2;
import unnamed.ItemCardPopulator;
import unnamed.BonusCardPopulator;

public class GoalCompletePopupActivity extends CCActivity implements FontUser {
    /**
     * onCreate casts the extra under this key to CcGoal and reads its fields at once, so callers
     * must put a CcGoal here.
     */
    public static final String INTENT_EXTRA_GOAL = "jp.talveren.rpgplus.extras.goal";
    protected CcGoal           goal;
    /**
     * Stays null unless the tutorial is complete and a goal with id goal.goalId + 1 exists, for
     * example goal 7 leads to goal 8.
     */
    protected CcGoal           nextGoal; // the next individual or guild goal, if any

    /**
     * Sets the custom typefaces for the TextViews of this layout
     */
    @Override
    public void applyFontToLayout() {
        // Every lookup needs the layout from setContentView, so onCreate calls this only after
        // setting the content view.
        TextView goal_title = (TextView) findViewById(R.id.goal_complete_popup_title_textview);
        goal_title.setTypeface(FontUtils.loadTypeface("frankie"));

        TextView goal_text = (TextView) findViewById(R.id.goal_complete_popup_goal_text_textview);
        goal_text.setTypeface(FontUtils.loadTypeface("vonnes"));

        TextView completion_text = (TextView) findViewById(R.id.goal_complete_popup_completion_text_textview);
        completion_text.setTypeface(FontUtils.loadTypeface("vonnes"));

        TextView goal_receive = (TextView) findViewById(R.id.goal_complete_popup_receive_textview);
        goal_receive.setTypeface(FontUtils.loadTypeface("frankie"));

        TextView goal_button = (TextView) findViewById(R.id.goal_complete_popup_okay_button);
        goal_button.setTypeface(FontUtils.loadTypeface("serpentine"));

    }

    public void closeButtonOnClick(View v) {
        finish();
    }

    public void okButtonOnClick(View v) {
        // Go to the next goal if applicable
        if (nextGoal != null) {
            // The flag is set before updateGoalArrows runs.
            nextGoal.isClicked = true;
            CcGoal.updateGoalArrows();
            // If the lookup returns null, nothing else happens and the popup stays open.
            CcGoal goal = CcGoal.lookupGoalOf(nextGoal);
            if (goal != null) {

                Intent intent = new Intent();
                // Time-limited goals open the limited-time status popup and all others open the
                // regular one; both receive the goal's id and kind.
                if (nextGoal.isTimeLimited()) {
                    intent.setClass(this, LimitedTimeGoalStatusPopupActivity.class);
                }
                else {
                    intent.setClass(this, GoalStatusPopupActivity.class);
                }
                intent.putExtra("jp.talveren.rpgplus.extras.currentGoalId", nextGoal.goalId);
                intent.putExtra("jp.talveren.rpgplus.extras.currentGoalType", nextGoal.kind);
                startActivityForResult(intent, REQUEST_FINISH);

                // Mark the next goal as clicked on the server
                ArrayList<Object> params = Command.makeParams(goal.goalId);
                // A kind of "individual" picks mark_goal_as_clicked, and any other kind, such as
                // "guild", picks the guild call; the id and kind come from the looked-up goal
                // rather than from nextGoal.
                String function = goal.kind.equals("individual") ? "mark_goal_as_clicked" : "mark_guild_goal_as_clicked";

                // The local is never read. The command is asynchronous and holds this activity
                // only through a WeakReference, so a pending request does not keep the activity
                // from being collected.
                @SuppressWarnings({ "unused", "unchecked", "rawtypes" })
                Command command = new Command(new WeakReference(this), function, "profile.profile", params, Command.ASYNCHRONOUS, null, null);
            }
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goal_complete_popup);
        goal = (CcGoal) getIntent().getSerializableExtra(INTENT_EXTRA_GOAL);
        ((TextView) findViewById(R.id.goal_complete_popup_goal_text_textview)).setText(Game.identity(goal.name));
        ((TextView) findViewById(R.id.goal_complete_popup_completion_text_textview)).setText(goal.completionText);
        RPGPlusAsyncImageView rewardImage = (RPGPlusAsyncImageView) findViewById(R.id.goal_complete_popup_icon_imageview);
        rewardImage.loadPath(ImagePaths.goalCharacterIconPath(goal.characterIcon));

        LinearLayout rewards = (LinearLayout) findViewById(R.id.scrollable_rewards_linearlayout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The factory is handed over so that each reward card gets the composite populator.
        RewardViews.populateRewards(goal, rewards, inflater, true, new RewardCardPopulatorFactory());
        Game.getSoundManager().play(SoundEffect.GOAL_COMPLETE);

        applyFontToLayout();

        // Check to see if the tutorial is completed
        if (TutorialManager.getInstance().isTutorialComplete()) {
            // The completion button activity depends on if there is a next goal to go to
            Collection<CcGoal> indivGoals = CcGoal.getGoals("individual");
            // There is no break, so if several individual goals share the next id, the last one in
            // iteration order wins.
            for (CcGoal indivGoal : indivGoals) {
                if (indivGoal.goalId == goal.goalId + 1) {
                    nextGoal = indivGoal;
                }
            }

            // Guild goals are searched only when no individual goal matched, so an individual goal
            // with the next id takes priority.
            if (nextGoal == null) {
                Collection<CcGoal> guildGoals = CcGoal.getGoals("guild");
                for (CcGoal guildGoal : guildGoals) {
                    if (guildGoal.goalId == goal.goalId + 1) {
                        nextGoal = guildGoal;
                    }
                }
            }

            if (nextGoal != null) {
                // There is a next goal to go to, so change the ok button's text and width
                TextView button = (TextView) findViewById(R.id.goal_complete_popup_okay_button);
                button.setText(getString(R.string.goal_button_text_next_goal));
                // The same button is fetched again as a View to widen it. The 140dp dimension is
                // converted to pixels for the current screen density.
                View okButton = findViewById(R.id.goal_complete_popup_okay_button);
                ViewGroup.LayoutParams params = okButton.getLayoutParams();
                params.width = getResources().getDimensionPixelSize(net.talveren.uilib.R.dimen.pixel_140dp);
                okButton.setLayoutParams(params);
            }
        }

        // Extend the close button's touch area by a touch delegate on the parent layout
        final View parent = findViewById(R.id.parent_layout);
        // Posting to the parent's queue runs this after the first layout pass, when the close
        // button and the parent have real bounds for the touch delegate.
        parent.post(new Runnable() {

            @Override
            public void run() {
                // The close button for the window
                useTouchDelegate(findViewById(R.id.close_button), parent);

            }
        });
    }

    /**
     * Each call builds a CompositePopulator around the given card, holding eleven populators in
     * the order they are added. Being static, the factory keeps no reference to the activity.
     */
    public static final class RewardCardPopulatorFactory implements CardPopulatorFactory<DisplayItem> {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        @Override
        public final AbstractCardPopulator<DisplayItem> createCardPopulator(View card) {
            // A raw List lets populators with different generic types share one collection for
            // CompositePopulator.
            List populators = new ArrayList<AbstractCardPopulator<?>>();
            populators.add(new ItemCardPopulator(card));
            populators.add(new StatsLayoutPopulator(card));
            populators.add(new IncreaseArrowPopulator(card));
            populators.add(new ItemStatsPopulator(card));
            populators.add(new BuildingStatsPopulator(card));
            populators.add(new OwnedBonusPopulator(card));
            populators.add(new QuantityPopulator(card));
            populators.add(new MobTagPopulator2(card));
            populators.add(new LeaderboardRewardPopulator(card));
            populators.add(new StreetAssaultBannerPopulator(card));
            populators.add(new SyndicateRewardPopulator(card));
            return new CompositePopulator(card, populators);
        }
    }
}
