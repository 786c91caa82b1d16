/*
 * Runs the raid boss fight screen. Each attack button checks the player's boss health against the
 * attack's cost, starts a bullet animation in RaidBossView and sends an AttackCommand.
 * AttackCompletionHandler waits for both the animation's end and the server's answer, whichever
 * comes last, before it refreshes the health bar and bullet chamber and then either re-enables the
 * buttons or returns to RaidBossActivity once the boss has no health left. A slide-in refill panel
 * prices the missing bullets in gold and buys them with RefillHealthCommand, or owned health packs
 * are used through ConsumableUseDialog. onStart and onStop adjust a reference count on the player
 * status that controls the periodic regeneration task, and the orientation sensor drives a
 * parallax tilt when a preference enables it.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.SharedGameProperty;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.raidboss.command.AttackCommand;
import jp.talveren.rpgplus.game.activities.raidboss.command.RefillHealthCommand;
import jp.talveren.rpgplus.game.media.CCMediaService;
import jp.talveren.uilib.button.ThrottleOnClickListener;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.text.FloatingTextsView;
import jp.talveren.uilib.text.TimerTextView;
import jp.talveren.uilib.utils.ProgressBarUtil;

import unnamed.ActiveFightEntry;
import unnamed.ConsumableUseDialog;
import unnamed.Game;
import unnamed.GameState;
import unnamed.FormatTimeFormatter;
import unnamed.HtmlColorResourceFormatter;
import unnamed.ImagePaths;
import unnamed.Logger3;
import unnamed.NeedMoreGoldDialog;
import unnamed.PlayerItemEntry;
import unnamed.PlayerStats;
import unnamed.PlayerStatus;
import unnamed.RaidBossManager;
import unnamed.RaidBossRefillDialog;
import unnamed.ResourceLookup;
import unnamed.VipStatus;
import unnamed.ViewUtils;
import unnamed.WaitProgressDialog;

/**
 * Listens to the orientation sensor so it can pass tilt values to the boss view. The sensor is
 * registered in onResume and unregistered in onPause.
 */
public class RaidBossBattleActivity extends CCActivity implements SensorEventListener
{
   public static final String TAG = RaidBossBattleActivity.class.getSimpleName();

   /**
    * Views from here to purchaseButton live inside refill_cell_inventory, and onCreate looks them
    * up from that cell rather than from the whole layout.
    */
   private TextView bulletRefillAmountText;
   private TextView goldCostFooterText;
   private View     useButton;
   private View     purchaseButton;

   /**
    * Whether this panel is visible is read as "the refill panel is open". The chamber tap and the
    * tap-to-refill hint check it before they act.
    */
   RelativeLayout purchaseReloadPanel;
   private RelativeLayout addFundsLayout;
   private AutoResizeTextView goldCostText;
   private TextView missingBulletsText;
   private TextView playerGoldText;
   private FormattingTimerTextView bossCountdownTimer;
   private TextView inventoryAmmoText1;
   private TextView inventoryAmmoText2;
   private View     quickAttackButton;
   private View     mediumAttackButton;
   private View     forceAttackButton;
   private View vipAttackButton;
   private View tapToRefillView;
   /**
    * Built in onCreate, which runs on the main thread, so posts from other threads (such as the
    * progress bar changes in setAttackResult) run on the main thread.
    */
   private Handler handler;
   /**
    * The boss health recorded just before an attack. updateHealthBar animates from it and shows
    * the damage number, then sets it to the current health. It is 0 until the first attack or
    * refresh, so the first onResume animates the bar up from 0.
    */
   long previousHealth;
   private SensorManager sensorManager;
   private Sensor orientationSensor;
   private RaidBossView raidBossView;
   private Display display;

   private Animation slideInAnimation;
   private Animation slideOutAnimation;
   /**
    * Shows the tap-to-refill hint once 10 seconds pass without resetIdleTimer being called again.
    * It does nothing if the activity is finishing.
    */
   private Runnable idleTimeoutRunnable;

   /**
    * Shown only when the chamber is empty and the player owns no health refill items. While it is
    * visible, a failed attack does not also slide in the refill panel.
    */
   View refillCell;
   private View refillCellInventory;
   /**
    * Animates the boss health bar from startHealth to endHealth, easing out so the bar moves fast
    * at first and slows near the end.
    */
   public final class ProgressBarAnimation extends Animation
   {
      private final ProgressBar progressBar;
      private final long defeatDamage;
      private final long endHealth;
      private final long startHealth;

      public ProgressBarAnimation( final ProgressBar progressBar,
                                   final long startHealth,
                                   final long endHealth,
                                   final long defeatDamage ) {

         this.progressBar = progressBar;
         this.startHealth = startHealth;
         this.endHealth = endHealth;
         this.defeatDamage = defeatDamage;
      }

      @Override
      protected final void applyTransformation( final float interpolatedTime, final Transformation t ) {

         super.applyTransformation( interpolatedTime, t );

         // Quadratic ease-out, 1-(1-t)^2. For example, t=0.5 gives 0.75. With start 1000 and end
         // 600, nextProgress is 0.75*(-400)+1000 = 700, so three quarters of the drop is shown
         // halfway through.
         final float value = ( float ) ( 1.0 - Math.pow( 1.0f - interpolatedTime, 2 ) );
         final long nextProgress = ( long ) ( value * ( this.endHealth - this.startHealth ) ) + this.startHealth;
         // Each frame hands the computed health and the boss's defeat damage to ProgressBarUtil,
         // which sets the bar.
         ProgressBarUtil.updateProgressBar( this.progressBar, nextProgress, this.defeatDamage );
      }
   }

   interface AttackCompleteListener
   {

      void onAttackComplete();
   }

   /**
    * Joins two events that finish in either order: the bullet animation ending
    * (onAnimationFinished sets attackFinished) and the server answering (setAttackResult sets
    * attackPending). The call that arrives second runs onAttackComplete. Both flags are read and
    * written only while holding this object's lock.
    */
   final class AttackCompletionHandler implements AttackCompleteListener
   {
      /**
       * The server's answer for the current attack. It chooses between the rotation reset
       * animation and re-enabling the buttons at once.
       */
      private boolean resultSuccess;
      boolean attackPending;
      boolean attackFinished;

