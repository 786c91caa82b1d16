/*
 * Drives the map screen's HUD: each run() call reads the player from GameState and moves the
 * energy, stamina and level bars and the experience and attack counters one step toward their
 * targets. It then updates the sale banner and event progress, and schedules
 * activity.updateHudRunnable after 10 ms while any bar or attack step is nonzero, or after 1 s
 * otherwise. A settled bar that is not full switches its text between the plain value and a
 * regeneration countdown on 5 s and 15 s marks. Two blinker runnables show the "more" buttons
 * while a resource is at or below 10%, and onClick turns HUD taps into dialogs.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.EventSchedule;
import jp.talveren.rpgplus.data.Popup;
import jp.talveren.rpgplus.data.WorldDominationEventDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildResult;
import jp.talveren.rpgplus.data.WorldDominationGVGWarResult;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.world.WorldDominationActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.ui.MoneyAndGoldViewGroup;
import jp.talveren.uilib.text.AutoResizeTextView;

public class MapHudUpdater implements View.OnClickListener, Runnable {
    
    private static final String TAG = MapHudUpdater.class.getSimpleName();
    /** constant of smooth updating */
    public static final int UPDATE_RATE = 25;
    public static final float HUD_UPDATE_FAST_TIME_MILLIS = 10.0F;
    /**
     * The base time unit for the countdown text: run() compares elapsed time with 5 and 15 of
     * these, which is 5 s and 15 s.
     */
    public static final float HUD_UPDATE_SLOW_TIME_MILLIS = 1000;
    /**
     * The four timestamps come from Game.getStore()'s clock. Both marks of a resource are reset to
     * now while its bar moves, so the 5 s and 15 s phases count from when the bar settles.
     */
    private long staminaLastSlowMillis;
    private long staminaLastFastMillis;
    private long energyLastSlowMillis;
    private long energyLastFastMillis;
    /**
     * -1 means not yet seeded. The first run() copies the current value, so no floating gain
     * appears on the first tick.
     */
    private int lastEnergy = -1;
    private int lastStamina = -1;
    /**
     * While staminaPercent is at or below 10, shows the button and adds 3dp to its top padding
     * every 250 ms until the padding reaches 25dp. Above 10, hides it and resets the top padding
     * to 10dp.
     */
    private final Runnable staminaMoreBlinker = new Runnable() {
        @Override
        public final void run() {
            if (staminaMoreButton != null) {
                if (staminaPercent <= 10) {
                    staminaMoreButton.setVisibility(View.VISIBLE);
                    // Growth stops at the first value not below 25dp: starting from 10dp it goes
                    // 13, 16, 19, 22, 25 and then holds.
                    if (staminaMoreButton.getPaddingTop() < activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_25dp)) {
                        staminaMoreButton.setPadding(
                                staminaMoreButton.getPaddingLeft(),
                                staminaMoreButton.getPaddingTop()
                                        + (int) activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_3dp),
                                staminaMoreButton.getPaddingRight(),
                                staminaMoreButton.getPaddingBottom());
                    }
                    // run() removes any queued copy before posting it again, so one copy is queued.
                    activity.handler.postDelayed(staminaMoreBlinker, 250);
                } else {
                    staminaMoreButton.setVisibility(View.GONE);
                    staminaMoreButton.setPadding(
                            staminaMoreButton.getPaddingLeft(),
                            (int) activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_10dp),
                            staminaMoreButton.getPaddingRight(),
                            staminaMoreButton.getPaddingBottom());
                    // Also drops any copy posted by run(), so the 250 ms ticks stop until run()
                    // posts again.
                    activity.handler.removeCallbacks(staminaMoreBlinker);
                }
            }
        }
    };
    /**
     * Energy twin of staminaMoreBlinker, driven by energyPercent with the same 10% threshold and
     * padding steps.
     */
    private final Runnable energyMoreBlinker = new Runnable() {
        @Override
        public final void run() {
            if (energyMoreButton != null) {
                if (energyPercent <= 10) {
                    energyMoreButton.setVisibility(View.VISIBLE);
                    if (energyMoreButton.getPaddingTop() < activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_25dp)) {
                        energyMoreButton.setPadding(
                                energyMoreButton.getPaddingLeft(),
                                energyMoreButton.getPaddingTop()
                                        + (int) activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_3dp),
                                energyMoreButton.getPaddingRight(),
                                energyMoreButton.getPaddingBottom());
                    }
                    // Keeps ticking at 250 ms only while energyPercent stays at or below 10.
                    activity.handler.postDelayed(energyMoreBlinker, 250);
                } else {
                    energyMoreButton.setVisibility(View.GONE);
                    energyMoreButton.setPadding(
                            energyMoreButton.getPaddingLeft(),
                            (int) activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_10dp),
                            energyMoreButton.getPaddingRight(),
                            energyMoreButton.getPaddingBottom());
                    // With energy above 10% the button stays hidden and no further tick is queued
                    // by this runnable.
                    activity.handler.removeCallbacks(energyMoreBlinker);
                }
            }
        }
    };

    /**
     * Step fields hold the signed per-tick change of each animation; 0 means idle, and all four
     * being 0 selects the slow 1 s reschedule.
     */
    private int levelStep = 0;
    /**
     * Attack value currently shown; 0 means unseeded, and the next run() shows the real value
     * without animating.
     */
    private long attackDisplayValue = 0;
    private long attackStep = 0;
    /**
     * Last drawable resource id given to the event progress bar; -1 matches no resource, so the
     * first update always sets one.
     */
    private int progressDrawableIndex = -1;

    /**
     * True once the bar has settled on its target. It is cleared only after a changed value has
     * been compared and recorded, which gates the floating gain text.
     */
    private boolean energyChanged = true;
    private boolean staminaChanged = true;
    /**
     * Percents 0 to 100, read by the blinkers and also written by HudProgressTask.
     */
    int energyPercent, staminaPercent, levelPercent;
    /**
     * Countdown state: "active" means the text shows time to the next point, and "pulse" means a
     * countdown phase has just begun.
     */
    private boolean energyCountdownActive = true;
    private boolean energyCountdownPulse = false;
    private int energyStep = 0;
    private boolean staminaCountdownActive = true;
    private boolean staminaCountdownPulse = false;
    private int staminaStep = 0;
    /** State of the animated experience counter. */
    private long displayedExperience;
    /**
     * Real experience last seen; a difference from the player's value starts a new counter
     * animation.
     */
    private long lastExperience;
    /**
     * Signed amount added to displayedExperience each tick.
     */
    private long experienceStep;

    /**
     * Views
     */
    public final ProgressBar staminaBar;
    public final ProgressBar energyBar;
    private final ImageView staminaMoreButton;
    private final ImageView energyMoreButton;
    public final ProgressBar levelBar;
    private final View hudLayout;
    public final View moneyBar;
    public final View goldBar;
    public final View commerceButton;
    public final MoneyAndGoldViewGroup moneyAndGoldGroup;
    private final View mafiaAttackLayout;
    private final AutoResizeTextView mafiaAttackText;
    final MapViewActivity activity;

    /**
     * Constructor
     */
    public MapHudUpdater(MapViewActivity activity) {
        // Every findViewById result is cast and used at once, so the activity's layout must
        // already hold these views. One DebouncedClickListener wraps this object for all clickable
        // views, so taps arrive in onClick.
        this.activity = activity;
        DebouncedClickListener debouncedListener = new DebouncedClickListener(this);
        this.energyBar = (ProgressBar) activity.findViewById(R.id.hud_energy_progressbar);
        this.energyBar.setOnClickListener(debouncedListener);
        this.staminaBar = (ProgressBar) activity.findViewById(R.id.hud_stamina_progressbar);
        this.staminaBar.setOnClickListener(debouncedListener);
        this.staminaMoreButton = (ImageView) activity.findViewById(R.id.hud_stamina_more);
        this.staminaMoreButton.setOnClickListener(debouncedListener);
        this.energyMoreButton = (ImageView) activity.findViewById(R.id.hud_energy_more);
        this.energyMoreButton.setOnClickListener(debouncedListener);
        this.levelBar = (ProgressBar) activity.findViewById(R.id.hud_level_progressbar);
        this.levelBar.setOnClickListener(debouncedListener);
        this.hudLayout = activity.findViewById(R.id.hud_linearlayout);

        this.moneyBar = activity.findViewById(R.id.hud_money_bar);
        this.goldBar = activity.findViewById(R.id.hud_gold_bar);
        this.commerceButton = activity.findViewById(R.id.commerce_products_button);
        this.commerceButton.setOnClickListener(debouncedListener);

        // Kept so onClick can forward commerce taps to the group's own listener.
        moneyAndGoldGroup = (MoneyAndGoldViewGroup)activity.findViewById(R.id.map_money_and_gold_group);
        moneyAndGoldGroup.setEnabled(true);

        this.mafiaAttackText = (AutoResizeTextView) activity.findViewById(R.id.hud_mafiaattack_textview);
        this.mafiaAttackLayout = activity.findViewById(R.id.hud_mafiaattack_relativelayout);

        ((TextView)activity.findViewById(R.id.hud_energy_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView)activity.findViewById(R.id.hud_stamina_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
    }

    /**
     * One HUD frame: each block compares a view's state with the player's and moves it one step.
     * The method then schedules the next frame itself, so a single post keeps the loop going.
     */
    @Override
    public void run() {
        PlayerStats player = GameState.getInstance().player;
        // Capped at 100 but not floored; a negative progress from GameState would pass through.
        levelPercent = (int) Math.min(GameState.getInstance().getExpProgress(), 100);
        // Clamped to 0..100: 150 of 100 energy gives 100, and a negative value gives 0.
        energyPercent = (int) Math.max((Math.min(((float) player.getCurrentEnergy() / player.getMaxEnergy() * 100), 100)),
                0);
        if (this.lastEnergy == -1) {
            this.lastEnergy = player.getCurrentEnergy();
        }
        staminaPercent = (int) Math.max(
                (Math.min(((float) player.getCurrentStamina() / player.getMaxStamina() * 100), 100)), 0);
        if (this.lastStamina == -1) {
            this.lastStamina = player.getCurrentStamina();
        }

        TextView energyText = (TextView) activity.findViewById(R.id.hud_energy_textview);
        if (energyText != null)
            energyText.setText(NumberFormatter.format(player.getCurrentEnergy()) + " ");

        TextView staminaText = (TextView) activity.findViewById(R.id.hud_stamina_textview);
        if (staminaText != null)
            staminaText.setText(NumberFormatter.format(player.getCurrentStamina()) + " ");

        // The energy block re-reads the player into its own locals; the percent above is its step
        // target.
        PlayerStats energyPlayer = GameState.getInstance().player;
        TextView text = (TextView) activity.findViewById(R.id.hud_energy_textview);
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.hud_energy_progressbar);
        // Kept as a float and truncated only when stored into energyPercent.
        float target = (float) energyPlayer.getCurrentEnergy() / energyPlayer.getMaxEnergy() * 100;
        long now = Game.getStore().getCurrentTimeMillis();
        // Removing before posting keeps one blinker queued, even though run() repeats every 10 ms.
        this.activity.handler.removeCallbacks(energyMoreBlinker);
        this.activity.handler.postDelayed(energyMoreBlinker, 250);

        // Three cases: the bar above the target steps down, the bar equal to it is settled and may
        // show a countdown, and the bar below it steps up.
        if (bar.getProgress() > energyPercent) {
            // A step is computed only when not already falling, so an ongoing fall keeps its step.
            if (energyStep >= 0) {
                // The gap divided by 100, truncated toward zero. A gap of 50 (80 down to 30) gives
                // -0.5, which truncates to 0 and becomes -1, so the bar moves 1 unit per tick.
                energyStep = (int) ((((float) energyPercent - bar.getProgress()) / 100));
                if (energyStep == 0) {
                    energyStep = -1;
                }
            }
            bar.incrementProgressBy(energyStep);
            // Shows the value implied by the bar's position while it moves: progress 40 with max
            // energy 120 gives 48.
            text.setText(NumberFormatter.format((long) (bar.getProgress() * energyPlayer.getMaxEnergy() / 100)));
        } else if (bar.getProgress() == energyPercent) {
            energyStep = 0;
            // Re-reads the target from current energy, so a change made during this tick takes
            // effect on the next one.
            energyPercent = (int) target;

            // Full energy shows neither the value reset nor a countdown here.
            if (energyPercent != 100) {
                // More than 5 s since the last fast mark: unless a pulse has just begun, the plain
                // value is restored and the countdown ends. The pulse is consumed either way. The
                // 15 s branch can fire only between these marks, turning the countdown on and
                // setting the pulse, so the next 5 s mark leaves it on once more.
                if (now - energyLastFastMillis > HUD_UPDATE_SLOW_TIME_MILLIS * 5) {
                    if (!energyCountdownPulse) {
                        text.setText(NumberFormatter.format(energyPlayer.getCurrentEnergy()));
                        energyCountdownActive = false;
                    }
                    energyCountdownPulse = false;
                    energyLastFastMillis = now;
                } else if (now - energyLastSlowMillis >= HUD_UPDATE_SLOW_TIME_MILLIS * 15) {
                    energyCountdownActive = true;
                    energyCountdownPulse = true;
                    energyLastSlowMillis = now;
                }

                if (energyCountdownActive) {
                    // The time of the last regeneration point, used as the start of the current
                    // period.
                    final Date lastUpdate = energyPlayer.lastEnergyTime;
                    final Date nowDate = new Date(Game.getStore().getCurrentTimeMillis());
                    // Floored at 0, so a clock behind lastEnergyTime counts as no time passed.
                    double elapsed = Math.max(0, nowDate.getTime() - lastUpdate.getTime());
                    // Regeneration period in seconds from shared game properties.
                    double timeToRegen = GameState.getInstance().sharedGameProperties.mEnergyRegenerationTimeSecs;
                    final CharacterClassBuff buff = energyPlayer.findEnergyBuff();
                    if (buff != null) {
                        // A buff shortens or lengthens the period: 300 s with a multiplicative 0.2
                        // and an additive 10 gives floor(300 - 60 + 10) = 250 s.
                        timeToRegen = Math.floor(timeToRegen - (buff.mMultiplicative * timeToRegen)
                                + buff.mAdditive);
                    }
                    timeToRegen *= 1000;
                    // Time left in the current period, from the period minus the elapsed time past
                    // whole periods, taken as absolute. With a period of 250 000 ms and 600 000 ms
                    // elapsed: floor(2.4) = 2, and 600000 - 250000 - 500000 = -150000, so 150 s.
                    int secRemaining = (int) (Math.abs(elapsed - timeToRegen
                            - timeToRegen * Math.floor(elapsed / timeToRegen)) / 1000);

                    int minRemaining = secRemaining / 60;
                    // The same as always taking 60 × minutes away: 150 s gives 2 min and 30 s,
                    // shown as "2:30".
                    secRemaining -= (minRemaining > 0) ? minRemaining * 60 : 0;
                    // Pads single-digit seconds: 65 s is shown as "1:05", not "1:5".
                    if (secRemaining < 10) {
                        text.setText(minRemaining + ":0" + secRemaining);
                    }
                    else {
                        text.setText(minRemaining + ":" + secRemaining);
                    }
                }
            }
            // The settled state allows the floating-gain check below to run.
            this.energyChanged = true;
        } else {
            // Resetting both marks while rising holds off the countdown phases until the bar
            // settles.
            energyLastFastMillis = now;
            energyLastSlowMillis = now;
            energyPercent = (int) target;
            if (energyStep <= 0) {
                // The ceiling of a positive gap divided by 100 is 1 for any gap from 1 to 100, so
                // the bar rises 1 unit per tick; the zero guard covers a gap of 0.
                energyStep = (int) Math.ceil((energyPercent - bar.getProgress()) / 100.0f);
                if (energyStep == 0) {
                    energyStep = 1;
                }
            }
            bar.incrementProgressBy(energyStep);
            if (text != null) {
                if (energyPlayer != null) {
                    text.setText(NumberFormatter.format((long) (bar.getProgress() * energyPlayer.getMaxEnergy() / 100)));
                }
            }
        }
        // energy
        text.setText(text.getText() + " ");
        float energyWidth = 0;
        if (energyChanged) {
            if (lastEnergy != energyPlayer.getCurrentEnergy()) {
                // Pixels per progress unit are the bar width minus 4dp, divided by the max. For a
                // 404 px bar with 4dp = 4 px and max 100, that is 4 px, so at 50% the text starts
                // 200 px past the layout's left edge plus 20dp.
                energyWidth = bar.getWidth() - (int) activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_4dp);
                energyWidth /= bar.getMax();
                int offset = (activity.findViewById(R.id.hud_energy_relativelayout).getLeft()
                        + (int) activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_20dp))
                        + (int) (energyPercent * energyWidth);
                // Only a gain shows the green floating text. A loss just updates lastEnergy.
                int gain = energyPlayer.getCurrentEnergy() - lastEnergy;
                lastEnergy = energyPlayer.getCurrentEnergy();
                if (gain > 0) {
                    FloatingTextUtils.showIntegerFloatingText(this.activity.floatingTextsView, gain, Color.GREEN,
                            offset, 11);
                }
                // Cleared only when a change was seen; an unchanged value keeps the check armed.
                energyChanged = false;
            }
        }

        PlayerStats staminaPlayer = GameState.getInstance().player;
        TextView staminaTextView = (TextView) activity.findViewById(R.id.hud_stamina_textview);
        ProgressBar staminaProgressBar = (ProgressBar) activity.findViewById(R.id.hud_stamina_progressbar);
        // Same target computation as energy, for stamina.
        float staminaTarget = (float) staminaPlayer.getCurrentStamina() / staminaPlayer.getMaxStamina() * 100;
        long staminaNow = Game.getStore().getCurrentTimeMillis();
        // Same remove-then-post pairing as energy, keeping one stamina blinker queued.
        this.activity.handler.removeCallbacks(staminaMoreBlinker);
        this.activity.handler.postDelayed(staminaMoreBlinker, 250);

        if (staminaProgressBar.getProgress() > staminaPercent) {

            if (staminaStep >= 0) {
                // The same truncation as the energy descent: any gap under 100 gives a step of -1.
                staminaStep = (int) ((staminaPercent - (float) staminaProgressBar.getProgress()) / 100);
                if (staminaStep == 0) {
                    staminaStep = -1;
                }
            }
            staminaProgressBar.incrementProgressBy(staminaStep);
            staminaTextView.setText(NumberFormatter.format((long) (staminaProgressBar.getProgress() * staminaPlayer.getMaxStamina() / 100)));
        } else if (staminaProgressBar.getProgress() == staminaPercent) {
            // Re-reads the target here, as in the settled energy case.
            staminaPercent = (int) staminaTarget;
            staminaStep = 0;
            if (staminaPercent != 100) {
                // Uses the 5 s and 15 s marks in the same way as energy, with the stamina flags.
                if (staminaNow - staminaLastFastMillis > HUD_UPDATE_SLOW_TIME_MILLIS * 5 ) {
                    if (staminaCountdownPulse) {
                        staminaTextView.setText(NumberFormatter.format(staminaPlayer.getCurrentStamina()));
                        staminaCountdownActive = false;
                    }
                    staminaCountdownPulse = false;
                    staminaLastFastMillis = staminaNow;
                } else if (staminaNow - staminaLastSlowMillis >= HUD_UPDATE_SLOW_TIME_MILLIS * 15) {
                    staminaCountdownActive = true;
                    staminaCountdownPulse = true;
                    staminaLastSlowMillis = staminaNow;
                }

                if (staminaCountdownActive) {
                    long nowMillis = Game.getStore().getCurrentTimeMillis();

                    Date nowDate = new Date(nowMillis);
                    // A missing lastStaminaTime is seeded with now, so the countdown starts from a
                    // full period.
                    if (staminaPlayer.lastStaminaTime == null) {
                        staminaPlayer.lastStaminaTime = nowDate;
                    }
                    // Elapsed time since the last stamina point, floored at 0.
                    double timeElapsed = Math.max(0, nowDate.getTime() - staminaPlayer.lastStaminaTime.getTime());
                    double timeToRegen = GameState.getInstance().sharedGameProperties.mStaminaRegenerationTimeSecs;
                    final CharacterClassBuff buff = staminaPlayer.findStaminaBuff();
                    if (buff != null) {
                        timeToRegen = Math.floor(timeToRegen - (buff.mMultiplicative * timeToRegen)
                                + buff.mAdditive);
                    }
                    timeToRegen *= 1000;
                    // The same period arithmetic as energy: the time left until the next stamina
                    // point.
                    int secRemaining = (int) (Math.abs(timeElapsed - timeToRegen
                            - timeToRegen * Math.floor(timeElapsed / timeToRegen)) / 1000);

                    int minRemaining = secRemaining / 60;
                    secRemaining -= (minRemaining > 0) ? minRemaining * 60 : 0;
                    if (secRemaining < 10) {
                        staminaTextView.setText(minRemaining + ":0" + secRemaining);
                    }
                    else {
                        staminaTextView.setText(minRemaining + ":" + secRemaining);
                    }
                }
            }
            // The settled state allows the stamina floating-gain check.
            staminaChanged = true;
        } else {
            staminaLastFastMillis = staminaNow;
            staminaLastSlowMillis = staminaNow;
            // The stamina target is truncated the same way as the energy target.
            staminaPercent = (int) staminaTarget;
            if (staminaStep <= 0) {
                // No ceiling here: the truncated gap divided by 100 is 0 for gaps under 100, and
                // the guard then gives 1.
                staminaStep = (int) ((staminaPercent - (float) staminaProgressBar.getProgress()) / 100);
                if (staminaStep == 0) {
                    staminaStep = 1;
                }
            }
            staminaProgressBar.incrementProgressBy(staminaStep);
            if (staminaTextView != null) {
                if (staminaPlayer != null) {
                    staminaTextView.setText(NumberFormatter.format((long) (staminaProgressBar.getProgress() * staminaPlayer.getMaxStamina() / 100)));
                }
            }
        }
        // stamina
        staminaTextView.setText(staminaTextView.getText() + " ");
        float staminaWidth = 0;
        if (staminaChanged) {
            if (lastStamina != staminaPlayer.getCurrentStamina()) {
                staminaWidth = staminaProgressBar.getWidth() - (int) activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_4dp);
                staminaWidth /= staminaProgressBar.getMax();
                int offset = (activity.findViewById(R.id.hud_stamina_relativelayout).getLeft()
                        + (int) activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_20dp))
                        + (int) (staminaPercent * staminaWidth);
                // Only positive stamina gains float up, at the bar's current fill position.
                int gain = staminaPlayer.getCurrentStamina() - lastStamina;
                lastStamina = staminaPlayer.getCurrentStamina();
                if (gain > 0) {
                    FloatingTextUtils.showIntegerFloatingText(this.activity.floatingTextsView, gain, Color.GREEN,
                            offset, 11);
                }
                staminaChanged = false;
            }
        }

        PlayerStats levelPlayer = GameState.getInstance().player;
        ProgressBar levelProgressBar = (ProgressBar) activity.findViewById(R.id.hud_level_progressbar);
        TextView levelExperienceText = (TextView) activity.findViewById(R.id.hud_level_experience_textview);
        // A rising level bar steps toward levelPercent while the text shows the real experience,
        // not the bar's value.
        if (levelProgressBar.getProgress() < levelPercent) {
            if (levelStep <= 0) {
                // Any gap under 100 truncates to 0 and becomes a step of 1.
                levelStep = (int) ((levelPercent - (float) levelProgressBar.getProgress()) / 100);
                if (levelStep == 0) {
                    levelStep = 1;
                }
            }
            levelProgressBar.incrementProgressBy(levelStep);
            levelExperienceText.setText(NumberFormatter.format(levelPlayer.getExperience()) + " ");
            levelExperienceText.invalidate();
        } else if (levelProgressBar.getProgress() > levelPercent) {

            long current = levelPlayer.getExperience();
            // The falling case re-reads progress without the 100 cap. After a level-up the
            // progress can drop, for example from 95 to 5, and the bar steps down 1 unit per tick.
            levelPercent = (int) GameState.getInstance().getExpProgress();

            if (levelStep >= 0) {
                levelStep = (int) ((levelPercent - (float) levelProgressBar.getProgress()) / 100);
                if (levelStep == 0) {
                    levelStep = -1;
                }
            }
            levelProgressBar.incrementProgressBy(levelStep);
            levelExperienceText.setText(NumberFormatter.format(current) + " ");
            levelExperienceText.invalidate();

        } else {
            // The bar has reached levelPercent, so the level animation is idle.
            levelStep = 0;
        }

        TextView levelTextView = (TextView) activity.findViewById(R.id.hud_level_level_textview);
        PlayerStats levelUpPlayer = GameState.getInstance().player;
        if (levelTextView != null) {
            if (levelUpPlayer != null) {
                int playerlevel = levelUpPlayer.getLevel();
                int oldLevel = -1;
                try {
                    // The level text doubles as the previously shown level. If parsing fails, as
                    // with empty text, oldLevel stays -1, so the first fill shows no dialog.
                    oldLevel = Integer.valueOf(levelTextView.getText().toString());
                } catch (NumberFormatException e) {
                }
                // Only a real increase counts; an equal or lower level just rewrites the text.
                if (oldLevel > 0 && oldLevel < playerlevel) {
                    // Because of the else-if, a jump across both thresholds (for example 3 to 12)
                    // tracks only the first event.
                    if (oldLevel < 5 && playerlevel >= 5) {
                        AnalyticsProvider.trackEvent(new GameEvent("p8n0jp"));
                    } else if (oldLevel < 10 && playerlevel >= 10) {
                        AnalyticsProvider.trackEvent(new GameEvent("3yp2r6"));
                    }

                    try {
                        CongratsLevelUpDialog congratsDlg = new CongratsLevelUpDialog(this.activity);
                        // Shows the congratulations dialog now only once the tutorial is complete
                        // and no other dialog is up; otherwise it is queued in pendingDialogs.
                        if (TutorialManager.getInstance().isTutorialComplete() && !this.activity.isDialogShowing()) {
                            congratsDlg.show();
                        } else {
                            this.activity.pendingDialogs.add(congratsDlg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                levelTextView.setText(String.valueOf(playerlevel));
            }
        }

        TextView experienceText = (TextView) activity.findViewById(R.id.hud_level_experience_textview);
        if (experienceText != null) {
            if (GameState.getInstance().player != null) {
                // A changed experience value starts a new animation. The step is the difference
                // over 25, so it catches up in about 25 ticks: 1000 to 1500 gives a step of 20.
                if (lastExperience != GameState.getInstance().player.getExperience()) {
                    lastExperience = GameState.getInstance().player.getExperience();
                    // A zero display seeds the real value, so the first value appears without
                    // counting up from 0.
                    if (displayedExperience == 0) {
                        displayedExperience = lastExperience;
                    }
                    experienceStep = (lastExperience - displayedExperience) / 25;
                    if (experienceStep == 0) {
                        // A difference under 25 truncates to 0 and is replaced by +1 or -1 in its
                        // direction.
                        experienceStep = (lastExperience > displayedExperience) ? 1 : -1;
                    }
                }

                if (displayedExperience != lastExperience) {
                    displayedExperience += experienceStep;
                    // if we are increasing and we've gone past the real value, set displayed value to the real value
                    if (experienceStep > 0 && displayedExperience > lastExperience) {
                        // Clamps so a step that does not divide the difference stops exactly on
                        // the real value.
                        displayedExperience = lastExperience;
                    }
                    else if (experienceStep < 0 && displayedExperience < lastExperience) {
                        displayedExperience = lastExperience;
                    }

                    experienceText.setText(NumberFormatter.format(displayedExperience) + " ");
                }
            }
        }

        // Check for sale
        View saleView = this.activity.findViewById(R.id.sale_view);

        // Both sale background views are flipped in each branch, so only the one for the current
        // sale kind is visible.
        View saleBackground = this.activity.findViewById(R.id.hud_sale_bg);
        View saleBackgroundWide = this.activity.findViewById(R.id.hud_sale_bg_wide);
        TextView saleText = (TextView)this.activity.findViewById(R.id.hud_sale_text);

        TierPackManager tierPackMgr = GameState.getInstance().tierPackManager;

        // A regular sale wins over the starter pack, and it is hidden while the tutorial is
        // active.
        if (GameState.getInstance().isSaleActive() && !TutorialManager.getInstance().active) {
            // regular sale
            saleText.setVisibility(View.VISIBLE);
            saleBackground.setVisibility(View.VISIBLE);
            saleBackgroundWide.setVisibility(View.INVISIBLE);
            saleText.setText(GameState.getInstance().sharedGameProperties.mUserSaleTitle);
        } else if (tierPackMgr.isStarterPackActive()) {
            // starter pack active sale
            int prevVisibility = saleBackgroundWide.getVisibility();
            saleText.setVisibility(View.VISIBLE);
            saleBackground.setVisibility(View.INVISIBLE);
            saleBackgroundWide.setVisibility(View.VISIBLE);
            saleText.setText(this.activity.getString(R.string.sp_first_time_player_sale));

            // Animates only on the change from invisible to visible, so the pulse does not restart
            // on each tick.
            if (prevVisibility == View.INVISIBLE) {
                saleView.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.tier_sale_hud_animation_pulse));
            }
        } else {
            // no sale at all
            saleText.setVisibility(View.INVISIBLE);
            saleBackground.setVisibility(View.INVISIBLE);
            saleBackgroundWide.setVisibility(View.INVISIBLE);
        }

        // Lets the activity refresh its own HUD parts on every frame.
        this.activity.refreshHud();

        // update HUD related events.
        updateEventProgress();

        // mafia attack
        do {
            // The do/while(false) block lets each break skip the rest of the attack update.
            if (!GameState.getInstance().sharedGameProperties.mainHudAttackVisibility) {
                mafiaAttackLayout.setVisibility(View.INVISIBLE);
                break;
            }

            mafiaAttackLayout.setVisibility(View.VISIBLE);

            PlayerStats attackPlayer = GameState.getInstance().player;
            // A mafia attack of 0 is treated as no attack data.
            if (mafiaAttackText == null || attackPlayer.mafiaAttack == 0L) {
                // Shows "0" and leaves attackDisplayValue and attackStep unchanged.
                mafiaAttackText.setText("0");
                break;
            }

            if (attackDisplayValue == 0) {
                // The first nonzero value is shown directly, with no animation.
                attackDisplayValue = attackPlayer.mafiaAttack;
                mafiaAttackText.setText(NumberFormatter.format(attackDisplayValue));
                break;
            }

            // A new step is chosen only after the previous animation ends. A value that changes
            // mid-animation is approached with the old step, then clamped.
            if (attackStep == 0) {
                if (attackPlayer.mafiaAttack == attackDisplayValue) {
                    break;
                }
                long delta = attackPlayer.mafiaAttack - attackDisplayValue;
                // About 25 ticks per change. A delta under 25 truncates to 0 and becomes a step of
                // +-1.
                attackStep = delta / 25;
                if (attackStep == 0) {
                    attackStep = delta > 0 ? 1 : -1;
                }
            }

            attackDisplayValue += attackStep;
            // Clamps toward the real value: stepping 20 from 590 toward 600 stops at 600.
            attackDisplayValue = attackStep > 0 ? Math.min(attackPlayer.mafiaAttack, attackDisplayValue) : Math.max(attackPlayer.mafiaAttack, attackDisplayValue);

            // clear step
            if (attackDisplayValue == attackPlayer.mafiaAttack) {
                // A zero step marks the attack animation idle for the reschedule choice below.
                attackStep = 0;
            }

            mafiaAttackText.setText(NumberFormatter.format(attackDisplayValue));
            mafiaAttackText.postInvalidate();
        } while (false);

        if (hudLayout != null)
            hudLayout.invalidate();
        // The 10 ms rate runs while any of the four steps is nonzero, and the 1 s rate runs once
        // all are idle.
        if (energyStep == 0 && staminaStep == 0 && levelStep == 0 && attackStep == 0) {
            activity.handler.postDelayed(activity.updateHudRunnable, 1000);
        } else {
            activity.handler.postDelayed(activity.updateHudRunnable, 10);
        }

        // If new data has arrived, prompt the user to restart.
        if (Game.sNewData) {
            // The static flag is cleared before the level check, so the prompt is offered at most
            // once per flag, and players below level 10 never see it.
            Game.sNewData = false;
            if (player.getLevel() >= 10) {
                Logger3.error("", "Showing new data prompt");
                final AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(
                    activity, R.style.Theme_Translucent_Alert));
                builder.setTitle(R.string.mapview_dialog_new_data_title);
                builder.setMessage(R.string.mapview_dialog_new_data_message);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.exit_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger3.error("", "Restarting from new data prompt");
                        // Restarts only when the positive button is pressed; the negative button
                        // just closes the dialog.
                        activity.restartGame();
                    }
                });
                builder.setNegativeButton(R.string.exit_dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        }

        Popup popup = GameState.getInstance().popup;
        if (popup != null) {
            // The server popup is shown once, then cleared from GameState so later ticks skip it.
            ServerDefinedPopupDialog dialog = new ServerDefinedPopupDialog(activity, popup);
            dialog.show();
            GameState.getInstance().popup = null;
        }

        // show WD war result, if it's the right time
        WorldDominationEventDetails worldDetails = GameState.getInstance().worldDominationDetails;
        // This preference gates the war-result request. Both the success path (with a response)
        // and the error path clear it.
        boolean showResults = Game.getPrefsService().getBoolean("wdShouldShowWarResult", false);
        // Results are fetched only for a finished recent battle that has at least one guild entry.
        if (worldDetails != null && worldDetails.mRecentBattle != null && !worldDetails.mRecentBattle.IsWarActive()
                && worldDetails.mRecentBattle.mGuilds != null && !worldDetails.mRecentBattle.mGuilds.isEmpty()) {
            // calling server
            if (showResults) {
                ArrayList<Object> newParams = new ArrayList<Object>();
                HashMap<String, Long> params = new HashMap<String, Long>();
                // The war id is taken from the first guild entry's war.
                params.put("gvg_war_id", worldDetails.mRecentBattle.mGuilds.get(0).mWar.mGvGWarId);
                newParams.add(params);

                String json = null;
                // The parameters are also serialized to JSON; if serialization fails, the trace is
                // printed and json stays null.
                try {
                    json = RPGPlusApplication.getObjectMapper().writeValueAsString(params);
                } catch (JsonGenerationException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Command(new WeakReference(activity), "get_gvg_war_result_details",
                        "worlddomination.worlddomination", newParams, true, json, new CommandProtocol() {

                            @Override
                            public void onCommandSuccess(CommandResponse response) {
                                if (response != null) {
                                    GameState.mWdUpdateUI = true;
                                    GameState.mWdUpdateMainTabUI = true;
                                    Game.getPrefsService().edit().putBoolean("wdShouldShowWarResult", false).commit();
                                    // The war details are converted to a result object. mGuilds is
                                    // then rebuilt from the guild_arr map's values, one conversion
                                    // per entry, and the map keys are ignored.
                                    HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;

                                    WorldDominationGVGWarResult details = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("gvg_war_details"), WorldDominationGVGWarResult.class);
                                    HashMap<String, Object> gvgWarResMap = (HashMap<String, Object>) returnValue.get("gvg_war_details");
                                    int waridNew = (int) details.mGvGWarId;
                                    details.mGuilds = new ArrayList<WorldDominationGVGWarGuildResult>();
                                    HashMap<String, Object> guildMap = (HashMap<String, Object>) gvgWarResMap.get("guild_arr");
                                    Set<String> keys = guildMap.keySet();
                                    for (String key : keys) {
                                        HashMap<String, Object> guild = (HashMap<String, Object>) guildMap.get(key);
                                        WorldDominationGVGWarGuildResult result = RPGPlusApplication.getObjectMapper().convertValue(guild, WorldDominationGVGWarGuildResult.class);
                                        details.mGuilds.add(result);
                                    }

                                    // show the dialog, if the activity is showing only
                                    // but should store the warid, in case the activity is not showing
                                    long currentWarId = Game.getPrefsService().getInt("wdShowedWarId", 0);
                                    // wdShowedWarId remembers the last war whose result was
                                    // handled, so each war's dialog appears once. The id is stored
                                    // through the int cast made above.
                                    if (details.mGvGWarId != currentWarId) {
                                        Game.getPrefsService().edit().putInt("wdShowedWarId", waridNew).commit();
                                        // The dialog goes on the world-domination screen when it
                                        // is active and still referenced, otherwise on the map
                                        // activity. In either case it is skipped if that activity
                                        // is finishing.
                                        if (WorldDominationActivity.isActive && WorldDominationActivity.sWeakRef != null
                                                && WorldDominationActivity.sWeakRef.get() != null) {
                                            WarResultDialog dialog = new WarResultDialog(
                                                    WorldDominationActivity.sWeakRef.get(), details);
                                            if (!WorldDominationActivity.sWeakRef.get().isFinishing()) {
                                                dialog.show();
                                            }
                                        } else {
                                            WarResultDialog dialog = new WarResultDialog(activity, details);
                                            if (!activity.isFinishing()) {
                                                dialog.show();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCommandError(CommandResponse response, String message, String error) {
                                // An error clears the flag, so the request is not repeated until
                                // the flag is set again.
                                Game.getPrefsService().edit().putBoolean("wdShouldShowWarResult", false).commit();
                            }
                        });
            }
        }
    }

    /**
     * Update the HUD event progress.
     */
    private void updateEventProgress() {
        // Nothing happens without a non-empty event schedule and an event progress bar.
        boolean active = false;
        float progress;
        int progressDrawableResourceId;
        WorldDominationEventDetails worldDetails = GameState.getInstance().worldDominationDetails;
        if (worldDetails != null && worldDetails.mEventSchedule != null && !worldDetails.mEventSchedule.isEmpty()) {
            if (activity.eventProgressBar != null) {
                int passedEventCount = 0;
                ArrayList<EventSchedule> eventSchedule = worldDetails.mEventSchedule;
                for (int i = 0, total = eventSchedule.size(); i < total; i++) {
                    // An event counts as passed once the store clock is past its end date.
                    if (Game.getStore().getCurrentTimeMillis() > eventSchedule.get(i).mEndDate.getTime())
                        passedEventCount++;
                }
                // The fraction of events not yet ended, which selects the colour. Of 3 events: 0
                // or 1 passed gives 1.0 or 0.667 (bar 2), 2 passed gives 0.3333, just above 0.333
                // (bar 3), and 3 passed gives 0 (bar 1).
                progress = 1 - (float) passedEventCount / eventSchedule.size();

                if (progress > 0.666) {
                    progressDrawableResourceId = R.drawable.progress_bar_2;
                } else if (progress > 0.333) {
                    progressDrawableResourceId = R.drawable.progress_bar_3;
                } else {
                    progressDrawableResourceId = R.drawable.progress_bar_1;
                }

                // Swaps the drawable only when the choice changes, not on every frame.
                if (progressDrawableResourceId != progressDrawableIndex) {
                    activity.eventProgressBar.setProgressDrawable(activity.getResources().getDrawable(progressDrawableResourceId));
                    progressDrawableIndex = progressDrawableResourceId;
                }
                activity.eventProgressBar.setMax(eventSchedule.size());
                // The bar counts events not yet ended out of the whole schedule.
                activity.eventProgressBar.setProgress(eventSchedule.size() - passedEventCount);

                // The indicator shows only while the recent battle reports an active war.
                active = (worldDetails.mRecentBattle != null) && worldDetails.mRecentBattle.IsWarActive();

                activity.warActiveIndicator.setVisibility(active ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A bar tap opens the refill dialog when that resource is below its max, and a DialogFactory
     * dialog (0 for energy, 1 for stamina) when it is full. The "more" buttons always open the
     * refill dialogs, the level bar opens its popup, and commerce taps go to the money-and-gold
     * group's listener.
     */
    @Override
    public void onClick(View view) {
        if (view == energyBar) {
            PlayerStats player = GameState.getInstance().player;
            if (player.getCurrentEnergy() < player.getMaxEnergy()) {
                new EnergyNeededDialog(activity).show();
            } else {
                DialogFactory.createDialog(activity, 0).show();
            }
        } else if (view == staminaBar) {
            PlayerStats player = GameState.getInstance().player;
            if (player.getCurrentStamina() < player.getMaxStamina()) {
                new StaminaOutDialog(activity).show();
            } else {
                DialogFactory.createDialog(activity, 1).show();
            }
        } else if (view == this.levelBar) {
            new HudLevelBarPopup(activity).show();
        } else if (view == energyMoreButton) {
            new EnergyNeededDialog(activity).show();
        } else if (view == staminaMoreButton) {
            new StaminaOutDialog(activity).show();
        } else if (view == commerceButton) {
            moneyAndGoldGroup.buttonClickListener.onClick(view);
        }
    }
}
