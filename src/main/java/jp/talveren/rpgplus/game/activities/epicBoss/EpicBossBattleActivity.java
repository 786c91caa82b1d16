/*
 * Runs one epic boss fight screen: the local player's avatar faces the boss, and each tap on an
 * attack button plays both attack animations and sends an "attack" command for the current boss. A
 * turn ends only when three flags are all set: the player's animation is done, the boss's
 * animation is done, and the command has been answered. Then tryAdvanceTurn refreshes the health
 * bars, plays the outcome animations and re-enables the buttons. Most UI work goes through the
 * handler, and the buttons stay disabled until both avatar bodies report ready or a 5000 ms
 * fallback fires. The activity ends through finishAsDead or finishWithVictory, which put a typed
 * result Intent before finish().
 */
package jp.talveren.rpgplus.game.activities.epicBoss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.animation.AniBody;
import jp.talveren.rpgplus.data.CCEpicBossReward;
import jp.talveren.rpgplus.data.CCEpicBossStatus;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.dialog.epicboss.AvatarBattleView;
import jp.talveren.rpgplus.game.media.CCMediaService;
import jp.talveren.rpgplus.game.ui.MoneyAndGoldViewGroup;
import jp.talveren.rpgplus.util.NonBlockingFuture;
import jp.talveren.uilib.text.FloatingTextsView;

import unnamed.AnimationTexture;
import unnamed.BattleRenderer;
import unnamed.AddBossBodyRunnable;
import unnamed.AddPlayerBodyRunnable;
import unnamed.CompassDirection;
import unnamed.ErrorDialogs;
import unnamed.EpicBossResult;
import unnamed.FloatingTextUtils;
import unnamed.Game;
import unnamed.GameState;
import unnamed.Gender;
import unnamed.CrimeCityHelper;
import unnamed.ImagePaths;
import unnamed.LocalPlayerOutfit;
import unnamed.NeedMoreGoldDialog;
import unnamed.NeedMoreMoneyDialog;
import unnamed.OutfitUtils;
import unnamed.PlayerStats;
import unnamed.PlayerStatus;
import unnamed.SoundEffect;
import unnamed.TextFormatUtils;
import unnamed.VipStatus;

/**
 * Implements CommandProtocol so that it can receive the attack command's answers in
 * onCommandSuccess and onCommandError.
 */
public class EpicBossBattleActivity extends CCActivity implements CommandProtocol {
	
    public static final String TAG = EpicBossBattleActivity.class.getSimpleName();
    
    /**
     * Money and gold display; its updates start in onStart and stop in onStop.
     */
    private MoneyAndGoldViewGroup moneyAndGoldView;
    
    /**
     * Created in onCreate, before any callback can post to it; almost every view change in this
     * class is posted through it.
     */
    Handler handler;
    
    /**
     * Looked up only inside the BackgroundConsumer in onCreate, so any method that touches it
     * assumes the boss outfit has already loaded.
     */
    AvatarBattleView avatarView;
    
    // widget references
    View quickAttackButton;
    View forceAttackButton;
    View megaAttackButton;
    View vipMegaAttackButton;
    
    /**
     * Shared with GameState, so onCommandSuccess writes the boss's new health straight into the
     * global instance.
     */
    EpicBoss epicBoss;
    
    /**
     * The local player's outfit, taken from GameState when the bodies are built;
     * updatePlayerAnimation reads its gender for the death sound.
     */
    LocalPlayerOutfit playerAvatar;
    /**
     * Baselines for refreshHealthBars: each refresh shows the difference from these values, then
     * stores the new health in them.
     */
    private long lastPlayerHealth;
    private long lastBossHealth;

    /**
     * Starts from the boss's own flag and is then overwritten by each server result;
     * finishWithVictory uses it to choose which result type to send back.
     */
    private boolean isHardCore = false;
    
    /**
     * The reward from the latest successful attack; it may be null, and then a non-hardcore
     * victory returns an Intent with no extras.
     */
    private CCEpicBossReward victoryReward;
    
    /**
     * The damage total from the latest server result, returned only for a hardcore victory.
     */
    private long damagePoints = 0;
    
    /**
     * Given to the left (player) AniBody; together with bossReadyCallback it unlocks the buttons
     * through checkBothReady.
     */
    final WorkDoneCallback playerReadyCallback = new WorkDoneCallback() {
        
        @Override
        public final void onWorkDone() {
            playerReady = true;
            checkBothReady();
        }
    };
    
    /**
     * Given to the right (boss) AniBody when it is built in onCreate.
     */
    final WorkDoneCallback bossReadyCallback = new WorkDoneCallback() {
        
        @Override
        public final void onWorkDone() {
            bossReady = true;
            checkBothReady();
        }
    };
    
    /**
     * Passed to animations whose end is handled by the animation listeners or tryAdvanceTurn
     * instead.
     */
    final WorkDoneCallback noopCallback = new WorkDoneCallback() {
        
        @Override
        public final void onWorkDone() {
            // do nothing
        }
    };
    
    /**
     * Set as the scene's onWorkDone. It marks both animations done and then either ends the fight
     * or tries to close the turn.
     */
    final WorkDoneCallback turnFinishedCallback = new WorkDoneCallback() {
        
        @Override
        public final void onWorkDone() {
            playerAnimationDone = true;
            bossAnimationDone = true;
            
            // The player's death is checked first, so if both sides reach zero on the same turn,
            // the result is the death result, not victory.
            if (!playerAlive) {
                finishAsDead();
            } else if (epicBoss != null && epicBoss.isValid() && !bossAlive) {
                finishWithVictory();
            } else {
                tryAdvanceTurn();
            }
        }
    };
    
