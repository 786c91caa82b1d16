/*
 * Shows a modal dialog for an epic boss promotion, with the boss name, portrait, win condition, a
 * countdown to the event's end and a reward card. The reward item is looked up in a background
 * database task, and the card is filled in onPostExecute. If no item is found, the condition and
 * reward views are hidden instead. The countdown ticks only between onStart and onStop, and its
 * interval depends on the remaining time. The Go button opens either the current boss's info popup
 * or the find-more-bosses dialog, then closes this dialog.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.EpicBossPromotion;
import jp.talveren.rpgplus.game.activities.CCActivity;

/**
 * Dialog that shows the condition of the epic boss battle event
 */
public final class EpicBossEventPopup extends BaseDialog {
    /**
     * Event end in milliseconds, kept so onStart can measure the remaining time.
     */
    private final long eventEndMillis;
    private FormattingTimerTextView mTimeRemainingView;

	/**
	 * Construct the popup.
	 * @param activity Calling Activity.
	 * @param promotion The Promotion for the epic boss event
	 */
	public EpicBossEventPopup(final CCActivity activity, final EpicBossPromotion promotion) {
		super(R.layout.epic_boss_event_popup, R.style.Theme_Translucent, activity, BaseDialog.WindowFlag.MODAL);
        // The promotion time is in seconds; the 1000L forces long arithmetic, so 90 s becomes
        // 90,000 ms with no int overflow.
        this.eventEndMillis = promotion.mEventEndTime * 1000L;
        mTimeRemainingView = (FormattingTimerTextView) findViewById(R.id.epic_boss_event_popup_time_remaining_textview);
        mTimeRemainingView.setVisibility(View.VISIBLE);
        mTimeRemainingView.setTimeFormatter(new CompactTimeFormatter(3, false));
        mTimeRemainingView.endTime = this.eventEndMillis;

        // [STATIC_CONTENT]
        // Boss name
        TextView bossNameView = (TextView) findViewById(R.id.epic_boss_event_popup_boss_name_textview);
        // Concatenating with an empty string turns a null name into the text "null" rather than
        // throwing.
        bossNameView.setText("" + promotion.mBossName);
        // Image
        RPGPlusAsyncImageView bossImageView = (RPGPlusAsyncImageView) findViewById(R.id.epic_boss_event_popup_boss_asyncimageview);
        bossImageView.loadPath(ImagePaths.epicBossPortraitPath(promotion.mCacheKey));
        
        // Set Condition
        String conditionText = null;
        // Builds the condition from the boss name and mMaxLevel, for example "Defeat <name> 3
        // times" when mMaxLevel is 3.
        conditionText = "Defeat " + promotion.mBossName + " " + promotion.mMaxLevel + " times";
        
        if (conditionText != null) {
        	TextView conditionView = (TextView) findViewById(R.id.epic_boss_event_popup_condition_textview);
        	conditionView.setText(conditionText);
		} else {
			hideCondition();
		}
        
        // Reward item
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
			// Stays null when the promotion has no reward id or the lookup finds nothing.
			private RewardItem rewardItem;

			@Override
			protected void doInBackground(DatabaseAdapter adapter) {
				// An id of 0 means no reward, so the query is skipped and onPostExecute takes the
				// hide path.
				if (promotion.mRewardItemId != 0)
					this.rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter,
							promotion.mRewardItemId);
			}

			@Override
			protected void onPostExecute() {
				// A missing item, or an item whose id is 0, hides the condition together with the
				// reward views, because hideCondition covers both.
				if (this.rewardItem == null || this.rewardItem.item.mId == 0) {
					hideCondition();
					return;
				}

				View rewardView = EpicBossEventPopup.this.findViewById(R.id.epic_boss_event_popup_reward_card);
				DisplayItem displayItem = this.rewardItem.buildDisplayReward((LeaderboardRewardInterface) null);
				// Unlike the loot popups, the quantity shown is the promotion's reward amount, not
				// the player's owned count.
				displayItem.setQuantity(promotion.mRewardQuantity);
				
				// Both populators are run on the same card through the composite: first the level
				// card content, then the background.
				List populators = new ArrayList();
				populators.add(LevelCardPopulatorFactory.getInstance().createCardPopulator(rewardView));
				populators.add(new BackgroundCardPopulator(rewardView));
				CompositePopulator<DisplayItem> popCon = new CompositePopulator<DisplayItem>(rewardView, populators);
				popCon.populateAll(displayItem);
			}
        }.executeFor(getContext());
        
        // [BUTTON_CLICK_BEHAVIOR]
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dismiss(); } });
        // Go button
        findViewById(R.id.epic_boss_event_popup_okay_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            	// Reads the current boss when the button is pressed, not when the dialog opens, so
            	// a boss that appeared meanwhile is used.
            	EpicBoss epicBoss = GameState.getInstance().epicBoss;
				if(epicBoss!=null&&epicBoss.isValid()) new EpicBossInfoPopup(activity, epicBoss).show();
            	else new FindMoreBossesDialog(activity).show();
                // Close Popup
                EpicBossEventPopup.this.dismiss();
            }
        });

        // Expand touch area of close button
        final View view = findViewById(R.id.parent_layout);
        // Posting defers the expansion until after the constructor returns and the layout has been
        // attached, so the button and parent have real bounds to work with.
        view.post(new Runnable() {
            @Override public void run() {
                expandTouchArea((Button) findViewById(R.id.close_button), view);
            }
        });
    }

	/**
	 * Hide the condition and reward views.
	 */
	private void hideCondition() {
		// Hide condition layout
		findViewById(R.id.epic_boss_event_popup_condition_static_textview).setVisibility(View.INVISIBLE);
		findViewById(R.id.epic_boss_event_popup_condition_textview).setVisibility(View.INVISIBLE);
		findViewById(R.id.epic_boss_event_popup_reward_card).setVisibility(View.INVISIBLE);
		findViewById(R.id.epic_boss_event_popup_loot_background_syncimageview).setVisibility(View.INVISIBLE);
	}

    @Override
    protected void onStart() {
        super.onStart();
        // The remaining time is compared once at start; if it later drops below the limit, the
        // interval stays at ten seconds until the dialog is restarted.
        if ((this.eventEndMillis - Game.getStore().getCurrentTimeMillis()) > LONG_COUNTDOWN_MILLIS) {
        	mTimeRemainingView.startTicking(ONE_TEN_SECS_MILLIS);
        } else {
        	mTimeRemainingView.startTicking(ONE_SEC_MILLIS);
        }
    }

    @Override
    protected void onStop() {
        // Stopping before the superclass call ends the ticking while the dialog is being hidden.
        mTimeRemainingView.stopTicking();
        super.onStop();
    }

    private static final int ONE_SEC_MILLIS = 1000;
    private static final int ONE_TEN_SECS_MILLIS = 10000;
    // Remaining time above which the countdown only ticks every ten seconds
    private static final double LONG_COUNTDOWN_MILLIS = 1.8144E8;
}
