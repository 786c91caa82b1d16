/*
 * Shows a pop-up once a goal reward has arrived. onCreate reads a GoalActivityReward from the
 * launching intent, then fills the texts, the icon and the rewards list, plays a sound and applies
 * fonts. Two runnables posted from onCreate run after layout: one widens the close button's touch
 * area, and the other animates a floating text for each positive payout from the centre of the
 * floating view. Both buttons end in finish(), which sets the same result intent on every close.
 */
package jp.talveren.rpgplus.common.jobs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.text.FloatingTextsView;

import unnamed.FontUtils;
import unnamed.Game;
import unnamed.GoalActivityReward;
import unnamed.ImagePaths;
import unnamed.PlayerSyncProtocol;
import unnamed.ResourceLookup;
import unnamed.RewardViews;
import unnamed.SoundEffect;

/**
 * Notifies users when they have completed the VIP goal that the action completed.
 * 
 */
public class VipGoalCompletePopupActivity extends CCActivity implements FontUser {
    /**
     * The intent key for {@link #jobResult}.
     */
    public static final String INTENT_MULTIPLE_JOB_RESULT = "jp.talveren.rpgplus.common.multiple.job.result";

    /**
     * Set from the intent extra in onCreate. The floating-text runnable reads its payout fields
     * without a null check, so the caller must put a GoalActivityReward under
     * INTENT_MULTIPLE_JOB_RESULT.
     */
    private GoalActivityReward jobResult;
    protected FloatingTextsView floatingTexts;
    /**
     * Holds the same Resources as the local res in onCreate; the posted runnable formats its
     * strings through this field.
     */
    protected Resources resources;

    /**
     * Looks up views by id, so it only works after setContentView; onCreate calls it after the
     * layout is set and the texts are filled.
     */
    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_complete_popup_title_textview")))
                .setTypeface(FontUtils.loadTypeface("frankie"));
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_complete_popup_goal_text_textview")))
                .setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(
                ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_complete_popup_completion_text_textview")))
                .setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_complete_popup_receive_textview")))
                .setTypeface(FontUtils.loadTypeface("frankie"));
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_complete_popup_okay_button")))
                .setTypeface(FontUtils.loadTypeface("serpentine"));
    }

    /**
     * Finishes this activity.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }

    /**
     * Finishes this activity.
     */
    public void okButtonOnClick(View v) {
        finish();
    }

    /**
     * Both button handlers end here, so the caller gets the same result whichever button is
     * pressed.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("jp.talveren.rpgplus.extras.type", 34);
        // setResult must come before super.finish(), or the result intent is not delivered to the
        // caller.
        setResult(1005, intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "goal_complete_popup"));

        // getSerializableExtra returns null when the extra is absent, and the cast then leaves
        // jobResult null.
        jobResult = (GoalActivityReward) getIntent().getSerializableExtra(INTENT_MULTIPLE_JOB_RESULT);
        floatingTexts = (FloatingTextsView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "floating"));
        resources = getResources();

        final Resources res = getResources();

        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_complete_popup_goal_text_textview")))
                .setText(res.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_complete_title_text")));
        ((TextView) findViewById(
                ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_complete_popup_completion_text_textview")))
                .setText(res.getString(
                        ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_complete_completion_text")));
        RPGPlusAsyncImageView image = (RPGPlusAsyncImageView) findViewById(
                ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_complete_popup_icon_imageview"));
        // The icon path is built from a fixed name, so this pop-up shows the same character icon
        // for every reward.
        image.loadPath(ImagePaths.goalCharacterIconPath("RHman"));

        // Populate our listing
        LinearLayout rewardsListingView = (LinearLayout) findViewById(
                ResourceLookup.getResourceId(ResourceLookup.idClass, "scrollable_rewards_linearlayout"));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Adds the reward entries held by jobResult into the scrollable linear layout, using the
        // inflater fetched just above.
        RewardViews.populateRewards(jobResult, rewardsListingView, inflater, true);

        Game.getSoundManager().play(SoundEffect.GOAL_COMPLETE);
        applyFontToLayout();

        // Declared final so the anonymous runnable below can capture it.
        final View parentLayout = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "parent_layout"));
        // Deferred with post so the close button is laid out before useTouchDelegate uses it with
        // the parent layout.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
                useTouchDelegate(closeButton, parentLayout);
            }
        });

        // Deferred as well, because getMeasuredWidth and getMeasuredHeight read zero before the
        // view has been measured.
        floatingTexts.post(new Runnable() {
            @Override
            public void run() {
                // texts and colors are parallel lists, since each branch adds one entry to both
                // and keeps their indexes matched. For example, expPayout 50, moneyPayout 0 and
                // xpPayout 10 give two texts, each with Color.GREEN.
                List<String> texts = new ArrayList<String>();
                List<Integer> colors = new ArrayList<Integer>();
                // Only payouts above zero get a text, so zero or negative values add nothing. If
                // every payout is zero, both lists stay empty when passed to addTexts.
                if (jobResult.expPayout > 0) {
                    texts.add(resources.getString(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_exp_format"),
                            jobResult.expPayout));
                    colors.add(Color.GREEN);
                }
                if (jobResult.moneyPayout > 0) {
                    texts.add(resources.getString(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_money_format"),
                            jobResult.moneyPayout));
                    colors.add(Color.GREEN);
                }
                // steelPayout is formatted with the goal_vip_generic_format string rather than a
                // string of its own.
                if (jobResult.steelPayout > 0) {
                    texts.add(resources.getString(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_generic_format"),
                            jobResult.steelPayout));
                    colors.add(Color.GREEN);
                }
                if (jobResult.respectPayout > 0) {
                    texts.add(resources.getString(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_respect_format"),
                            jobResult.respectPayout));
                    colors.add(Color.GREEN);
                }
                if (jobResult.mafiaPayout > 0) {
                    texts.add(resources.getString(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_mafia_format"),
                            jobResult.mafiaPayout));
                    colors.add(Color.GREEN);
                }

                if (jobResult.energyPayout > 0) {
                    texts.add(resources.getString(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_energy_format"),
                            jobResult.energyPayout));
                    colors.add(Color.GREEN);
                }
                if (jobResult.xpPayout > 0) {
                    texts.add(resources.getString(
                            ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_xp_format"),
                            jobResult.xpPayout));
                    colors.add(Color.GREEN);
                }
                // Starts the texts at the view's centre using integer division; a 400 by 300 view
                // gives (200, 150).
                floatingTexts.addTexts(texts, colors, (floatingTexts.getMeasuredWidth() / 2),
                        floatingTexts.getMeasuredHeight() / 2, FloatingTextsView.AnimationType.GOING_UP);
            }
        });

        // Runs last in onCreate, and the activity reaches the protocol only through a
        // WeakReference.
        new PlayerSyncProtocol(new WeakReference<Context>(this));
    }
}
