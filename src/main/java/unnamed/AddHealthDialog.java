/*
 * Builds the dialog that restores battle health during a world domination war. It styles the
 * replenish text, offers inventory health packs when the player owns any, and wires the buy and
 * close buttons to a HealthRefillClickListener. onStart binds a HealthRefillTimer and starts a
 * CountdownHandler, and onStop undoes both. The handler redraws the war-end timer every 100 ms and
 * dismisses the dialog once the first guild's war time goes negative. The owner activity is set
 * here so the inventory callback and the listener can refresh the battle list afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Locale;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.world.WorldDominationBattleListActivity;
import jp.talveren.rpgplus.game.dialog.UseInventoryHealthOnClickListener;

public final class AddHealthDialog extends BaseDialog {
    private final HealthRefillTimer saleViewBinder;
    private final CountdownHandler refreshHandler;

    public AddHealthDialog(Context ctx) {
        super(ctx, R.style.Theme_Translucent_Dim);
        // The owner activity is set only for an Activity context, and InventoryHealthCallback
        // requires it to be a WorldDominationBattleListActivity.
        if (ctx instanceof Activity) {
            setOwnerActivity((Activity) ctx);
        }
        setContentView(R.layout.world_domination_add_health_dialog);
        // A Handler built without a looper argument uses the looper of the constructing thread, so
        // ticks run on that thread.
        refreshHandler = new CountdownHandler(this);
        //set up the replenish text with the highlighted words
        Resources res = ctx.getResources();
        GameState gameState = GameState.getInstance();
        final Item worldDominationHealthRefill = gameState.consumableManager.getWDHealthRefill();
        TextView replenishText = (TextView) findViewById(R.id.replenish_battle_health_textview);
        String replnish = res.getString(R.string.wd_replenish_string1);
        String battleHealth = res.getString(R.string.wd_battle_health);
        String joinText = res.getString(R.string.wd_replenish_string2);
        String medPack = res.getString(R.string.wd_med_pack);
        String endText = res.getString(R.string.wd_replenish_string3);
        // The pieces are joined with single spaces, and the span offsets below count those spaces
        // as their +1, +2 and +3 terms.
        String tmp = replnish + " " + battleHealth + " " + joinText + " " + medPack + " " + endText;

        SpannableString s = new SpannableString(tmp);
        // Colours battleHealth white. For replnish "Ab" and battleHealth "Cde" the text starts "Ab
        // Cde ", and the span runs from index 3 to 7 exclusive, covering the word and the space
        // after it.
        s.setSpan(new ForegroundColorSpan(res.getColor(R.color.white)), replnish.length() + 1, battleHealth.length() + replnish.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This is the start index of medPack: the lengths of the three earlier pieces plus their
        // three separating spaces.
        int secondSpan = replnish.length() + battleHealth.length() + joinText.length() + 3;
        s.setSpan(new ForegroundColorSpan(res.getColor(R.color.white)),
                secondSpan, medPack.length() + secondSpan + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        replenishText.setText(s);
        RPGPlusAsyncImageView icon = (RPGPlusAsyncImageView) findViewById(R.id.health_bag);
        if (icon != null) {
            icon.loadPath(ImagePaths.storeItemPath2x(worldDominationHealthRefill.mBaseCacheKey));
        }

        // The timer gets the event's battle health refill cost as overridePrice and is attached to
        // this dialog's views in onStart.
        this.saleViewBinder = new HealthRefillTimer(this, gameState.consumableManager.getWDHealthRefill());
        this.saleViewBinder.overridePrice = gameState.worldDominationDetails.mEvent.mBattleHealthRefillCost;

        TextView hintTextView = (TextView) findViewById(R.id.replenish_battle_health_hint);

        long healthPackCount = gameState.player.getItemCount(worldDominationHealthRefill.mId);
        // Inventory controls appear only when the player holds at least one refill item, and the
        // hint is hidden in that case.
        if (healthPackCount > 0) {
            hintTextView.setVisibility(View.GONE);

            // Use Inventory Health
            findViewById(R.id.wd_use_health_from_inventory_layout).setVisibility(View.VISIBLE);

            TextView healthPackCountTextView = (TextView) findViewById(R.id.wd_num_health_packs);
            healthPackCountTextView.setText("x" + String.valueOf(healthPackCount));
            healthPackCountTextView.setVisibility(View.VISIBLE);

            Button useHealth = (Button) findViewById(R.id.wd_use_health_button);
            // Consuming a pack runs InventoryHealthCallback, which refreshes the owner's battle
            // list.
            UseInventoryHealthOnClickListener listener = new UseInventoryHealthOnClickListener(this,
                    worldDominationHealthRefill, new InventoryHealthCallback());
            useHealth.setOnClickListener(listener);

            RPGPlusAsyncImageView healthIcon = (RPGPlusAsyncImageView) findViewById(R.id.health_pack_icon);
            healthIcon.loadPath(ImagePaths.storeItemPath2x(worldDominationHealthRefill.mBaseCacheKey));

        }

        // Buy Health
        HealthRefillClickListener listener = new HealthRefillClickListener(this);
        Button buyButton = (Button) findViewById(R.id.buy_button);

        long curentPlayerHealth = gameState.player.healthRegen.getCurrentHealth();
        
        // One listener serves both buttons and tells them apart by view id, so close is wired
        // whatever the player's health.
        findViewById(R.id.close_button).setOnClickListener(listener);
        // if the player has full health then hide the buy controls
        if (curentPlayerHealth == gameState.player.player.mMaxHealth) {
        	
        	// At full health the buy controls and the inventory layout are hidden, even if the
        	// branch above made the layout visible, so this check must stay after it. The buy
        	// button then gets no click listener.
        	findViewById(R.id.buy_layout).setVisibility(View.INVISIBLE);

            // hide the "Use Inventory Health" button
            findViewById(R.id.wd_use_health_from_inventory_layout).setVisibility(View.INVISIBLE);

        	buyButton.setVisibility(View.INVISIBLE);
        } else {
            buyButton.setOnClickListener(listener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding and the first tick happen each time the dialog starts, and onStop undoes both,
        // so a restarted dialog resumes counting.
        this.saleViewBinder.bind(this);
        if (this.refreshHandler != null) {
            // The first tick comes after 100 ms, and each handled tick schedules the next one with
            // the same what code.
            this.refreshHandler.sendEmptyMessageDelayed(334, 100);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        this.saleViewBinder.unbind();
        if (this.refreshHandler != null) {
            // Removing pending messages ends the self-rescheduling loop, so no tick touches the
            // dialog after it stops.
            this.refreshHandler.removeMessages(334);
        }
    }

    public final class InventoryHealthCallback implements UseInventoryHealthOnClickListener.HealthFilledCallback {
        @Override
        public void doCallBack(boolean refreshCounts) {
            ((WorldDominationBattleListActivity) getOwnerActivity()).refreshUi();
        }
    }

    /**
     * Static nested handler holding an explicit dialog reference; it reads the war timer straight
     * from GameState on each tick.
     */
    static final class CountdownHandler extends Handler {
        private final AddHealthDialog dialog;

        public CountdownHandler(AddHealthDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 334) {
                // Only the first guild of the most recent battle is read, and the value is treated
                // as seconds.
                long timeRemaining = GameState.getInstance().worldDominationDetails.mRecentBattle.mGuilds.get(0).mWar.warTimeRemaining();

                TextView timeTextView = (TextView) dialog.findViewById(R.id.war_ends_in_timer_textview);

                if (timeRemaining >= 0) {
                    // Example: 3725 remaining gives 62 minutes, 3725 - 3720 = 5 display seconds
                    // and 62 % 60 = 2 display minutes, shown as 02m:05s, so whole hours are
                    // dropped.
                    int totalSeconds = (int) timeRemaining;
                    int minutesRemaining = totalSeconds / 60;

                    int displaySeconds = (int) timeRemaining - (60 * minutesRemaining);
                    int displayMinutes = minutesRemaining % 60;
                    timeTextView.setText(String.format(Locale.getDefault(), "%1$02dm:%2$02ds", displayMinutes, displaySeconds));
                } else {
                    // A negative value dismisses the dialog and returns before rescheduling, which
                    // ends the loop. Zero still shows 00m:00s and ticks once more.
                    this.dialog.dismiss();
                    return;
                }
                // The message is rescheduled only while the dialog stays open.
                this.sendEmptyMessageDelayed(334, 100);
            }
        }
    }
}