      @Override
      public final void onAttackComplete() {
         // Animates the bar from previousHealth to the boss's new health and floats the damage
         // value.
         RaidBossBattleActivity.this.updateHealthBar( true );
         final RaidBossManager raidBossManager = RaidBossManager.getInstance();
         final long bossHealth = raidBossManager.activeFight.activeFight.currentHealth;
         // Above zero the fight goes on. At zero or below, the activity sets result code 601,
         // opens RaidBossActivity and finishes.
         if ( bossHealth > 0 ) {
            // After a successful hit, ResetRotationTask runs on the shared thread pool. Its
            // finishListener later refreshes bullets and re-enables the buttons. A failed attack
            // skips the animation and re-enables the buttons right away.
            if ( resultSuccess ) {
               final RaidBossView animView = ( RaidBossView ) findViewById( R.id.raidboss_battle_animation_view );
               final RaidBossView.RaidBossAnimationListener listener = finishListener;
               RaidBossView.ResetRotationTask resetRotationTask;
               resetRotationTask = new RaidBossView.ResetRotationTask(animView, listener);
               RPGPlusApplication.THREAD_POOL_EXECUTOR.execute(resetRotationTask);
            } else {
               setAttackButtonsEnabled( true );
            }
         } else {
            setResult( 601 );
            Intent intent = new Intent( RaidBossBattleActivity.this, RaidBossActivity.class );
            RaidBossBattleActivity.this.startActivity( intent );
            RaidBossBattleActivity.this.finish();
         }
         // Clears both flags so the next attack begins a fresh rendezvous. Until this runs,
         // further results and animation ends for the same attack are ignored.
         synchronized( this ) {
            attackFinished = false;
            attackPending = false;
         }
      }

      /**
       * Called from the attack command's success and error callbacks with the outcome.
       */
      public final void setAttackResult( boolean success ) {

         synchronized( this ) {
            resultSuccess = success;
            // Only the first result per attack is taken. A second call before the flags are
            // cleared just records the success value again and hides the progress bar.
            if( !attackPending ) {
               attackPending = true;
               // The animation has already ended, so this result is the second arrival. It
               // refreshes the bullet display and completes the attack. If the animation has not
               // ended, onAnimationFinished completes it later.
               if( attackFinished ) {
                  // run the updated version of updateBulletDisplay when the animation is finished
                  RaidBossBattleActivity.this.runOnUiThread( new Runnable()
                  {
                     public void run() {

                        RaidBossBattleActivity.this.updateBulletDisplay();
                     }
                  } );
                  onAttackComplete();
               }
            }
            // hide progress bar
            handler.post( new Runnable()
            {
               @Override
               public void run() {
                  findViewById( R.id.raid_boss_progress_bar ).setVisibility( View.INVISIBLE );
               }
            } );
         }
      }
   }


