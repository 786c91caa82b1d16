/*
 * Shows a dialog telling the player that battle health must be full, with a live health bar, a
 * countdown until full health, and options to buy or use a health refill. The constructor fills
 * the views and starts the countdown. onStart binds the refill task and schedules a background
 * tick that reposts bar updates to the main thread, and onStop undoes all of this. The dialog
 * closes itself when the countdown reaches its end time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.world.WorldDominationBattleListActivity;
import jp.talveren.rpgplus.game.dialog.UseInventoryHealthOnClickListener;
import jp.talveren.uilib.text.TimerTextView;
import jp.talveren.uilib.utils.ProgressBarUtil;

/**
 * Implements OnTimeUpListener for the countdown, and Runnable so that the dialog itself is the
 * task run by the scheduled executor.
 */
public final class NeedFullHealthDialog extends UncrashableDialog implements TimerTextView.OnTimeUpListener, Runnable {

    private final FormattingTimerTextView timerView;
    private final ProgressBar healthBar;
    private final HealthRefillTimer healthRefillTask;
    /**
     * Not final because each onStart creates a fresh executor; it stays null until the first
     * start.
     */
    private ScheduledExecutorService executor;
    /**
     * Bound to the main looper so that ticks from the executor thread can update views on the UI
     * thread.
     */
    private final Handler uiHandler;

    public NeedFullHealthDialog(Context context) {
        super(context, R.style.Theme_Translucent_Dim);

        // The owner activity is read later by HealthRefillCallback, which casts it to
        // WorldDominationBattleListActivity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        uiHandler = new Handler(Looper.getMainLooper());

        setContentView(R.layout.world_domination_need_full_health);
        
        TextView messageView = (TextView) this.findViewById(R.id.tv_need_full_battle_health_hint);
        messageView.setText(Html.fromHtml(this.getContext().getString(R.string.wd_need_full_health_hint)));
        
        // Update our health bar.
        healthBar = (ProgressBar) this.findViewById(R.id.bar_health_refill);
        long health = GameState.getInstance().player.healthRegen.getCurrentHealth();
        long maxHealth = GameState.getInstance().player.player.mMaxHealth;
        ProgressBarUtil.updateProgressBar(healthBar, health, maxHealth);

        // Set the time remaining until full for our timer.
        timerView = (FormattingTimerTextView) this.findViewById(R.id.tv_health_refill_timer);
        timerView.setTimeFormatter(new CountdownTimeFormatter("", "%d DAYS", "%dh:%02dm:%02ds", ""));
        long now = Game.getStore().getServerTime();
        PlayerStatus player = GameState.getInstance().player;
        long maxBattleHealth = GameState.getInstance().player.player.mMaxHealth;
        long currentBattleHealth = GameState.getInstance().player.healthRegen.getCurrentHealth();
        // The timer's end is the current server time plus the value getRegenSince gives for the
        // gap between maximum and current health; reaching it calls onTimeUp.
        long battleHealthRecharge = player.healthRegen.getRegenSince(maxBattleHealth, currentBattleHealth);
        timerView.endTime = now + battleHealthRecharge;
        timerView.timeUpListener = this;
        timerView.startTicking(1000);

        Item consumable = GameState.getInstance().consumableManager.getWDHealthRefill();
        healthRefillTask = new HealthRefillTimer(this, consumable);
        // The refill price is replaced with the world domination event's battle health refill
        // cost.
        healthRefillTask.overridePrice = GameState.getInstance().worldDominationDetails.mEvent.mBattleHealthRefillCost;
        
        RPGPlusAsyncImageView assetImageView = (RPGPlusAsyncImageView) this.findViewById(R.id.health_bag);
        if (assetImageView != null) {
            assetImageView.loadPath(ImagePaths.storeItemPath2x(consumable.mBaseCacheKey));
        }

        long numHealthPacks = GameState.getInstance().player.getItemCount(consumable.mId);
        // The inventory section, its count label (such as x3) and the use button appear only when
        // the player owns at least one refill item; with none, they keep the layout's visibility.
        if (numHealthPacks > 0) {
            findViewById(R.id.wd_power_attack_use_health_from_inventory_layout).setVisibility(View.VISIBLE);
            TextView numPacksTextView = (TextView) this.findViewById(R.id.wd_power_attack_num_health_packs);
            numPacksTextView.setText("x" + String.valueOf(numHealthPacks));
            numPacksTextView.setVisibility(View.VISIBLE);

            RPGPlusAsyncImageView healthPackIcon = (RPGPlusAsyncImageView) this.findViewById(R.id.health_pack_icon);
            if (healthPackIcon != null) {
                healthPackIcon.loadPath(ImagePaths.storeItemPath2x(consumable.mBaseCacheKey));
            }
            Button useHealthPackButton = (Button) this.findViewById(R.id.wd_power_attack_use_health_button);
            useHealthPackButton.setOnClickListener(new UseInventoryHealthOnClickListener(this, consumable, new HealthRefillCallback()));
        }

        // One shared listener handles both the close and buy buttons.
        HealthRefillClickListener clickListener = new HealthRefillClickListener(this);
        this.findViewById(R.id.close_button).setOnClickListener(clickListener);
        this.findViewById(R.id.buy_button).setOnClickListener(clickListener);
        
        
    }

    @Override
    public void onTimeUp() {
        this.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding here and unbinding in onStop keeps the refill task attached only while the
        // dialog is started.
        healthRefillTask.bind(this);
        long timePerReward = GameState.getInstance().player.healthRegen.getRegenIntervalMillis();
        executor = new ScheduledThreadPoolExecutor(1);
        // The first bar update comes one regen interval after start, then one per interval.
        executor.scheduleAtFixedRate(this, timePerReward, timePerReward, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onStop() {
        super.onStop();
        healthRefillTask.unbind();
        // Clearing the listener and stopping the ticks means onTimeUp is no longer called through
        // this timer after the dialog stops.
        timerView.timeUpListener = null;
        timerView.stopTicking();
        try {
            // A new executor is created on the next start, so a restarted dialog keeps getting
            // bar refreshes.
            executor.shutdownNow();
        } catch (Exception exception) {
            // Can be safely ignored. We're trying to shutdown this object anyway.
        }
    }

    @Override
    public void run() {
        // Runs on the executor thread, so it only posts the health bar refresh to the main-thread
        // handler.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                long health = GameState.getInstance().player.healthRegen.getCurrentHealth();
                long maxHealth = GameState.getInstance().player.player.mMaxHealth;
                ProgressBarUtil.updateProgressBar(healthBar, health, maxHealth);
            }
        });
    }

    /**
     * Ignores the success flag and always asks the owning battle list activity to refresh its UI
     * after an inventory refill.
     */
    public final class HealthRefillCallback implements UseInventoryHealthOnClickListener.HealthFilledCallback {
        @Override
        public void doCallBack(boolean success) {
            ((WorldDominationBattleListActivity) NeedFullHealthDialog.this.getOwnerActivity()).refreshUi();
        }
    }
}
