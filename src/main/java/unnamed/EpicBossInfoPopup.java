/*
 * Shows a modal dialog with an epic boss's name, level, bio, portrait, battle countdown, and up to
 * three rare loot cells loaded by a background database task. The close button dismisses the
 * dialog. The loot detail button opens BossLootPopup on top. The cancel button dismisses the
 * dialog and opens the store for a result. The okay button checks that the boss is valid and
 * compares the player's health with the boss minimum. Based on that, it opens the retry popup or
 * the battle. The countdown ticks only between onStart and onStop.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.store.StoreActivity;

/**
 * Dialog that shows the description or bio of the Epic Boss, loot items, used as the starting point for the
 * Epic Boss Event
 */
public final class EpicBossInfoPopup extends BaseDialog {
	private FormattingTimerTextView timeRemainingView;
	private final long eventEndMillis;

	public EpicBossInfoPopup(final CCActivity activity, final EpicBoss boss) {
		super(R.layout.epic_boss_info_popup, R.style.Theme_Translucent, activity, BaseDialog.WindowFlag.MODAL);
		// Stored as the countdown target and reused in onStart to choose the tick interval.
		this.eventEndMillis = boss.mBattleEndDate.getTime();
		timeRemainingView = (FormattingTimerTextView) findViewById(R.id.epic_boss_info_popup_time_remaining_textview);
		timeRemainingView.setVisibility(View.VISIBLE);
		timeRemainingView.setTimeFormatter(new CompactTimeFormatter(3, false));
        timeRemainingView.endTime = this.eventEndMillis;
		
		TextView nameText = (TextView) findViewById(R.id.epic_boss_info_popup_boss_name);
		nameText.setText(boss.mBossName);
		TextView levelText = (TextView) findViewById(R.id.epic_boss_info_popup_boss_level);
		// The level is formatted into a string resource template through String.format.
		levelText.setText(String.format(activity.getString(R.string.epic_boss_level), boss.mBossLevel));
		TextView bioText = (TextView) findViewById(R.id.epic_boss_info_popup_boss_bio);
		bioText.setText(boss.mBioText);
		RPGPlusAsyncImageView imageView = (RPGPlusAsyncImageView) findViewById(R.id.epic_boss_info_popup_boss_asyncimageview);
		String imageName = ImagePaths.epicBossPortraitPath(boss.mCacheKey);
		imageView.loadPath(imageName);

		// Captured for the task so the loot cells are looked up inside the loot section rather
		// than the whole dialog.
		final View view = findViewById(R.id.epic_boss_info_popup_loot_relativelayout);
		RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
			private List<LootReward> lootCards;
			@Override
			protected void doInBackground(DatabaseAdapter adapter) {
				// load rare loots
				List<Loot> rawRareLoots = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupIdAndTag(
						adapter, boss.mLootGroupId, "Rare");
				// getLocalLoots pairs the raw rows with their items in one call, unlike
				// BossLootPopup's per-loot loop.
				this.lootCards = RPGPlusApplication.getCustomDatabaseTable().getLocalLoots(adapter, rawRareLoots);
			}
			
			@Override
			protected void onPostExecute() {
				// Rare Loot
				View[] lootCells = new View[] {
						view.findViewById(R.id.loot_item_cell_1),
						view.findViewById(R.id.loot_item_cell_2),
						view.findViewById(R.id.loot_item_cell_3)
				};
				// Update each loot cell
				int len = Math.min(this.lootCards.size(), lootCells.length);
				// Only three cells exist, so any rare loot past the third is not shown
				// here.
				for (int i = 0; i < len; i++) {
					LootReward loot = this.lootCards.get(i);
					if (loot == null || loot.reward == null) {
						// This popup uses INVISIBLE, so empty cells keep their space and the
						// filled cells stay in fixed positions.
						lootCells[i].setVisibility(View.INVISIBLE);
						continue;
					}
					DisplayItem dc = loot.reward.buildDisplayReward((LeaderboardRewardInterface) null);
					dc.setQuantity(GameState.getInstance().player.getItemCount(loot.reward.item.mId));
					
					// Creates the shared factory on first use; later cards and dialogs reuse the
					// same instance.
					if (DefaultCardPopulatorFactory.sInstance == null) {
						DefaultCardPopulatorFactory.sInstance = new DefaultCardPopulatorFactory();
					}
					DefaultCardPopulatorFactory.sInstance.createCardPopulator(lootCells[i]).populate(dc);
				}
				// The bound 3 matches the three cells in lootCells.
				for (int i = len; i < 3; i++) {
					lootCells[i].setVisibility(View.INVISIBLE);
				}
			}
		}.executeFor(getContext());
		
		// [BUTTON_CLICK_BEHAVIOR]
		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { dismiss(); } });
		// Detailed Loot Button
        findViewById(R.id.epic_boss_info_popup_loot_detail_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // This dialog stays open underneath, so closing the loot popup returns here.
                new BossLootPopup(activity, boss).show();
            }
        });

		findViewById(R.id.epic_boss_info_popup_cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Close Popup
				EpicBossInfoPopup.this.dismiss();
				// Open the store
				final Intent i = new Intent(activity, StoreActivity.class);
				// This dialog is dismissed before the store activity starts, so it is not showing
				// when the store returns.
				activity.startActivityForResult(i, 1337);
			}
		});
		findViewById(R.id.epic_boss_info_popup_okay_button).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
                // An invalid boss just closes the dialog without starting anything.
                if(boss!=null && boss.isValid()){
					// If the player's health is too low, show the retry popup instead of the Battle
					if(GameState.getInstance().player.energyHealth.getCurrentHealth() < boss.mMinPlayerHealth)
					{
						// Show retry popup for Epic Boss Battle
						new EpicBossRetryPopup(activity, boss).show();

						// Dismiss this dialog
						EpicBossInfoPopup.this.dismiss();
					}
					else
					{
						// Open Epic Boss Battle
						activity.showEpicBossBattle();

						// Dismiss this dialog
						EpicBossInfoPopup.this.dismiss();
					}
				} else {
					EpicBossInfoPopup.this.dismiss();
				}
			}
		});

		// Expand touch area of close button
		final View relativeLayout = findViewById(R.id.parent_layout);
		relativeLayout.post(new Runnable() {
			@Override public void run() {
				expandTouchArea((Button) findViewById(R.id.close_button), relativeLayout);
			}
		});
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the same rule as EpicBossEventPopup: the remaining time decides once, at start,
        // between 10 s and 1 s ticks.
        if ((eventEndMillis - Game.getStore().getCurrentTimeMillis()) > LONG_COUNTDOWN_MILLIS) {
            timeRemainingView.startTicking(ONE_TEN_SECS_MILLIS);
        } else {
            timeRemainingView.startTicking(ONE_SEC_MILLIS);
        }
    }

    @Override
    protected void onStop() {
        timeRemainingView.stopTicking();
        super.onStop();
    }


    /**
     * The tick intervals in milliseconds passed to startTicking.
     */
    private static final int ONE_SEC_MILLIS = 1000;
    private static final int ONE_TEN_SECS_MILLIS = 10000;
    // Remaining time above which the countdown only ticks every ten seconds
    private static final double LONG_COUNTDOWN_MILLIS = 1.8144E8;
}