    /**
     * Watches the player body. A finished death animation ends the fight, and an idle
     * "Avatar_Talk" loop is ignored so that it never counts as the end of an attack.
     */
    final AniBody.AnimationListener playerAnimationListener = new AniBody.AnimationListener() {
        
        @Override
        public final void onAnimationFinished(String animationName) {
            // Posted to the handler instead of called directly, so finish() runs through the
            // handler's thread rather than the listener's caller.
            if (animationName.equals("Avatar_Death")) {
                handler.post(new Runnable() {
                    
                    @Override
                    public final void run() {
                        finishAsDead();
                    }
                });
            } else if (!animationName.equals("Avatar_Talk")) {
                // Any other finished animation (punch, knife, shoot) counts as the player's part
                // of the turn.
                playerAnimationDone = true;
                tryAdvanceTurn();
            }
        }
    };
    
    /**
     * Mirrors playerAnimationListener for the boss body; the boss's finished death animation leads
     * to victory.
     */
    final AniBody.AnimationListener bossAnimationListener = new AniBody.AnimationListener() {
        
        @Override
        public final void onAnimationFinished(String animationName) {
            if (animationName.equals("Avatar_Death")) {
                handler.post(new Runnable() {
                    
                    @Override
                    public final void run() {
                        finishWithVictory();
                    }
                });
            } else if (!animationName.equals("Avatar_Talk")) {
                // Sets bossAnimationDone; the turn still needs the player's flag and
                // commandFinished before tryAdvanceTurn does anything.
                bossAnimationDone = true;
                tryAdvanceTurn();
            }
        }
    };
    
    /**
     * Completed in onCreate with the outfit built from the boss's outfit string. Its consumers
     * build the battle scene and play the boss's outcome animations with that outfit.
     */
    final NonBlockingFuture<LocalPlayerOutfit> playerAvatarFuture = new NonBlockingFuture<LocalPlayerOutfit>();

    /**
     * Checked by the click handler before it sends anything. It changes at once, while the
     * buttons' enabled state changes later on the handler, so it blocks a second tap before the
     * views catch up.
     */
    boolean attackEnabled = false;
    
    /**
     * Set by either command callback; it is one of the three flags tryAdvanceTurn requires.
     */
    boolean commandFinished = false;
    
    boolean playerAnimationDone = false;
    
    boolean bossAnimationDone = false;
    
    /**
     * playerReady and bossReady are set by the body callbacks or by the 5000 ms fallback in
     * onCreate.
     */
    boolean playerReady = false;
    
    boolean bossReady = false;
    
    /**
     * Makes sure checkBothReady acts only once, even though both the body callbacks and the
     * fallback call it.
     */
    private boolean resultShown = false;
    
    /**
     * Each of these flags goes from true to false once, when a death animation starts; after that
     * the buttons are not re-enabled.
     */
    private boolean playerAlive = true;
    
    private boolean bossAlive = true;
    
    /**
     * Synchronized because the animation listeners and the command callbacks can call it in any
     * order. It acts only once all three flags are true, and it clears them at once so that a late
     * extra call cannot close the same turn twice.
     */
    private synchronized void tryAdvanceTurn() {
        if (playerAnimationDone && bossAnimationDone && commandFinished) {
            // Stops the scene's count that restartCount started when the attack was sent.
            avatarView.scene.counting = false;
            playerAnimationDone = false;
            bossAnimationDone = false;
            commandFinished = false;
            
            refreshHealthBars();
            updatePlayerAnimation();
            playOutcomeAnimation();
            
            // A death started in updatePlayerAnimation or playOutcomeAnimation leaves the buttons
            // disabled while the death animation plays.
            if (playerAlive && bossAlive) {
                setAttackButtonsEnabled(true);
            }

        }
    }
    
    /**
     * Chooses the boss's reaction. If the boss's health is at or below zero, it plays the death
     * animation (whose end leads to finishWithVictory) just once. Otherwise it plays the idle talk
     * animation.
     */
    final void playOutcomeAnimation() {
        // Checking bossAlive first stops a second death animation when a later refresh sees the
        // same zero health.
        if (bossAlive && epicBoss.mBossCurrentHealth <= 0) {
            bossAlive = false;
            // Runs once playerAvatarFuture holds the boss outfit, because the death sound depends
            // on that outfit's gender.
            playerAvatarFuture.new PostConsumer() {
                
                @Override
                protected final void consume(LocalPlayerOutfit playerOutfit) {
                    avatarView.playWest("Avatar_Death", true, false, noopCallback);
                    avatarView.scene.restartCount();
                    
                    // The sound is skipped when the boss is no longer valid, but the death
                    // animation still plays.
                    if(epicBoss.isValid()) {
                        final Gender gender = playerOutfit.gender;
                        if (gender.equals(Gender.FEMALE)) {
                            Game.getSoundManager().play(SoundEffect.FEMALE_DEATH_1);
                        } else {
                            Game.getSoundManager().play(SoundEffect.MALE_DEATH_1);
                        }
                    }
                }
            };
        } else {

            // Idle reaction: the boss goes back to the talk loop, which both animation listeners
            // ignore.
            playerAvatarFuture.new PostConsumer() {
                
                @Override
                protected final void consume(LocalPlayerOutfit playerOutfit) {
                    avatarView.playWest("Avatar_Talk", false, false, noopCallback);
                }
            };
        }
    }
    