   @Override
   public void onCreate( final Bundle savedInstanceState ) {

      super.onCreate( savedInstanceState );
      // Registered here and unregistered in onDestroy, so it listens for the whole lifetime of the
      // activity.
      closeReceiver.register( this );
      setContentView( R.layout.raid_boss_battle );
      handler = new Handler();
      idleTimeoutRunnable = new Runnable()
      {
         public void run() {

            if( !isFinishing() ) {
               showTapToRefillHint();
            }
         }
      };

      refillCell = findViewById( R.id.refill_cell );
      refillCellInventory = findViewById( R.id.refill_cell_inventory );
      // These widgets are found inside refill_cell_inventory and belong to the inventory refill
      // cell only.
      bossCountdownTimer = (FormattingTimerTextView) refillCellInventory.findViewById( R.id.boss_countdown_timer );
      inventoryAmmoText1 = (TextView) refillCellInventory.findViewById( R.id.inventory_ammo_amount_1 );
      inventoryAmmoText2 = (TextView) refillCellInventory.findViewById( R.id.inventory_ammo_amount_2 );
      bulletRefillAmountText = (TextView) refillCellInventory.findViewById( R.id.bullet_refill_amount );
      goldCostFooterText = (TextView) refillCellInventory.findViewById( R.id.gold_cost_textview_footer );
      useButton = refillCellInventory.findViewById( R.id.use_button );
      purchaseButton = refillCellInventory.findViewById(R.id.purchase_button);

      RPGPlusAsyncImageView healthPackImage1 = ( RPGPlusAsyncImageView ) findViewById( R.id.health_pack_image_1 );
      RPGPlusAsyncImageView healthPackImage2 = ( RPGPlusAsyncImageView ) findViewById( R.id.health_pack_image_2 );

      GameState gameState = GameState.getInstance();
      // Both health pack images load the same store image. Without a configured refill item or its
      // cache key, neither image is loaded.
      Item healthPack = gameState.consumableManager.getRaidBossHealthRefill();
      if ( healthPack != null && healthPack.mBaseCacheKey != null ) {
         final String path = ImagePaths.storeItemPath2x( healthPack.mBaseCacheKey );
         healthPackImage1.loadPath( path );
         healthPackImage2.loadPath( path );
      }

      // Closes the panel, then opens the use dialog for the first owned "raidbosshealth" entry.
      // dismissListener refreshes the chamber when the dialog closes. With no such items, only the
      // panel is hidden.
      useButton.setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {

            final GameState gameState = GameState.getInstance();
            hideRefillPanel();
            final PlayerStats player = gameState.player;
            final List<PlayerItemEntry> playerItemList;
            playerItemList = player.getItemsFor( Arrays.asList( "raidbosshealth" ) );
            if( playerItemList == null || playerItemList.isEmpty() ) {
               return;
            }
            final ConsumableUseDialog dialog;
            dialog = new ConsumableUseDialog( RaidBossBattleActivity.this,
                                              playerItemList.get( 0 ).itemReward,
                                              inventoryAmmoText1,
                                              null );
            dialog.setOnDismissListener( dismissListener );
            dialog.show();
         }
      } );
      // Opens RaidBossRefillDialog unless a gold refill is already in progress.
      purchaseButton.setOnClickListener(purchaseDialogClickListener);

      goldCostText = (AutoResizeTextView) findViewById( R.id.gold_cost_textview );
      missingBulletsText = (TextView) findViewById( R.id.missing_bullets_textview );
      purchaseReloadPanel = (RelativeLayout) findViewById( R.id.purchase_reload_panel );

      // The slide animations are found by name through ResourceLookup and are reused every time
      // the refill panel opens or closes.
      slideInAnimation = AnimationUtils.loadAnimation( this,
                                                       ResourceLookup.getResourceId( ResourceLookup.animClass,
                                                                                    "slide_in_from_right" ) );
      slideOutAnimation = AnimationUtils.loadAnimation( this,
                                                        ResourceLookup.getResourceId( ResourceLookup.animClass,
                                                                                     "slide_out_to_right" ) );

      // Fades the footer in from 40% to full opacity over 500 ms with a decelerating curve.
      final Animation toolbarAnim = new AlphaAnimation( 0.4f, 1.0f );
      toolbarAnim.setInterpolator( new DecelerateInterpolator() );
      toolbarAnim.setDuration( 500 );
      findViewById( R.id.raidboss_battle_footer ).startAnimation( toolbarAnim );

      final View retreatButton = findViewById( R.id.raidboss_battle_retreat_button );
      quickAttackButton = findViewById( R.id.raidboss_quick_attack_button );
      mediumAttackButton = findViewById( R.id.raidboss_medium_attack_button );
      forceAttackButton = findViewById( R.id.raidboss_force_attack_button );
      vipAttackButton = findViewById( R.id.raidboss_vip_attack_button );
      retreatButton.setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {

            final Context context = v.getContext();
            final Intent intent = new Intent( context, RaidBossActivity.class );
            startActivity( intent );
            finish();
         }
      } );
      // Buttons are disabled first so another tap cannot start a second attack while this one
      // runs.
      quickAttackButton.setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {

            setAttackButtonsEnabled( false );
            final int bulletsRequired = GameState.getInstance().sharedGameProperties.raidBossQuickAttackCost;
            // The cost is in health units. Dividing by raidBossHealthPerBullet gives the bullets
            // to animate: cost 20 with 10 health per bullet animates 2 bullets, and any remainder
            // is dropped by integer division.
            if( hasEnoughBullets( bulletsRequired ) ) {
               // Saved before the command is sent so the health bar animation and damage number
               // start from the pre-attack value.
               previousHealth = RaidBossManager.getInstance().activeFight.activeFight.currentHealth;
               final RaidBossView animView = ( RaidBossView ) findViewById( R.id.raidboss_battle_animation_view );
               final RaidBossView.RaidBossAnimationListener listener = animationListener;
               final SharedGameProperty property = GameState.getInstance().sharedGameProperties;
               animView.runBulletAnimation( listener,
                                            property.raidBossQuickAttackCost / property.raidBossHealthPerBullet );
               sendAttackCommand( "normal_attack" );
            }else{
               // Without enough health, the refill panel slides in unless the purchase cell is
               // already visible, and the buttons are enabled again.
               if (refillCell.getVisibility() != View.VISIBLE) {
                  showRefillPanel();
               }
               setAttackButtonsEnabled( true );
            }
         }
      } );
      // Same flow as the quick attack, using the medium attack cost and the "medium_attack" type.
      mediumAttackButton.setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {

            setAttackButtonsEnabled( false );
            final SharedGameProperty property = GameState.getInstance().sharedGameProperties;
            final int bulletsRequired = property.raidBossMediumAttackCost;
            if( hasEnoughBullets( bulletsRequired ) ) {
               previousHealth = RaidBossManager.getInstance().activeFight.activeFight.currentHealth;
               final RaidBossView animView = ( RaidBossView ) findViewById( R.id.raidboss_battle_animation_view );
               final RaidBossView.RaidBossAnimationListener listener = animationListener;
               final SharedGameProperty property2 = GameState.getInstance().sharedGameProperties;
               animView.runBulletAnimation( listener,
                                            property2.raidBossMediumAttackCost / property2.raidBossHealthPerBullet );
               sendAttackCommand( "medium_attack" );
            }else{
               if (refillCell.getVisibility() != View.VISIBLE) {
                  showRefillPanel();
               }
               setAttackButtonsEnabled( true );
            }
         }
      } );
      // The power and VIP attacks both go through startAttack and differ only in the type string
      // sent to the server.
      forceAttackButton.setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {

            startAttack( "power_attack" );
         }
      } );
      vipAttackButton.setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {

            startAttack( "vip_attack" );
         }
      } );
      // Tapping the chamber opens the refill panel only when bullets are below the maximum and the
      // panel is not already open.
      findViewById( R.id.chamber_layout ).setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {

            final GameState gameState = GameState.getInstance();
            final PlayerStats player = gameState.player;
            if( player.getBulletCount() < PlayerStats.getRaidBossMaxBullets() && purchaseReloadPanel.getVisibility() != View.VISIBLE ) {
               showRefillPanel();
            }
         }
      } );
      ( ( Button ) findViewById( R.id.reload_panel_close_button ) ).setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {
            hideRefillPanel();
         }
      } );
      // A throttled listener handles the gold purchase. Its cost logic is in refillClickListener.
      findViewById( R.id.purchase_reload_button ).setOnClickListener( refillClickListener );
      // With no purchaser nothing happens. With billing support, AddFundsActivity opens
      // single-top, so an existing instance on top is reused. Otherwise a toast shows the
      // purchaser's second error message.
      findViewById( R.id.add_gold_button ).setOnClickListener( new View.OnClickListener()
      {
         @Override
         public void onClick( final View v ) {

            final Context context = v.getContext();
            final GameState gameState = GameState.getInstance();
            final Purchaser purchaser = gameState.purchaser;
            if( purchaser == null ) {
               return;
            }
            if( purchaser.isBillingSupported() ) {
               Logger3.info( RaidBossBattleActivity.class.getSimpleName(), "start AddFundsActivity from RaidBossBattleActivity" );
               final Intent intent = new Intent( context, AddFundsActivity.class );
               intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
               context.startActivity( intent );
            } else {
               Logger3.info( RaidBossBattleActivity.class.getSimpleName(),
                         "Player intended to visit AddFunds, but did not have billing support enabled." );
               Toast.makeText( context, purchaser.getErrorMessages()[1], Toast.LENGTH_LONG ).show();
            }
         }
      } );

      tapToRefillView = findViewById( R.id.raidboss_tap_to_refill_iv );
      addFundsLayout = ( RelativeLayout ) findViewById( R.id.add_funds_layout );
      playerGoldText = ( TextView ) findViewById( R.id.player_gold_amount );

      final TextView levelText = ( TextView ) findViewById( R.id.raidboss_level );
      final TextView nameText = ( TextView ) findViewById( R.id.raidboss_name );
      final TextView attackQuick = ( TextView ) findViewById( R.id.raidboss_quick_attack_damage );
      final TextView attackMedium = ( TextView ) findViewById( R.id.raidboss_medium_attack_damage );
      final TextView attackForce = ( TextView ) findViewById( R.id.raidboss_force_attack_damage );
      final TextView attackVip = ( TextView ) findViewById( R.id.raidboss_vip_attack_damage );
      final RaidBossManager raidBossManager = RaidBossManager.getInstance();
      RaidBoss activeBoss = raidBossManager.getActiveBoss();

      // Without an active boss, finish is requested and the error logged. onCreate still goes on
      // to set up the sensor and the idle timer below.
      if (activeBoss == null) {
         finish();
         Logger3.error("","RaidBossBattleActivity.setupViewContent() found null RaidBoss. Battle activity was closed to prevent crash.");
      } else {
         final SharedGameProperty gameProperties = GameState.getInstance().sharedGameProperties;
         String level = String.valueOf( activeBoss.mLevel );
         // Multipliers appear as whole numbers when possible, so 2.0 shows "2" and 1.5 shows
         // "1.5".
         String qa = formatMultiplier( gameProperties.raidBossQuickAttackMult );
         String ma = formatMultiplier( gameProperties.raidBossMediumAttackMult );
         String fa = formatMultiplier( gameProperties.raidBossPowerAttackMult );
         final Resources resources = getResources();

         level = resources.getString(R.string.level_x, level );
         String name = activeBoss.mName;

         qa = resources.getString(R.string.x_attack_damage, qa);
         ma = resources.getString(R.string.x_attack_damage, ma);
         fa = resources.getString(R.string.x_attack_damage, fa);

         final VipStatus vip = GameState.getInstance().inventoryState;
         // Integer multiplier for the VIP attack, (bonus + 100) / 100. A bonus of 150 gives
         // 250/100 = 2, a bonus of 0 gives 1, and no inventory state gives 0.
         int mega = vip == null ? 0 : ( vip.getBonusAmount( "rb_mega_attack" ) + 100 ) / 100;
         String ca = resources.getString(R.string.x_attack_damage, mega);

         // Each attack shows cost / raidBossHealthPerBullet bullet icons. The VIP attack reuses
         // the power attack count because both spend the power attack cost.
         long bulletCount = gameProperties.raidBossQuickAttackCost / gameProperties.raidBossHealthPerBullet;
         addBulletViews( ( ViewGroup ) findViewById( R.id.raidboss_quick_attack_cost ), bulletCount );
         bulletCount = gameProperties.raidBossMediumAttackCost / gameProperties.raidBossHealthPerBullet;
         addBulletViews( ( ViewGroup ) findViewById( R.id.raidboss_medium_attack_cost ), bulletCount );
         bulletCount = gameProperties.raidBossPowerAttackCost / gameProperties.raidBossHealthPerBullet;
         addBulletViews( ( ViewGroup ) findViewById( R.id.raidboss_force_attack_cost ), bulletCount );
         addBulletViews( ( ViewGroup ) findViewById( R.id.raidboss_vip_attack_cost ), bulletCount );

         levelText.setText( level );
         nameText.setText( name );
         attackQuick.setText( qa );
         attackMedium.setText( ma );
         attackForce.setText( fa );
         attackVip.setText( ca );
         // Reuses mega to hold the number of VIP attacks left, shown under the VIP button.
         mega = vip == null ? 0 : vip.getRemainingCount( "rb_mega_attack" );
         ( (CustomTextView) findViewById( R.id.raidboss_vip_attack_remaining_count ) ).setText( resources.getString( R.string.n_quantity, mega ) );

         playerGoldText.setText( Long.toString( GameState.getInstance().player.getGold() ) );
         updateBulletDisplay();
      }

      sensorManager = ( SensorManager ) getSystemService( Context.SENSOR_SERVICE );

      // Uses the legacy orientation sensor, whose values[1] and values[2] are pitch and roll.
      // onSensorChanged consumes them.
      orientationSensor = sensorManager.getDefaultSensor( Sensor.TYPE_ORIENTATION );
      raidBossView = ( RaidBossView ) findViewById( R.id.raidboss_battle_animation_view );
      display = ( ( WindowManager ) getSystemService( Context.WINDOW_SERVICE ) ).getDefaultDisplay();

      // Starts the idle countdown so the refill hint can appear if the player does nothing for 10
      // seconds.
      resetIdleTimer();
   }

   @Override
   protected void onResume() {

      super.onResume();
      // Refreshes the bar without the floating damage text. The bar still animates from
      // previousHealth to the current health.
      updateHealthBar( false );
      updateBulletDisplay();
      playerGoldText.setText( Long.toString( GameState.getInstance().player.getGold() ) );

      // parallaxFX turns on horizontal parallax and parallaxAngled turns on vertical parallax. The
      // sensor is registered only if at least one is set.
      boolean fx3d = Game.getPrefsService().getBoolean( "parallaxFX", false );
      boolean fxOrientation = Game.getPrefsService().getBoolean( "parallaxAngled", false );
      if (fx3d || fxOrientation) {
         sensorManager.registerListener( this, orientationSensor, SensorManager.SENSOR_DELAY_GAME );
      }

      raidBossView.verticalParallax = fxOrientation;
      raidBossView.horizontalParallax = fx3d;
   }

   @Override
   protected void onPause() {

      super.onPause();
      // Always unregisters, which also covers the case where onResume never registered the
      // listener.
      sensorManager.unregisterListener( this );
   }

   @Override
   protected void onStart() {

      super.onStart();
      // Marks the game as focused and resumes music. onStop reverses both.
      CCMediaService.sCCActivityHasFocus = true;
      CCMediaService.startPlayback();
      final PlayerStatus status = GameState.getInstance().player;
      // Locks on the status, as releaseRef does, so the count and the task change together.
      synchronized( status ) {
         // Example: going from 0 to 1 reference schedules the broadcast runnable at once and then
         // every regen interval. Going from 1 to 2 only raises the count.
         final boolean firstRef = status.refCount.intValue() == 0;
         status.refCount = status.refCount.intValue() + 1;
         // the first reference starts the periodic bullet regeneration
         if( firstRef ) {
            status.regenTask = status.scheduler.scheduleAtFixedRate( status.broadcastHealthRunnable,
                                                                            0L,
                                                                            status.bossHealth.getRegenIntervalMillis(),
                                                                            TimeUnit.MILLISECONDS );
         }
      }
   }

   @Override
   protected void onStop() {

      super.onStop();
      CCMediaService.sCCActivityHasFocus = false;
      CCMediaService.pause();
      // Balances the reference taken in onStart.
      GameState.getInstance().player.releaseRef();
   }

   @Override
   protected void onDestroy() {
      // Unregisters the receiver before the superclass tears the activity down.
      closeReceiver.unregister( this );
      super.onDestroy();
   }

   @Override
   public void onBackPressed() {

      // Back always opens RaidBossActivity and finishes this screen instead of only popping the
      // stack.
      final Intent intent = new Intent( this, RaidBossActivity.class );
      startActivity( intent );
      finish();
   }

   /**
    * Clears the container, then adds one bullet icon per bullet, capped at the raid boss maximum.
    * A count of 8 with a maximum of 6 shows 6 icons.
    */
   private void addBulletViews( final ViewGroup parent, final long bulletCount ) {

      parent.removeAllViews();
      final LayoutInflater inflater = (LayoutInflater) getApplicationContext()
            .getSystemService( Context.LAYOUT_INFLATER_SERVICE );
      final PlayerStats player = GameState.getInstance().player;
      final long n = Math.min( bulletCount, PlayerStats.getRaidBossMaxBullets() );
      for( int index = 0; index < n; ++index ) {
         parent.addView( inflater.inflate( R.layout.raid_boss_bullet, parent, false ) );
      }
   }

   /**
    * Redraws the chamber from the player's bullet count, then sets up the regeneration countdown.
    */
   final void updateBulletDisplay() {

      final GameState gameState = GameState.getInstance();
      final PlayerStats player = gameState.player;
      long bulletCount = player.getBulletCount();
      updateChamber( bulletCount );
      final FormattingTimerTextView bulletTimer = ( FormattingTimerTextView ) findViewById( R.id.raidboss_bullet_timer );
      final long regenTime = player.getBossHealthRegenTime();
      // A negative regen time hides the countdown.
      if( regenTime < 0 ) {
         bulletTimer.setVisibility( View.INVISIBLE );
      } else {
         bulletTimer.setVisibility( View.VISIBLE );
         bulletTimer.setTimeFormatter( new FormatTimeFormatter( "%3$02dm:%4$02ds" ) );
         // The timer ends one second after the regen time and ticks every second. On time-up it
         // calls this method again, which rereads the count and schedules the next countdown.
         bulletTimer.endTime = regenTime + 1000;
         bulletTimer.timeUpListener = new TimerTextView.OnTimeUpListener()
         {
            public void onTimeUp() {

               updateBulletDisplay();
            }
         };
         bulletTimer.startTicking( 1000 );
      }
   }

   /**
    * Draws the bullets into the six fixed chamber slots and switches the screen between its empty
    * and loaded states.
    */
   private void updateChamber( long bulletCount ) {
      final GameState gameState = GameState.getInstance();
      final PlayerStats player = gameState.player;
      // Only six slot views exist, so the displayed maximum is capped at 6 even if the game allows
      // more.
      final long maxBullets = Math.min( PlayerStats.getRaidBossMaxBullets(), 6L );

      final View chamberLayout = findViewById( R.id.chamber_layout );
      final List<View> bullets = new ArrayList<View>();
      for( int index = 0; index < 6; ++index ) {
         bullets.add( chamberLayout.findViewById( ResourceLookup.getResourceId( ResourceLookup.idClass,
                                                                               "chamber_bullet_" + index ) ) );
      }
      for( int index = 0; index < 6; ++index ) {
         // Bullets fill the last bulletCount slots of the first maxBullets. With max 6 and 2
         // bullets, slots 0-3 are hidden and slots 4-5 shown. With max 5, slot 5 is always hidden.
         // If the count exceeds the max, every slot below the max is shown.
         if ( index >= maxBullets || index < maxBullets - bulletCount)
         {
            bullets.get( index ).setVisibility( View.INVISIBLE );
         }
         else
         {
            bullets.get( index ).setVisibility( View.VISIBLE );
         }
      }
      updateRefillCosts();
      // Empty chamber. resetRefillUi enables the buttons, so the four attack buttons must be
      // disabled after it, not before.
      if( bulletCount == 0 ) {
         showTapToRefillHint();
         chamberLayout.setBackgroundResource( R.drawable.chamber_empty );
         resetRefillUi();
         ViewUtils.setViewEnabled( mediumAttackButton, false );
         ViewUtils.setViewEnabled( quickAttackButton, false );
         ViewUtils.setViewEnabled( forceAttackButton, false );
         ViewUtils.setViewEnabled( vipAttackButton, false );
         final GameState state = GameState.getInstance();
         long itemCount = 0;
         final Item ammoItem = state.consumableManager.getRaidBossHealthRefill();
         // Without a configured health refill item, the count stays at zero.
         if( ammoItem != null ) {
            itemCount = state.player.getItemCount( ammoItem.mId );
         }
         // With no health refill items owned, the gold purchase cell is shown. Otherwise the
         // inventory cell is shown with the item count and a countdown to the boss's defeat time.
         if( itemCount <= 0 ) {
            refillCell.setVisibility( View.VISIBLE );
         } else {
            final RaidBossManager raidBossManager = RaidBossManager.getInstance();
            final ActiveFightEntry activeFightEntry = raidBossManager.activeFight;
            final long startMillis = activeFightEntry.activeFight.startTime.getTime();
            // mDefeatTime is in seconds from the fight's start. A value of 3600 ends the countdown
            // one hour after startTime, and then the screen returns to RaidBossActivity.
            final long endMillis = startMillis + activeFightEntry.boss.mDefeatTime * 1000L;
            bossCountdownTimer.setTimeFormat( "%2$02dh:%3$02dm:%4$02ds" );
            bossCountdownTimer.endTime = endMillis;
            bossCountdownTimer.startTicking( 1000 );
            bossCountdownTimer.timeUpListener = new TimerTextView.OnTimeUpListener()
            {
               @Override
               public void onTimeUp() {

                  final Intent intent = new Intent( RaidBossBattleActivity.this, RaidBossActivity.class );
                  startActivity( intent );
                  finish();
               }
            };
            inventoryAmmoText1.setText( HtmlColorResourceFormatter.formatColoredHtml( this,
                                                                               ResourceLookup.getResourceId( ResourceLookup.stringClass,
                                                                                                            "x_n" ),
                                                                               itemCount ) );
            inventoryAmmoText2.setText( HtmlColorResourceFormatter.formatColoredHtml( this,
                                                                               ResourceLookup.getResourceId( ResourceLookup.stringClass,
                                                                                                            "x_n" ),
                                                                               itemCount ) );
            refillCellInventory.setVisibility( View.VISIBLE );
         }
      } else {
         resetRefillUi();
         chamberLayout.setBackgroundResource( R.drawable.chamber );
         if( bulletCount >= maxBullets ) {
            tapToRefillView.setVisibility( View.GONE );
         } else {
            tapToRefillView.setVisibility( View.GONE );
            resetIdleTimer();
         }
      }
   }

   /**
    * Drops the decimal part only when the float is a whole number. For example, 3.0f gives "3" and
    * 2.5f gives "2.5".
    */
   private static String formatMultiplier( final float multiplier ) {

      // format multiplier as whole number if possible
      if( ( int ) multiplier == multiplier ) {
         return String.valueOf( ( int ) multiplier );
      } else {
         return String.valueOf( multiplier );
      }
   }

   /**
    * Posted to the UI thread because it is also called from command callbacks and from the
    * animation listeners. The VIP button is enabled only when the VIP attack is currently allowed.
    */
   private void setAttackButtonsEnabled( final boolean enabled ) {

      runOnUiThread( new Runnable()
      {

         @Override
         public void run() {
            boolean hasVip = canUseVipAttack();
            quickAttackButton.setClickable( enabled );
            mediumAttackButton.setClickable( enabled );
            forceAttackButton.setClickable( enabled );
            vipAttackButton.setClickable( enabled && hasVip );
            quickAttackButton.setEnabled( enabled );
            mediumAttackButton.setEnabled( enabled );
            forceAttackButton.setEnabled( enabled );
            vipAttackButton.setEnabled( enabled && hasVip );
         }
      } );
   }

   /**
    * The VIP attack needs inventory state, the "rb_mega_attack" bonus, and VIP turned on in the
    * shared game properties.
    */
   private static boolean canUseVipAttack() {
      final VipStatus vip = GameState.getInstance().inventoryState;
      return vip != null && vip.hasBonus( "rb_mega_attack" ) && GameState.getInstance().sharedGameProperties.vipEnabled;


   }

   /**
    * The power and VIP attacks share this path, and both require and animate the power attack
    * cost.
    */
   private void startAttack( final String type ) {

      setAttackButtonsEnabled( false );
      final int bulletsRequired = GameState.getInstance().sharedGameProperties.raidBossPowerAttackCost;
      if( hasEnoughBullets( bulletsRequired ) ) {
         previousHealth = RaidBossManager.getInstance().activeFight.activeFight.currentHealth;
         final RaidBossView animView = (RaidBossView) findViewById( R.id.raidboss_battle_animation_view );
         final RaidBossView.RaidBossAnimationListener listener = animationListener;
         final SharedGameProperty property = GameState.getInstance().sharedGameProperties;
         animView.runBulletAnimation( listener, property.raidBossPowerAttackCost / property.raidBossHealthPerBullet );
         sendAttackCommand( type );
      } else {
         if( refillCell.getVisibility() != View.VISIBLE) {
            showRefillPanel();
         }
         setAttackButtonsEnabled( true );
      }
   }

   /**
    * Compares the player's current boss health with the attack cost, both in health units, not
    * bullet counts.
    */
   private static boolean hasEnoughBullets( final int bulletsRequired ) {

      final GameState gameState = GameState.getInstance();
      return gameState.player.bossHealth.getCurrentHealth() >= bulletsRequired;
   }

   /**
    * Costs are recomputed before the panel appears, so the gold numbers match the current bullet
    * count. The text is resized after it is set.
    */
   final void showRefillPanel() {

      updateRefillCosts();
      tapToRefillView.setVisibility( View.GONE );
      purchaseReloadPanel.setVisibility( View.VISIBLE );
      purchaseReloadPanel.startAnimation( slideInAnimation );
      addFundsLayout.setVisibility( View.VISIBLE );
      goldCostText.resizeText();
   }

   /**
    * The panel is hidden at once while the slide-out plays. The add-funds row is hidden only after
    * the animation's duration, so it stays visible during the slide.
    */
   final void hideRefillPanel() {

      purchaseReloadPanel.startAnimation( slideOutAnimation );
      purchaseReloadPanel.setVisibility( View.INVISIBLE );
      handler.postDelayed( new Runnable()
      {
         public void run() {

            addFundsLayout.setVisibility( View.INVISIBLE );
         }
      }, slideOutAnimation.getDuration() );
   }

   /**
    * Removes any pending timeout before posting, so only one is ever queued and each call restarts
    * the full 10 seconds.
    */
   private void resetIdleTimer() {

      handler.removeCallbacks( idleTimeoutRunnable );
      long shownLastTime = 10000;
      handler.postDelayed( idleTimeoutRunnable, shownLastTime );
   }

   /**
    * The hint stops appearing once five reloads have been bought. It is shown only while the
    * refill panel is closed and hides itself after 10 seconds unless the activity is finishing.
    */
   private void showTapToRefillHint() {

      final RaidBossManager raidBossManager = RaidBossManager.getInstance();
      if( raidBossManager.reloadsPurchased >= 5 ) {
         return;
      }
      if( purchaseReloadPanel.getVisibility() != View.VISIBLE ) {
         long showDelay = 10000;
         tapToRefillView.setVisibility( View.VISIBLE );
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               if( !isFinishing() ) {
                  tapToRefillView.setVisibility( View.GONE );
               }
            }
         }, showDelay);
      }
   }

   /**
    * Sends the attack for the active fight's id. The command holds the activity only through a
    * WeakReference and reports back through attackCommandProtocol.
    */
   private void sendAttackCommand( final String type ) {

      final RaidBossManager raidBossManager = RaidBossManager.getInstance();
      final int fightId = raidBossManager.activeFight.activeFight.fightId;

      LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);

      AttackCommand command = new AttackCommand( new WeakReference<>(this),
              fightId, type, attackCommandProtocol);
      command.execute();
   }

   /**
    * Runs on the UI thread and animates the boss bar over 1000 ms from previousHealth to the
    * current health.
    */
   private void updateHealthBar( final boolean animate ) {

      runOnUiThread( new Runnable()
      {

         @Override
         public void run() {

            final RaidBossManager raidBossManager = RaidBossManager.getInstance();
            final long bossHealth = raidBossManager.activeFight.activeFight.currentHealth;
            final long defeatDamage = raidBossManager.getActiveBoss().mDefeatDamage;
            final ProgressBar bossHealthBar = ( ProgressBar ) findViewById( R.id.enemys_health_bar );
            final ProgressBarAnimation animation = new ProgressBarAnimation( bossHealthBar,
                                                                             previousHealth,
                                                                             bossHealth,
                                                                             defeatDamage );
            animation.setDuration( 1000 );
            bossHealthBar.startAnimation( animation );
            // diff is new minus old health, so damage shows as a negative number, e.g. 600-1000 =
            // -400. It floats up in red at the view's horizontal center, at 6/8 of its height (a
            // height of 800 gives 100*6 = 600).
            final long diff = bossHealth - previousHealth;
            if( animate && diff != 0 ) {
               final RaidBossView animView = ( RaidBossView ) findViewById( R.id.raidboss_battle_animation_view );

               final FloatingTextsView floater = ( FloatingTextsView ) findViewById( R.id.raidboss_floating_textview );
               final List<String> strList = Arrays.asList( String.valueOf( diff ) );
               final List<Integer> colorList = Arrays.asList( Color.RED );
               final FloatingTextsView.AnimationType type = FloatingTextsView.AnimationType.GOING_UP;
               floater.addTexts( strList, colorList, animView.getWidth() / 2, animView.getHeight() / 8 * 6, type );
            }
            // The baseline moves to the current health so the next animation starts where this one
            // ends.
            previousHealth = bossHealth;
         }
      } );
   }

   /**
    * Receives bullet-count steps and the end of the bullet animation from RaidBossView during an
    * attack.
    */
   private final RaidBossView.RaidBossAnimationListener animationListener = new RaidBossView.RaidBossAnimationListener()
   {
      @Override
      public void setBullets( final long numberOfBullets ) {
          // Posted to the UI thread because the chamber views are touched here.
          RaidBossBattleActivity.this.runOnUiThread(new Runnable() {
             public void run() {
                updateChamber( numberOfBullets );
             }
          } );
      }

      @Override
      public void onAnimationFinished() {

         final AttackCompletionHandler handler = attackCompletionHandler;
         synchronized( handler ) {
            // Only the first end per attack counts. If the server has already answered, the attack
            // completes now. Otherwise the loading spinner is shown until setAttackResult arrives.
            if( !handler.attackFinished ) {
               handler.attackFinished = true;
               if( handler.attackPending ) {
                  // run the updated version of updateBulletDisplay when the animation is finished
                  RaidBossBattleActivity.this.runOnUiThread( new Runnable()
                  {
                     public void run() {

                        updateBulletDisplay();
                     }
                  } );
                  handler.onAttackComplete();
               } else {
                  // server is still handling attack, show loading marker
                  RaidBossBattleActivity.this.handler.post( new Runnable()
                  {

                     @Override
                     public void run() {

                        View v = findViewById( R.id.raid_boss_progress_bar );
                        v.setVisibility( View.VISIBLE );
                     }
                  } );
               }
            }
         }
      }
   };

   /**
    * Shared between the animation listener and the command protocol. Its own lock guards the two
    * completion flags.
    */
   private final AttackCompletionHandler attackCompletionHandler = new AttackCompletionHandler();

   /**
    * Both outcomes go to setAttackResult. On error, the base protocol's error handling runs first.
    */
   private final AttackCommand.AttackCommandProtocol attackCommandProtocol = new AttackCommand.AttackCommandProtocol(this)
   {


      @Override
      public void onCommandSuccess() {

         attackCompletionHandler.setAttackResult( true );
      }

      @Override
      public void onCommandError( CommandResponse commandResponse, String errorMessage, String title ) {

         super.onCommandError( commandResponse, errorMessage, title );
         attackCompletionHandler.setAttackResult( false );
      }
   };

   /**
    * Used only after the rotation reset that follows a successful hit. It refreshes the chamber
    * and re-enables the attack buttons.
    */
   private final RaidBossView.RaidBossAnimationListener finishListener = new RaidBossView.RaidBossAnimationListener()
   {

      @Override
      public void setBullets( long numberOfBullets ) {
         //Unused in this listener.
      }

      @Override
      public void onAnimationFinished() {

         RaidBossBattleActivity.this.runOnUiThread( new Runnable()
         {
            public void run() {

               updateBulletDisplay();
            }
         } );
         setAttackButtonsEnabled( true );
      }
   };

   /**
    * The method is synchronized and returns while a refill is in progress, so repeated taps cannot
    * start two purchases.
    */
   private final View.OnClickListener refillClickListener = new ThrottleOnClickListener()
   {
      @Override
      public synchronized void doOnClick( final View v ) {

         if( refillInProgress )
            return;
         final GameState gameState = GameState.getInstance();
         final PlayerStats player = gameState.player;
         final long playerGold = player.getGold();
         final int fallbackAmount = RaidBossManager.getInstance().currentEvent.mRefillCost;
         final Context context = v.getContext();

         int goldCost = 0;
         boolean saleActive = false;
         final TargetedSale targetedSale = GameState.getInstance().targetedSale;
         // A targeted sale with a refill item sets the per-bullet price. Otherwise the current
         // event's refill cost is used.
         if( targetedSale.isAvailable() && targetedSale.getRaidBossHealthRefillOnSale() != null ) {
            saleActive = true;
            goldCost = ( int ) targetedSale.getRaidBossHealthRefillOnSale().goldCost;
         } else {
            goldCost = fallbackAmount;
         }

         final long missingBullets = PlayerStats.getRaidBossMaxBullets() - player.getBulletCount();
         // Total = price per bullet × missing bullets. Example: price 5, max 6 and 2 held gives 5
         // × 4 = 20 gold.
         goldCost = ( int ) ( goldCost * missingBullets );

         if( playerGold < goldCost ) {
            // not enough gold, better luck next time
            final NeedMoreGoldDialog dialog = new NeedMoreGoldDialog( context, goldCost, player.getGold() );
            dialog.show();
         } else {
            // enough gold, buy!
            WaitProgressDialog.showDialog( context );
            // Set before the command runs. Both protocol callbacks clear it.
            refillInProgress = true;
            final RefillHealthCommand command =
                    new RefillHealthCommand( new WeakReference<>(RaidBossBattleActivity.this), refillCommandProtocol, saleActive );
            command.execute();
         }
      }
   };

   /**
    * Handles the gold refill's result, closing the wait dialog either way.
    */
   private final RefillHealthCommand.RefillHealthCommandProtocol refillCommandProtocol = new RefillHealthCommand.RefillHealthCommandProtocol(this)
   {

      @Override
      public void onCommandSuccess() {

         WaitProgressDialog.hideDialog();
         final TargetedSale targetedSale = GameState.getInstance().targetedSale;
         // When a targeted sale is available, its refill item is marked as purchased.
         if( targetedSale.isAvailable() ) {
            targetedSale.purchased( targetedSale.getRaidBossHealthRefillOnSale() );
         }
         playerGoldText.setText( Long.toString( GameState.getInstance().player.getGold() ) );
         hideRefillPanel();
         updateBulletDisplay();
         refillInProgress = false;
         // Counts the purchase. showTapToRefillHint stops showing the hint once this reaches five.
         RaidBossManager.incrementReloadsPurchased();
      }

      @Override
      public void onCommandError( CommandResponse commandResponse, String errorMessage, String title ) {

         super.onCommandError( commandResponse, errorMessage, title );
         WaitProgressDialog.hideDialog();
         refillInProgress = false;
      }
   };
   /**
    * True from the start of a gold refill until its success or error callback. It blocks both the
    * refill button and the purchase dialog.
    */
   private boolean refillInProgress = false;

   private final View.OnClickListener purchaseDialogClickListener = new View.OnClickListener()
   {
      @Override
      public void onClick( View v ) {
         if( refillInProgress ) {
            return;
         }
         ( new RaidBossRefillDialog( RaidBossBattleActivity.this, dismissListener ) ).show();
      }
   };
   /**
    * Runs after the use or purchase dialog closes. It redraws bullets and closes the refill panel
    * if the chamber is now full.
    */
   private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener()
   {
      @Override
      public void onDismiss( final DialogInterface dialog ) {

         updateBulletDisplay();
         final GameState gameState = GameState.getInstance();
         final SharedGameProperty property = gameState.sharedGameProperties;

         final PlayerStats playerStats = gameState.player;
         final long playerBulletCount = playerStats.getBulletCount();
         // The full threshold is maxHealth / healthPerBullet. Example: 60 / 10 = 6 bullets.
         if (playerBulletCount >= (property.raidBossMaxHealth / property.raidBossHealthPerBullet )) {
            hideRefillPanel();
         }
      }
   };

   private final RaidBossCloseReceiver closeReceiver = new RaidBossCloseReceiver( this);

   @Override
   public void onAccuracyChanged( final Sensor sensor, int accuracy ) {

      // nothing.
   }

   @Override
   public void onSensorChanged( final SensorEvent event ) {
      // In portrait and upside-down, pitch and roll pass straight through. In the 90° and 270°
      // rotations the two axes are swapped so the tilt follows the screen.
      final int rotation = display.getRotation();
      if( rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 ) {
         raidBossView.applyTilt( event.values[1], event.values[2] );
      } else {
         raidBossView.applyTilt( event.values[2], event.values[1] );
      }
   }

   /**
    * Fills both gold cost texts and both missing-bullet texts with the same numbers. It uses the
    * event's per-bullet refill cost: cost 5 with 4 missing shows 20.
    */
   private void updateRefillCosts() {
      final GameState gameState = GameState.getInstance();
      final RaidBossManager raidBossManager = RaidBossManager.getInstance();
      PlayerStats player = gameState.player;
      final long missingBullets = PlayerStats.getRaidBossMaxBullets() - player.getBulletCount();

      long missingValue = raidBossManager.currentEvent.mRefillCost;
      final long goldCost = missingValue * missingBullets;

      bulletRefillAmountText
            .setText( HtmlColorResourceFormatter.formatColoredHtml( this,
                                                              ResourceLookup.getResourceId( ResourceLookup.stringClass,
                                                                                           "x_n" ),
                                                              missingBullets ) );
      goldCostFooterText.setText( Long.toString( goldCost ) );

      playerGoldText.setText( Long.toString( GameState.getInstance().player.getGold() ) );
      missingBulletsText.setText( HtmlColorResourceFormatter.formatColoredHtml( this,
                                                                         ResourceLookup.getResourceId( ResourceLookup.stringClass,
                                                                                                      "x_n" ),
                                                                         missingBullets ) );
      goldCostText.setText( Long.toString( goldCost ) );
   }


   /**
    * Hides both refill cells and enables the quick, medium and power buttons. The VIP button is
    * enabled only when canUseVipAttack allows it. updateChamber disables them again afterwards if
    * the chamber is empty.
    */
   private void resetRefillUi() {
      refillCell.setVisibility( View.INVISIBLE );
      refillCellInventory.setVisibility( View.INVISIBLE );
      ViewUtils.setViewEnabled( mediumAttackButton, true );
      ViewUtils.setViewEnabled(quickAttackButton, true);
      ViewUtils.setViewEnabled( forceAttackButton, true );
      ViewUtils.setViewEnabled( vipAttackButton, canUseVipAttack() );
   }

}
