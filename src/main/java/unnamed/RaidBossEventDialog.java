/*
 * Builds a translucent dialog for the raid boss event held by RaidBossManager. It shows the boss
 * icon and name, plus a countdown to the event's end that closes the dialog when it runs out. It
 * can also show a card for the reward of the most recent loot entry. That card is looked up in a
 * database task and filled in afterwards only if the dialog is still showing. The close button
 * dismisses the dialog, and the learn-more button opens RaidBossActivity. All setup happens in the
 * constructor, so the current event must already be set.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lorsarix.crimecity.R;

import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.RaidBossEvent;
import jp.talveren.rpgplus.data.RaidBossLoot;
import jp.talveren.rpgplus.data.databaserow.Loot;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossActivity;
import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.text.TimerTextView;

/**
 * Pop-up dialog announcing the current Raid Boss event
 */
public final class RaidBossEventDialog extends UncrashableDialog {

    /**
     * Pop up On-Boarding Dialog for Raid Boss Events
     */
    public RaidBossEventDialog(Context context) {
        super(context, R.style.Theme_Translucent);
        setContentView(R.layout.raid_boss_event_popup_fragment);
        final RaidBossManager mRaidBossManager = RaidBossManager.getInstance();
        // The current event is dereferenced without a check below, so it has to be non-null when
        // the dialog is built.
        RaidBossEvent event = mRaidBossManager.currentEvent;

        // Get widgets
        RPGPlusAsyncImageView portrait = (RPGPlusAsyncImageView) findViewById(R.id.raidboss_info_portrait);
        CustomTextView name = (CustomTextView) findViewById(R.id.raidboss_name);
        FormattingTimerTextView timerTextView = (FormattingTimerTextView) findViewById(ResourceLookup.getResourceId(
                ResourceLookup.idClass, "event_ends"));

        // Set the values
        String path = ImagePaths.raidBossImagePath(event.mEventIcon);
        portrait.loadPath(path);

        String bossName = event.mName.toUpperCase();
        // The upper-cased boss name is substituted into the rb_defeat_boss format string.
        String header = String.format(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_defeat_boss")), bossName);
        name.setText(header);

        // Set up countdown timer
        timerTextView.setTimeFormat(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "wd_timer_title"))
                + " %1$dd:%2$02dh:%3$02dm:%4$02ds");
        // The end is the start time plus the duration in milliseconds; for example, a 72-hour
        // event adds 72 * 3600000 = 259200000 ms.
        long endTimeMillis = event.mStartDate.getTime() + event.mDurationHours * 60L * 60 * 1000;
        timerTextView.endTime = endTimeMillis;
        // Ticks every 1000 ms. The format set above takes days, hours, minutes and seconds as its
        // four arguments.
        timerTextView.startTicking(1000);
        timerTextView.timeUpListener = new TimerTextView.OnTimeUpListener() {
            @Override
            public void onTimeUp() {
                // close the dialog when the event ends
                RaidBossEventDialog.this.dismiss();
            }
        };

        // Show the last loot OR nothing
        final List<RaidBossLoot> loots = mRaidBossManager.loots;
        if (loots != null && !loots.isEmpty()) {
            // Only the last entry in the manager's loot list is considered.
            RaidBossLoot loot = loots.get(loots.size() - 1);
            // doInBackground fills rewardCard from the database, and onPostExecute then shows or
            // hides the reward area based on it.
            Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
                DisplayItem rewardCard;

                @Override
                protected void doInBackground(DatabaseAdapter adapter) {
                    List<Loot> lootList = RPGPlusApplication.getCustomDatabaseTable().getLootsByLootGroupId(adapter, loot.mLootGroupId);
                    if (!lootList.isEmpty()) {
                        // Within the loot group, the last loot row supplies the card subject. An
                        // empty group leaves rewardCard null, so the reward area is made
                        // invisible.
                        Loot displayLoot = lootList.get(lootList.size() - 1);
                        rewardCard = RPGPlusApplication.getCustomDatabaseTable().getCardSubject(adapter, displayLoot.mLootId);
                    }
                }

                @Override
                protected void onPostExecute() {
                    final View popup;
                    popup = findViewById(R.id.item_reward_layout);
                    if (popup != null) {
                        // The card is filled only while the dialog is still showing, since it may
                        // have been dismissed during the lookup. Otherwise the area is made
                        // invisible but keeps its layout space.
                        if (rewardCard != null && isShowing()) {
                            popup.setVisibility(View.VISIBLE);
                            ItemCardPopulatorFactory.getInstance().createCardPopulator(popup).populate(rewardCard);
                            new HiddenBuyButtonPopulator(popup).populate(rewardCard);
                        } else {
                            popup.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }.executeFor(getContext());
        }

        View closeBtn = findViewById(R.id.close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaidBossEventDialog.this.dismiss();
            }
        });

        Button learnMoreBtn = (Button) findViewById(R.id.raidboss_learn_more_button);
        learnMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the raid boss screen, passing the boss tab's title string under the
                // tabSelect extra.
                Intent intent = new Intent(context, RaidBossActivity.class);
                intent.putExtra("tabSelect", context.getResources().getString(R.string.rb_fragment_title_boss));
                context.startActivity(intent);
            }
        });

    }
}