    /**
     * Runs the first time both bodies are ready, or when the fallback forces both flags: it hides
     * the progress bar and opens the first turn. resultShown makes later calls do nothing.
     */
    final synchronized void checkBothReady() {
        if (playerReady && bossReady && !resultShown) {
            resultShown = true;
            // View changes go through the handler because this can be reached from the body
            // callbacks.
            handler.post(new Runnable() {
                
                @Override
                public final void run() {
                    View progressBar = findViewById(R.id.epic_boss_progress_bar);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            setAttackButtonsEnabled(true);
        }
    }

    /**
     * The player's counterpart to playOutcomeAnimation: it reads the player's current health from
     * GameState and plays either the death or the talk animation on the east-facing body.
     */
    final void updatePlayerAnimation() {
        final PlayerStatus playerStatus = GameState.getInstance().player;
        final boolean isHardCore = epicBoss.isHardCoreBoss;
        // A hardcore boss is fought with staminaHealth and any other boss with energyHealth.
        // onCreate and refreshHealthBars make the same choice, so the three places must change
        // together.
        final long playerCurrentHealth = isHardCore ? playerStatus.staminaHealth.getCurrentHealth() : playerStatus.energyHealth.getCurrentHealth();
        // playerAlive turns false only once; e.g. health 0 on one turn and still 0 on the next
        // plays the death animation only on the first.
        if (playerAlive && playerCurrentHealth <= 0) {
            playerAlive = false;
            handler.post(new Runnable() {
                
                @Override
                public final void run() {
                    avatarView.playEast("Avatar_Death", true, false, noopCallback);
                    avatarView.scene.restartCount();
                    if(playerAvatar.gender.equals(Gender.FEMALE)) {
                        Game.getSoundManager().play(SoundEffect.FEMALE_DEATH_1);
                    }
                    else {
                        Game.getSoundManager().play(SoundEffect.MALE_DEATH_1);
                    }

                }
            });

        } else {

            handler.post(new Runnable() {
                
                @Override
                public final void run() {
                    avatarView.playEast("Avatar_Talk", false, false, noopCallback);
                }
            });
        }
    }
    

    /**
     * Remaining uses of the "eb_mega_attack" bonus; 0 when there is no inventory state.
     */
    static int getMegaAttackCount() {
        final VipStatus vipStatus = GameState.getInstance().inventoryState;
        
        return vipStatus == null ? 0 : vipStatus.getRemainingCount("eb_mega_attack");
    }
    
    /**
     * Sets the click guard at once and posts the button changes to the handler.
     */
    final void setAttackButtonsEnabled(final boolean enabled) {
        attackEnabled = enabled;

        handler.post(new Runnable() {
            
            @Override
            public final void run() {
                quickAttackButton.setEnabled(enabled);
                forceAttackButton.setEnabled(enabled);
                megaAttackButton.setEnabled(enabled);
                VipStatus vipStatus = GameState.getInstance().inventoryState;

                // The VIP button also needs the "eb_mega_attack" bonus, so enabling the buttons
                // can still leave it disabled.
                vipMegaAttackButton.setEnabled((vipStatus != null)
                        && vipStatus.hasBonus("eb_mega_attack")
                        && enabled);
            }
        });
    }
    
    /**
     * Finishes battle as a victory. Returns either the damage points of a
     * hardcore boss or the victory loot.
     */
    private void finishWithVictory() {
        // Clears the shared boss before returning, so a later validity check on this object
        // reflects that the fight has ended.
        epicBoss.clear();
        Intent result = new Intent();
        // A hardcore victory returns type 106 with the damage points. Otherwise type 104 with the
        // loot is returned only when the reward and its loot exist.
        if (isHardCore) {
            result.putExtra("jp.talveren.rpgplus.extras.type", 106);
            result.putExtra("damagePoints", damagePoints);
        }
        else if (victoryReward != null && victoryReward.mLoot != null) {
            result.putExtra("jp.talveren.rpgplus.extras.type", 104);
            result.putExtra("jp.talveren.rpgplus.extras.epicBossVictoryLoot", victoryReward.mLoot);
        }
        // Called on every victory, even when no extras were added.
        setResult(RESULT_FINISH, result);
        finish();
    }
    
    /**
     * Marks the command as answered before anything else, so the turn can still close after an
     * error. The server's "reason" field then chooses the outcome: death, victory, or one of three
     * error dialogs. Any other or missing reason falls through to the generic message handling.
     */
    @Override
    public void onCommandError(CommandResponse response, String message, String title) {
        commandFinished = true;
        tryAdvanceTurn();
        String errorType = null;
        // A null response skips the reason checks and goes straight to the title and message test.
        if (response != null) {
            errorType = (String) response.getField("reason");
            if ("YOU_ARE_DEAD".equals(errorType)) {
                finishAsDead();
                return;

            } else if ("BOSS_IS_DEAD".equals(errorType)) {
                finishWithVictory();
                return;

            } else if ("NOT_ENOUGH_CURRENCY".equals(errorType)) {
                ErrorDialogs.showErrorResources(R.string.epic_boss_error_title, R.string.epic_boss_error_money_not_enough, this);
                return;

            } else if ("NOT_ENOUGH_GOLD".equals(errorType)) {
                ErrorDialogs.showErrorResources(R.string.epic_boss_error_title, R.string.epic_boss_error_gold_not_enough, this);
                return;

            } else if ("NO_VIP_BONUS".equals(errorType)) {
                ErrorDialogs.showErrorResources(R.string.epic_boss_error_title, R.string.epic_boss_error_no_vip_bonus, this);
                return;
            }
        }
        
        // When both the title and the message are empty, there is nothing to show, so the activity
        // closes. Otherwise a detailed error dialog is shown.
        if ("".equals(title) && "".equals(message)) {
            finish();
        } else {
            ErrorDialogs.showDetailedError(title, message, this);
        }
    }

    /**
     * Copies the server result into the shared boss and this activity's fields, then marks the
     * command as answered. The health bars and death checks use these values only when
     * tryAdvanceTurn closes the turn.
     */
    @Override
    public void onCommandSuccess(CommandResponse response) {
        // Assumes mReturnValue holds an EpicBossResult; any other type fails the cast.
        EpicBossResult result = (EpicBossResult) response.mReturnValue;
        CCEpicBossStatus bossStatus = result.bossStatus;
        epicBoss.mBossCurrentHealth = bossStatus.mBossCurrentHealth;
        victoryReward = result.reward;
        isHardCore = result.isHardcoreBoss;
        damagePoints = result.damagePoints;
        // Must come after the field updates, since tryAdvanceTurn may act at once if both
        // animations have already finished.
        commandFinished = true;
        tryAdvanceTurn();
    }
    
    /**
     * Builds the screen: it starts loading the boss outfit, fills the HUD and the cost and label
     * texts, wires one shared click listener to all buttons, and defers the scene setup until
     * playerAvatarFuture is completed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epic_boss_fight_view);
        
        final PlayerStatus playerState = GameState.getInstance().player;
        
        // Created before any task or callback that posts to it.
        handler = new Handler();
        epicBoss = GameState.getInstance().epicBoss;
        
        // Sets the first baselines, so the first refreshHealthBars shows no change unless health
        // differs from these values.
        lastPlayerHealth = epicBoss.isHardCoreBoss ?
            playerState.staminaHealth.getCurrentHealth() : playerState.energyHealth.getCurrentHealth();
        lastBossHealth = epicBoss.mBossCurrentHealth;
        isHardCore = epicBoss.isHardCoreBoss;

        // mBossOutfit must be comma-separated with at least five fields, in the order gender,
        // body, hair, top, bottom; fewer fields throw ArrayIndexOutOfBoundsException here.
        final String[] split = epicBoss.mBossOutfit.split(",");
        final PlayerOutfit outfit = new PlayerOutfit();

        outfit.mGender = split[0];
        outfit.mBody = split[1];
        outfit.mHair = split[2];
        outfit.mTop = split[3];
        outfit.mBottom = split[4];        
        
        // Builds the full outfit from the database and completes playerAvatarFuture with it, which
        // triggers the consumers below.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

            @Override
            protected final void doInBackground(DatabaseAdapter adapter) {
                playerAvatarFuture.complete(OutfitUtils.getOutfit(adapter, outfit));
            }
        }.executeFor(this);

        // Parses the same boss outfit string again and starts a second database task that
        // completes the same future.
        final String[] secondSplit = epicBoss.mBossOutfit.split(",");
        final PlayerOutfit secondOutfit = new PlayerOutfit();

        secondOutfit.mGender = secondSplit[0];
        secondOutfit.mBody = secondSplit[1];
        secondOutfit.mHair = secondSplit[2];
        secondOutfit.mTop = secondSplit[3];
        secondOutfit.mBottom = secondSplit[4];

        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

            @Override
            protected final void doInBackground(DatabaseAdapter adapter) {
                playerAvatarFuture.complete(OutfitUtils.getOutfit(adapter, secondOutfit));
            }
        }.executeFor(this);
            
        //set up status widget
        moneyAndGoldView = (MoneyAndGoldViewGroup) findViewById(R.id.map_money_and_gold_group);
        // Fills the money and gold labels once; startUpdates in onStart takes over from there.
        moneyAndGoldView.setEnabled(true);
        TextView textView = (TextView) findViewById(R.id.hud_money_textview);
        textView.setText(TextFormatUtils.formatCount(playerState.getMoney()));
        textView = (TextView) findViewById(R.id.hud_gold_textview);
        textView.setText(TextFormatUtils.formatCount(playerState.getGold()));

        // attack types sent to the server: 0 quick, 1 force, 2 mega, 3 VIP mega
        final View.OnClickListener listener = new View.OnClickListener() {
            
            // One handler serves all five buttons. The four attack buttons share the same steps:
            // disable, clear the turn flags, check the boss, animate, and send the command with
            // their attack type. Any other view, which is only the retreat button, finishes the
            // activity.
            @Override
            public final void onClick(View view) {
                // Clicks that arrive while the activity is closing are ignored.
                if (isFinishing()) {
                    return;
                }
                if (view == quickAttackButton) {
                    // attackEnabled, not the view's enabled state, is the guard here, because the
                    // view state is updated later on the handler.
                    if (attackEnabled) {
                        // Disables the buttons and clears all three flags before anything is sent,
                        // so the answer and the animations of this attack are what close the turn.
                        setAttackButtonsEnabled(false);
                        playerAnimationDone = false;
                        bossAnimationDone = false;
                        commandFinished = false;
                        
                        // have valid epic boss?
                        if (epicBoss != null && epicBoss.isValid()) {
                            // Quick attack is type 0; the branch matching attackType picks the
                            // player's animation and sound and, for paid types, compares the
                            // player's money or gold with the boss's cost.
                            final int attackType = 0;
                            final PlayerStats playerStats = GameState.getInstance().player;
                            if (attackType == 0) {
                                avatarView.playEast("Avatar_Punch", true, true, noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_PUNCH);
                            } else if (attackType == 1) {
                                long currentCurrency = playerStats.getMoney();
                                if(currentCurrency < epicBoss.mSoftAttackCost) {
                                    new NeedMoreMoneyDialog(EpicBossBattleActivity.this, epicBoss.mSoftAttackCost, currentCurrency).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.playEast("Avatar_AttackKnife", true, true, noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_KNIFE);
                            } else if (attackType == 2) {
                                long currentGold = playerStats.getGold();
                                if(currentGold < epicBoss.mHardAttackCost) {
                                    new NeedMoreGoldDialog(EpicBossBattleActivity.this, epicBoss.mHardAttackCost, currentGold).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.attackShoot(noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_GUN);
                            } else if (attackType == 3) {
                                long currentGold = playerStats.getGold();
                                if(currentGold < epicBoss.mVipAttackCost) {
                                    new NeedMoreGoldDialog(EpicBossBattleActivity.this, epicBoss.mVipAttackCost, currentGold).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.attackShoot(noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_GUN);
                                TextView bonusText = (TextView) findViewById(R.id.epic_boss_battle_vip_remain_count_text);
                                bonusText.setText(getResources().getString(R.string.n_quantity, getMegaAttackCount()-1));
                            }
                            
                            // The boss's attack animation plays at the same time as the player's,
                            // and restartCount begins the scene's count for this turn.
                            avatarView.playWest("Avatar_AttackShoot", true, true, noopCallback);
                            avatarView.scene.restartCount();
                            
                            // The server receives the boss id followed by the attack type.
                            ArrayList<Object> params = new ArrayList<Object>();
                            params.add(epicBoss.mId);
                            params.add(attackType);
                            // Gets this activity as its CommandProtocol, so the answer reaches
                            // onCommandSuccess or onCommandError and sets commandFinished.
                            new Command(new WeakReference(EpicBossBattleActivity.this),
                                    "attack", "epicbosses.epicbosses", params, true, null, EpicBossBattleActivity.this);
                        } else {
                            // An invalid or missing boss closes the screen with no result set, and
                            // the buttons stay disabled.
                            finish();
                        }
                    }
                } else if (view == forceAttackButton) {
                    // Force attack follows the same steps as quick attack with type 1.
                    if (attackEnabled) {
                        setAttackButtonsEnabled(false);
                        playerAnimationDone = false;
                        bossAnimationDone = false;
                        commandFinished = false;
                        
                        // have valid epic boss?
                        if (epicBoss != null && epicBoss.isValid()) {
                            // Type 1 costs money: if money is below mSoftAttackCost, the
                            // need-money dialog is shown and the buttons are re-enabled without
                            // sending anything.
                            final int attackType = 1;
                            final PlayerStats playerStats = GameState.getInstance().player;
                            if (attackType == 0) {
                                avatarView.playEast("Avatar_Punch", true, true, noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_PUNCH);
                            } else if (attackType == 1) {
                                long currentCurrency = playerStats.getMoney();
                                if(currentCurrency < epicBoss.mSoftAttackCost) {
                                    new NeedMoreMoneyDialog(EpicBossBattleActivity.this, epicBoss.mSoftAttackCost, currentCurrency).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.playEast("Avatar_AttackKnife", true, true, noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_KNIFE);
                            } else if (attackType == 2) {
                                long currentGold = playerStats.getGold();
                                if(currentGold < epicBoss.mHardAttackCost) {
                                    new NeedMoreGoldDialog(EpicBossBattleActivity.this, epicBoss.mHardAttackCost, currentGold).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.attackShoot(noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_GUN);
                            } else if (attackType == 3) {
                                long currentGold = playerStats.getGold();
                                if(currentGold < epicBoss.mVipAttackCost) {
                                    new NeedMoreGoldDialog(EpicBossBattleActivity.this, epicBoss.mVipAttackCost, currentGold).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.attackShoot(noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_GUN);
                                TextView bonusText = (TextView) findViewById(R.id.epic_boss_battle_vip_remain_count_text);
                                bonusText.setText(getResources().getString(R.string.n_quantity, getMegaAttackCount()-1));
                            }
                            
                            avatarView.playWest("Avatar_AttackShoot", true, true, noopCallback);
                            avatarView.scene.restartCount();
                            
                            ArrayList<Object> params = new ArrayList<Object>();
                            params.add(epicBoss.mId);
                            params.add(attackType);

                            new Command(new WeakReference(EpicBossBattleActivity.this),
                                    "attack", "epicbosses.epicbosses", params, true, null, EpicBossBattleActivity.this);
                        } else {
                            finish();
                        }                            
                    }
                } else if (view == megaAttackButton) {
                    // Mega attack follows the same steps with type 2.
                    if (attackEnabled) {
                        setAttackButtonsEnabled(false);
                        playerAnimationDone = false;
                        bossAnimationDone = false;
                        commandFinished = false;
                        
                        // have valid epic boss?
                        if (epicBoss != null && epicBoss.isValid()) {
                            // Type 2 costs gold: if gold is below mHardAttackCost, the need-gold
                            // dialog is shown and nothing is sent.
                            final int attackType = 2;
                            final PlayerStats playerStats = GameState.getInstance().player;
                            if (attackType == 0) {
                                avatarView.playEast("Avatar_Punch", true, true, noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_PUNCH);
                            } else if (attackType == 1) {
                                long currentCurrency = playerStats.getMoney();
                                if(currentCurrency < epicBoss.mSoftAttackCost) {
                                    new NeedMoreMoneyDialog(EpicBossBattleActivity.this, epicBoss.mSoftAttackCost, currentCurrency).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.playEast("Avatar_AttackKnife", true, true, noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_KNIFE);
                            } else if (attackType == 2) {
                                long currentGold = playerStats.getGold();
                                if(currentGold < epicBoss.mHardAttackCost) {
                                    new NeedMoreGoldDialog(EpicBossBattleActivity.this, epicBoss.mHardAttackCost, currentGold).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.attackShoot(noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_GUN);
                            } else if (attackType == 3) {
                                long currentGold = playerStats.getGold();
                                if(currentGold < epicBoss.mVipAttackCost) {
                                    new NeedMoreGoldDialog(EpicBossBattleActivity.this, epicBoss.mVipAttackCost, currentGold).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.attackShoot(noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_GUN);
                                TextView bonusText = (TextView) findViewById(R.id.epic_boss_battle_vip_remain_count_text);
                                bonusText.setText(getResources().getString(R.string.n_quantity, getMegaAttackCount()-1));
                            }
                            
                            avatarView.playWest("Avatar_AttackShoot", true, true, noopCallback);
                            avatarView.scene.restartCount();

                            ArrayList<Object> params = new ArrayList<Object>();
                            params.add(epicBoss.mId);
                            params.add(attackType);

                            new Command(new WeakReference(EpicBossBattleActivity.this),
                                    "attack", "epicbosses.epicbosses", params, true, null, EpicBossBattleActivity.this);
                        } else {
                            finish();
                        }                            

                    }
                } else if (view == vipMegaAttackButton) {
                    // VIP mega attack follows the same steps with type 3.
                    if (attackEnabled) {
                        setAttackButtonsEnabled(false);
                        playerAnimationDone = false;
                        bossAnimationDone = false;
                        commandFinished = false;
                        
                        // have valid epic boss?
                        if (epicBoss != null && epicBoss.isValid()) {
                            // Type 3 compares gold with mVipAttackCost and also lowers the
                            // remaining-uses label.
                            final int attackType = 3;
                            final PlayerStats playerStats = GameState.getInstance().player;
                            if (attackType == 0) {
                                avatarView.playEast("Avatar_Punch", true, true, noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_PUNCH);
                            } else if (attackType == 1) {
                                long currentCurrency = playerStats.getMoney();
                                if(currentCurrency < epicBoss.mSoftAttackCost) {
                                    new NeedMoreMoneyDialog(EpicBossBattleActivity.this, epicBoss.mSoftAttackCost, currentCurrency).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.playEast("Avatar_AttackKnife", true, true, noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_KNIFE);
                            } else if (attackType == 2) {
                                long currentGold = playerStats.getGold();
                                if(currentGold < epicBoss.mHardAttackCost) {
                                    new NeedMoreGoldDialog(EpicBossBattleActivity.this, epicBoss.mHardAttackCost, currentGold).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.attackShoot(noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_GUN);
                            } else if (attackType == 3) {
                                long currentGold = playerStats.getGold();
                                if(currentGold < epicBoss.mVipAttackCost) {
                                    new NeedMoreGoldDialog(EpicBossBattleActivity.this, epicBoss.mVipAttackCost, currentGold).show();
                                    setAttackButtonsEnabled(true);
                                    return;
                                }
                                avatarView.attackShoot(noopCallback);
                                Game.getSoundManager().play(SoundEffect.MALE_ATTACK_GUN);
                                // The label shows the count minus one before the server answers;
                                // e.g. 3 remaining uses show as 2.
                                TextView bonusText = (TextView) findViewById(R.id.epic_boss_battle_vip_remain_count_text);
                                bonusText.setText(getResources().getString(R.string.n_quantity, getMegaAttackCount()-1));
                            }
                            
                            avatarView.playWest("Avatar_AttackShoot", true, true, noopCallback);
                            avatarView.scene.restartCount();

                            ArrayList<Object> params = new ArrayList<Object>();
                            params.add(epicBoss.mId);
                            params.add(attackType);

                            // As with the other attacks, the answer arrives in the CommandProtocol
                            // callbacks.
                            new Command(new WeakReference(EpicBossBattleActivity.this),
                                    "attack", "epicbosses.epicbosses", params, true, null, EpicBossBattleActivity.this);
                        } else {
                            finish();
                        }                            

                    }
                } else {
                    // Reached by the retreat button, which finishes without setting a result.
                    finish();
                }
            }
        };
        
        // All four attack buttons start disabled; only checkBothReady or the fallback enables
        // them.
        quickAttackButton = findViewById(R.id.epic_boss_battle_quick_attack_button);
        quickAttackButton.setOnClickListener(listener);
        quickAttackButton.setEnabled(false);

        forceAttackButton = findViewById(R.id.epic_boss_battle_force_attack_button);
        forceAttackButton.setOnClickListener(listener);
        forceAttackButton.setEnabled(false);
        
        megaAttackButton = findViewById(R.id.epic_boss_battle_mega_attack_button);
        megaAttackButton.setOnClickListener(listener);
        megaAttackButton.setEnabled(false);
        
        vipMegaAttackButton = findViewById(R.id.epic_boss_battle_vip_mega_attack_button);
        vipMegaAttackButton.setOnClickListener(listener);
        vipMegaAttackButton.setEnabled(false);
        
    	// The retreat button shares the listener and leaves through its final else branch.
    	final View retreatButton = findViewById(R.id.epic_boss_battle_retreat_button);
	    retreatButton.setOnClickListener(listener);	
	    

        TextView titleTextView = ((TextView) findViewById(R.id.epic_boss_battle_title));

		// The title's layout text is used as a format pattern with the boss name as its only
		// argument.
		titleTextView.setText(String.format(titleTextView.getText().toString(), epicBoss.mBossName));
		
	    TextView cost = (TextView) findViewById(R.id.epic_boss_battle_force_cost_text);
	    cost.setText(String.valueOf(epicBoss.mSoftAttackCost));
	    
	    cost = (TextView) findViewById(R.id.epic_boss_battle_mega_cost_text);
	    cost.setText(String.valueOf(epicBoss.mHardAttackCost));
	    
	    cost = (TextView) findViewById(R.id.epic_boss_battle_vip_mega_cost_text);
	    cost.setText(String.valueOf(epicBoss.mVipAttackCost));
	    
	    TextView remain = (TextView) findViewById(R.id.epic_boss_battle_vip_remain_count_text);
	    // Shows the remaining VIP uses before any attack; the VIP click lowers the shown number
	    // later.
	    remain.setText(getResources().getString(R.string.n_quantity, getMegaAttackCount()));
	    
	    //set up boss info (name and level)
	    TextView bossNameTextview = (TextView) findViewById(R.id.epic_boss_battle_popup_boss_name_textview);
	    bossNameTextview.setText(String.valueOf(epicBoss.mBossName));
	    
	    // The epic_boss_level string is formatted with the boss's level.
	    String level = String.format(getString(R.string.epic_boss_level), epicBoss.mBossLevel);
	    TextView bossLevelTextview = (TextView) findViewById(R.id.epic_boss_battle_popup_boss_level_textview);
	    bossLevelTextview.setText(level);
	    
        //set up the background image
    	final String bgUrl = ImagePaths.epicBossImagePath(epicBoss.mBattleBackground);
    	final RPGPlusAsyncImageView contentImage = (RPGPlusAsyncImageView) findViewById(R.id.epic_boss_battle_location_image);
    	contentImage.loadPath(bgUrl);        
        
        // sets up both battle avatars once the boss avatar is loaded
        playerAvatarFuture.new BackgroundConsumer() {
            
            @Override
            protected final void consume(LocalPlayerOutfit playerOutfit) {
                // Runs once the boss outfit is in playerAvatarFuture. It builds the player body on
                // the left facing east and the boss body on the right facing west, seeds both
                // health bars, and sets turnFinishedCallback as the scene's onWorkDone.
                avatarView = (AvatarBattleView)findViewById(R.id.epic_boss_battle_animation_view);

                // The left body uses the local player's outfit from GameState, not the future's
                // outfit.
                playerAvatar = GameState.getInstance().playerState;
                
                BattleRenderer scene = avatarView.scene;
                // The body reports readiness through playerReadyCallback and then joins the scene
                // through the queued runnable.
                scene.leftBody = new AniBody("Avatar_Talk", CompassDirection.EAST, playerAvatar,
                        true, true, playerReadyCallback);
                scene.queueEvent(new AddPlayerBodyRunnable(scene));
                avatarView.scene.leftBody.animationListener = playerAnimationListener;

                scene = avatarView.scene;
                // withOverlay follows the boss's hardcore flag; the bar colour changes only if the
                // left sprite already exists at this point.
                scene.withOverlay = epicBoss.isHardCoreBoss;
                // A hardcore battle gives the player's bar the hardcore colour; the left bar must
                // exist by now for this to apply.
                if (scene.leftSprite != null && scene.withOverlay) {
                    scene.leftSprite.setBarColor(CrimeCityHelper.createGreenColor());
                }

                scene = avatarView.scene;
                final long playerCurrentHealth = epicBoss.isHardCoreBoss ?
                    playerState.staminaHealth.getCurrentHealth() : playerState.energyHealth.getCurrentHealth();
                // leftMoveDuration receives the player's maximum health and leftMoveStart the
                // current health; refreshHealthBars later moves leftMoveStart.
                scene.leftMoveDuration = playerState.player.mMaxHealth;
                scene.leftMoveStart = playerCurrentHealth;
                scene.fadingAnimSlot.complete();

                avatarView.scene.leftBody.preloadAniFile("Avatar_Punch", CompassDirection.EAST);
                avatarView.scene.leftBody.preloadAniFile("Avatar_AttackKnife", CompassDirection.EAST);
                avatarView.scene.leftBody.preloadAniFile("Avatar_AttackShoot", CompassDirection.EAST);
                avatarView.scene.leftBody.preloadAniFile("Avatar_Death", CompassDirection.EAST);
                
                scene = avatarView.scene;
                // Releases the texture keyed by the outfit's string form before the boss body is
                // built from that outfit.
                AnimationTexture.release(playerOutfit.toString(), true);
                // The boss body is built from the future's outfit and reports through
                // bossReadyCallback.
                scene.rightBody = new AniBody("Avatar_Talk", CompassDirection.WEST, playerOutfit,
                        true, true, bossReadyCallback);
                scene.queueEvent(new AddBossBodyRunnable(scene));
                avatarView.scene.rightBody.animationListener = bossAnimationListener;

                scene = avatarView.scene;
                final long currentBossHealth = epicBoss.mBossCurrentHealth;
                // The boss bar is seeded the same way, with the maximum health and the current
                // health.
                scene.rightMoveDuration = epicBoss.mBossMaxHealth;
                scene.rightMoveStart = currentBossHealth;
                scene.rightAnimSlot.complete();

                avatarView.scene.rightBody.preloadAniFile("Avatar_AttackShoot", CompassDirection.WEST);
                avatarView.scene.rightBody.preloadAniFile("Avatar_Death", CompassDirection.WEST);
                
                // From here on, the scene's finished work goes to turnFinishedCallback.
                avatarView.scene.onWorkDone = turnFinishedCallback;
                
                // This first pass draws the bars and starts the idle or death animations; if the
                // boss or player already has no health, the fight ends through the death
                // animations.
                refreshHealthBars();
                updatePlayerAnimation();
            	// The fallback posted next forces both ready flags after 5000 ms, so the buttons
            	// unlock even if a body never reports ready; resultShown keeps this from running
            	// twice.
            	playOutcomeAnimation();
            	
            	// don't wait for the bodies forever
            	handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
			            playerReady = true;
			            bossReady = true;
			            checkBothReady();
					}
				}, 5000);
            }
        };                
    }
    
	/**
	 * Switches to the battle music and starts the money updates; onStop reverses both.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		CCMediaService.playBattleMusic();
		moneyAndGoldView.startUpdates();
	}

	/**
	 * Restores the main music and stops the money updates started in onStart.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		CCMediaService.playMainMusic();
		moneyAndGoldView.stopUpdates();
	}

    /**
     * Returns result type 103 with no other extras and closes the fight.
     */
    private void finishAsDead() {
        Intent result = new Intent();
        result.putExtra("jp.talveren.rpgplus.extras.type", 103);
        setResult(RESULT_FINISH, result);
        finish();
    }

    /**
     * Compares the current health values with the stored baselines. For each side that changed, it
     * moves the bar target and shows the signed difference as floating text, then stores the new
     * baseline.
     */
    final void refreshHealthBars() {
        handler.post(new Runnable() {
            
            @Override
            public final void run() {
                final PlayerStatus playerStatus = GameState.getInstance().player;
                final long playerCurrentHealth = epicBoss.isHardCoreBoss ?
                    playerStatus.staminaHealth.getCurrentHealth() : playerStatus.energyHealth.getCurrentHealth();
                final long playerMaxHealth = playerStatus.player.mMaxHealth;
                final long bossCurrentHealth = epicBoss.mBossCurrentHealth;
                final long bossMaxHealth = epicBoss.mBossMaxHealth;
                
                FloatingTextsView playerFlyingText = (FloatingTextsView) findViewById(R.id.epic_boss_battle_player_floating_textview);
                FloatingTextsView bossFlyingText = (FloatingTextsView) findViewById(R.id.epic_boss_battle_boss_floating_textview);
                

                
                // Example: baseline 100 and current 70 set the bar to 70 of the maximum, show -30,
                // and store 70; equal values do nothing.
                if (lastPlayerHealth != playerCurrentHealth) {

                    BattleRenderer scene = avatarView.scene;
                    scene.leftMoveStart = playerCurrentHealth;
                    if (scene.leftSprite != null) {
                        scene.leftSprite.setTargetWidth(scene.leftMoveStart, playerMaxHealth);
                    }
                    // The difference is current minus previous, so damage shows as a negative
                    // number and healing as a positive one.
                    FloatingTextUtils.showSignedFloatingText(playerFlyingText, playerCurrentHealth - lastPlayerHealth, 140, 50);
                    lastPlayerHealth = playerCurrentHealth;

                }
                
                // Same steps for the boss, using the health that onCommandSuccess wrote into the
                // shared boss.
                if (lastBossHealth != bossCurrentHealth) {

                    BattleRenderer scene = avatarView.scene;
                    scene.rightMoveStart = bossCurrentHealth;
                    if (scene.rightSprite != null) {
                        scene.rightSprite.setTargetWidth(scene.rightMoveStart, bossMaxHealth);
                    }
                    // e.g. boss health going from 5000 to 4200 shows -800 over the boss.
                    FloatingTextUtils.showSignedFloatingText(bossFlyingText, bossCurrentHealth - lastBossHealth, 140, 50);
                    lastBossHealth = bossCurrentHealth;

                }
            }
        });
    }
}
