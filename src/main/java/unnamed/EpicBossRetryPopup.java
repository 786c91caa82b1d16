package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.dialog.UseInventoryHealthOnClickListener;

/**
 * Modal popup that counts down until the player can fight the epic boss again. If the user has at
 * least one epic boss health refill in his/her inventory a button shows up that uses it. Otherwise
 * the okay button buys a refill.
 */
public final class EpicBossRetryPopup extends BaseDialog implements CommandProtocol {

    final CCActivity activity;
    final EpicBoss epicBoss;

    private HealthRefillTimer refillHelper;
    private long endTime;
    private FormattingTimerTextView timerView;
    private boolean refillInProgress;

    /**
     * Builds the popup around the given boss. A null or invalid boss leaves the timer, hint and
     * refill helper unset, and only the close and okay buttons get listeners.
     */
    public EpicBossRetryPopup(final CCActivity context, final EpicBoss epicBoss) {
        super(R.layout.epic_boss_try_again_popup, R.style.Theme_Translucent, context, WindowFlag.MODAL);
        this.activity = context;
        this.epicBoss = epicBoss;

        if (this.epicBoss != null && this.epicBoss.isValid()) {
            final PlayerStatus playerStats = GameState.getInstance().player;
            final long timeNow = Game.getStore().getCurrentTimeMillis();

            final long healthRegenRate = this.epicBoss.mMinPlayerHealth;
            // The health wait is an absolute time: now plus the time the energy health needs to
            // climb from its current value to mMinPlayerHealth.
            final long healthRegenTime = timeNow + playerStats.energyHealth.getRegenSince(healthRegenRate, playerStats.energyHealth.getCurrentHealth());
            // Setup for the timer for how long until you can try again.
            final long maximumTime = this.epicBoss.mBattleEndDate.getTime();
            // The wait ends at whichever comes first, the battle end or the time the player's
            // health reaches the boss minimum. The default texts are kept when the battle ends
            // first.
            if (maximumTime <= healthRegenTime) {
                this.endTime = maximumTime;
            } else {
                // Health regeneration finishes before the battle ends, so the texts are switched
                // to the health-wait wording.
                this.endTime = healthRegenTime;
                final TextView title = (TextView)this.findViewById(R.id.epic_boss_try_again_popup_title_textview);
                title.setText(R.string.epic_boss_try_again_popup_health_title);

                final TextView subtitle = (TextView)this.findViewById(R.id.epic_boss_try_again_popup_subtitle);
                subtitle.setText(R.string.epic_boss_try_again_popup_health_subtitle);

                final TextView cooldown = (TextView)this.findViewById(R.id.epic_boss_try_again_popup_cooldown_title);
                cooldown.setText(R.string.epic_boss_try_again_popup_cooldown_health_title);
            }

            this.timerView = (FormattingTimerTextView)this.findViewById(R.id.epic_boss_try_again_popup_timer_textview);
            this.timerView.setVisibility(View.VISIBLE);
            this.timerView.setTimeFormatter(new CompactTimeFormatter(3, false));
            // The timer counts toward the absolute end time chosen above; ticking only starts in
            // onStart.
            this.timerView.endTime = this.endTime;

            // Now we need to determine whether or not the user has a pack in his/her inventory. If
            // they do not have one, they will need to click the button to buy one.
            final TextView hint = (TextView)this.findViewById(R.id.epic_boss_try_again_popup_hint_textview);
            // This stays 0 when no refill item is configured, so the buy path is shown instead of
            // the inventory button.
            long itemCount = 0;
            final GameState gs = GameState.getInstance();
            final Item refillItem = gs.consumableManager.getEpicBossHealthRefill();
            if (refillItem != null) {
                itemCount = gs.player.getItemCount(refillItem.mId);
            }

            if (itemCount > 0) {
                // They have a health pack in their inventory, allow them to use it.
                hint.setVisibility(View.GONE);

                this.findViewById(R.id.epic_boss_try_again_popup_use_health_from_inventory_layout).setVisibility(View.VISIBLE);
                final TextView count = (TextView)this.findViewById(R.id.epic_boss_try_again_popup_num_health_packs);
                count.setText("x" + String.valueOf(itemCount));
                count.setVisibility(View.VISIBLE);

                final Button useLimitPackBtn = (Button)this.findViewById(R.id.epic_boss_try_again_popup_use_health_button);
                // The inventory listener reports back through InventoryRefillCallback, which opens
                // the battle only if health was actually consumed.
                useLimitPackBtn.setOnClickListener(new UseInventoryHealthOnClickListener(this, refillItem, new InventoryRefillCallback()));
            } else {
                hint.setText(this.epicBoss.mHintText);
            }

            // The helper is created even when refillItem is null, and its price is forced to the
            // boss's own refill cost. onStart and onStop test this field to tell whether setup
            // ran.
            this.refillHelper = new HealthRefillTimer(this, refillItem);
            this.refillHelper.overridePrice = epicBoss.mRefillCost;
        }

        // Set up the close button.
        final Button closeBtn = (Button)this.findViewById(R.id.close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                EpicBossRetryPopup.this.dismiss();
            }
        });

        // Setup the button to buy a pack.
        final Button buyPackBtn = (Button)this.findViewById(R.id.epic_boss_try_again_popup_okay_button);
        buyPackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( final View v ) {
                // Guards against repeated taps starting a second purchase while one is pending.
                // The command error callback resets it, and so does asking for more gold (no command sent).
                if (!EpicBossRetryPopup.this.refillInProgress) {
                    EpicBossRetryPopup.this.refillInProgress = true;

                    if (EpicBossRetryPopup.this.epicBoss == null || !EpicBossRetryPopup.this.epicBoss.isValid()) {
                        EpicBossRetryPopup.this.dismiss();
                    } else {
                        final PlayerStats playerStats = GameState.getInstance().player;

                        int cost = EpicBossRetryPopup.this.epicBoss.mRefillCost;
                        boolean isTargetedSaleAvailable = false;

                        final TargetedSale targetedSale = GameState.getInstance().targetedSale;
                        // A targeted sale on the refill replaces the boss refill cost with the
                        // sale's gold cost. Example: a refill cost of 20 and a sale cost of 12
                        // charge 12.
                        if (targetedSale.isAvailable() && targetedSale.getEpicBossHealthRefillOnSale() != null) {
                            cost = (int)targetedSale.getEpicBossHealthRefillOnSale().goldCost;
                            isTargetedSaleAvailable = true;
                        }

                        if (playerStats.getGold() < cost) {
                            final NeedMoreGoldDialog dia = new NeedMoreGoldDialog(EpicBossRetryPopup.this.activity, cost, playerStats.getGold());
                            dia.show();
                            EpicBossRetryPopup.this.refillInProgress = false;
                        } else {
                            // Either path reports back to this popup through onCommandSuccess or
                            // onCommandError.
                            WaitProgressDialog.showDialog(EpicBossRetryPopup.this.activity);
                            if (isTargetedSaleAvailable) {
                                // Only a weak reference to the activity is handed to the command.
                                final WeakReference<Context> contextWeakRef = new WeakReference<Context>((Context)EpicBossRetryPopup.this.activity);
                                final Item refillItem = GameState.getInstance().consumableManager.getEpicBossHealthRefill();
                                // A sale purchase buys and applies the refill item; otherwise the
                                // boss's own refill_health command is sent.
                                ItemCommandFactory.buildBuyAndApplyCommand(contextWeakRef, refillItem, EpicBossRetryPopup.this);
                            } else {
                                final WeakReference<Context> contextWeakRef = new WeakReference<Context>((Context)EpicBossRetryPopup.this.activity);
                                new Command(contextWeakRef, "refill_health", "epicbosses.epicbosses", EpicBossRetryPopup.this);
                            }
                        }
                    }
                }
            }
        });

        // Expand the hit area of the close button
        View parentView = this.findViewById(R.id.parent_layout);
        // Posted so the expansion runs after layout, when the close button has real bounds.
        parentView.post(new Runnable() {

            @Override
            public void run() {
                Button closeBtn = (Button)EpicBossRetryPopup.this.findViewById(R.id.close_button);
                EpicBossRetryPopup.this.expandTouchArea(closeBtn, parentView);
            }
        });
    }

    @Override
    protected void onStart () {
        super.onStart();

        // Nothing is set up when the popup was created without a valid epic boss.
        if (this.refillHelper == null) {
            return;
        }

        this.refillHelper.bind(this);

        // Always start the timer view so that it looks as if the time left is ticking down.
        final long diff = this.endTime - Game.getStore().getCurrentTimeMillis();

        // Update only every 10 seconds while the end is still far away.
        if (diff > 181440000) {
            this.timerView.startTicking(10000);
        } else {
            this.timerView.startTicking(1000);
        }
    }

    @Override
    public void onStop () {
        // The timer was set up together with the refill helper, so this single null check covers
        // both.
        if (this.refillHelper != null) {
            this.refillHelper.unbind();
            this.timerView.stopTicking();
        }
        super.onStop();
    }

    public final class InventoryRefillCallback implements UseInventoryHealthOnClickListener.HealthFilledCallback {
        @Override
        public void doCallBack( final boolean healthWasConsumed ) {
            if (healthWasConsumed) {
                EpicBossRetryPopup.this.activity.showEpicBossBattle();
            }
        }
    }

    @Override
    public void onCommandError( final CommandResponse error, final String errorMessage, final String errorTitle ) {
        // The wait dialog is closed whether or not an error message is shown. An empty message
        // produces no dialog.
        WaitProgressDialog.hideDialog();

        if (!TextUtils.isEmpty(errorMessage)) {
            ErrorDialogs.showError(errorMessage, this.activity);
        }

        // Allows the okay button to start another attempt after a failure.
        this.refillInProgress = false;
    }

    @Override
    public void onCommandSuccess( final CommandResponse cr ) {
        WaitProgressDialog.hideDialog();

        // This is for purchasing the refill
        final TargetedSale targetedSale = GameState.getInstance().targetedSale;
        // The sale is marked purchased whenever a sale is available, even if this purchase went
        // through the plain refill command.
        if (targetedSale.isAvailable()) {
            targetedSale.purchased(targetedSale.getEpicBossHealthRefillOnSale());
        }

        // The battle is opened before this popup is dismissed.
        this.activity.showEpicBossBattle();
        this.dismiss();
    }
}
