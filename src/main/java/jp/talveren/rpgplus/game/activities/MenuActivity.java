/*
 * Main menu screen that opens other game screens from its buttons, shows a targeted-sale banner
 * and a badge with unspent skill points, and switches sound effects and background music on or off
 * together. onCreate binds the views, reads the saved music and effects states from preferences
 * and attaches one shared press-dim touch listener to the buttons. onResume checks sound, banner
 * and badge state again each time the screen comes back. Button taps go through menuItemOnClick,
 * which drops clicks that arrive within a one-second window and then switches on the view id. A
 * result code of 300 from a child screen closes this menu and passes 300 on to its own caller, and
 * the nested listener shows Google Play sign-in outcomes in dialogs.
 */
package jp.talveren.rpgplus.game.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.google.example.games.basegameutils.GameHelper;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.game.activities.bank.BankActivity;
import jp.talveren.rpgplus.game.activities.inventory.InventoryActivity;
import jp.talveren.rpgplus.game.activities.profile.ProfileTabActivity;
import jp.talveren.rpgplus.game.activities.store.StoreActivity;
import jp.talveren.rpgplus.game.media.CCMediaService;

import unnamed.DialogHelper;
import unnamed.GooglePlayGamesManager;
import unnamed.GameState;
import unnamed.Game;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.FontUtils;
import unnamed.TextFormatUtils;
import unnamed.ViewUtils;
import unnamed.ResourceLookup;
import unnamed.Logger3;
import unnamed.GenericYesNoDialog;
import unnamed.ErrorDialogBuilder;

public class MenuActivity extends CCActivity implements FontUser {

    public ImageButton     soundButton;
    public View            storeButton;
    public View            targetedSaleBanner;
    public View            inventoryButton;
    public View            googlePlayButton;
    public View            syndicateButton;
    public View            addFundsButton;
    public View            bankButton;
    public View            moreButton;
    public View            profileButton;

    /**
     * True when sound effects are on or background music is not disabled; it decides which icon
     * the sound button shows and which branch toggleSoundAndMusic takes.
     */
    private boolean        soundEnabled;
    /**
     * Music and effects states saved just before the last mute and restored on unmute; loaded from
     * the preference keys lastMusicState and lastFXState, which default to true.
     */
    private boolean        lastMusicEnabled;
    private boolean        lastFxEnabled;
    /**
     * Created once per activity and passed to GooglePlayGamesManager on each Play button tap; it
     * holds the activity only weakly.
     */
    private SignInListener signInListener;

    // Debounce logic. See menuItemOnClick for explanation
    private long       lastClickTime = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.menu_layout );

        signInListener = new SignInListener( this );

        soundButton = (ImageButton) findViewById( R.id.menu_layout_sound_imagebutton );
        storeButton = findViewById( R.id.store_button );
        targetedSaleBanner = findViewById( R.id.targeted_sale_banner );
        inventoryButton = findViewById( R.id.inventory_button );
        googlePlayButton = findViewById( R.id.google_play_button );
        syndicateButton = findViewById( R.id.syndicate_button );
        addFundsButton = findViewById( R.id.add_funds_button );
        bankButton = findViewById( R.id.bank_button );
        moreButton = findViewById( R.id.more_button );
        profileButton = findViewById( R.id.profile_button );

        // GONE takes the banner out of the layout entirely when no sale is on, unlike the skill
        // badge, which keeps its space.
        if ( GameState.getInstance().targetedSale.isAvailable() ) {
            targetedSaleBanner.setVisibility( View.VISIBLE );
        } else {
            targetedSaleBanner.setVisibility( View.GONE );
        }

        // Determine what sound state we are in
        if ( Game.getSoundManager().areEffectsEnabled() || CCMediaService.sIsBGMusicDisabled == false ) {
            // Sound counts as on if either channel is active, so one mute tap silences both; e.g.
            // with effects off but music playing, the button still shows the on icon.
            soundButton.setBackgroundResource( R.drawable.button_soundon );
            soundEnabled = true;
        } else {
            soundButton.setBackgroundResource( R.drawable.button_soundoff );
            soundEnabled = false;
        }

        // Determine what sound state we are in
        if ( Game.getSoundManager().areEffectsEnabled() || CCMediaService.sIsBGMusicDisabled == false ) {
            soundButton.setBackgroundResource( R.drawable.button_soundon );
            soundEnabled = true;
        } else {
            soundButton.setBackgroundResource( R.drawable.button_soundoff );
            soundEnabled = false;
        }

        // Get the last known states of music and FX
        lastMusicEnabled = Game.getPrefsService().getBoolean( "lastMusicState", true );
        lastFxEnabled = Game.getPrefsService().getBoolean( "lastFXState", true );

        refreshNotificationBadge();

        applyFontToLayout();

        // set our own menu click handler for launching the correct activity and performing button press animation at the
        // same time
        final AlphaAnimation animation = new AlphaAnimation( 0.6f, 0.6f );
        // A zero-length animation from 0.6 to 0.6 alpha with fill-after keeps the pressed view at
        // 60% opacity until clearAnimation is called; one instance is shared by every button.
        animation.setDuration( 0 );
        animation.setFillAfter( true );

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch( View v, MotionEvent event ) {

                // DOWN dims the view, and UP or CANCEL restores it; CANCEL is included so an
                // aborted touch also brings back full opacity.
                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    v.startAnimation( animation );
                } else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
                    v.clearAnimation();
                    v.postInvalidate();
                }

                // Returning false leaves the event unconsumed, so the view's normal press and
                // click handling still runs.
                return false;
            }
        };

        // animation listeners
        storeButton.setOnTouchListener( touchListener );
        inventoryButton.setOnTouchListener( touchListener );
        googlePlayButton.setOnTouchListener( touchListener );
        syndicateButton.setOnTouchListener( touchListener );
        profileButton.setOnTouchListener( touchListener );
        addFundsButton.setOnTouchListener( touchListener );
        bankButton.setOnTouchListener( touchListener );
        moreButton.setOnTouchListener( touchListener );

        // Expand touch area of the close button
        final View view = findViewById( R.id.parent_layout );
        // Posted to the parent so the delegate is set up after layout, when the close button has
        // its final bounds.
        view.post( new Runnable() {

            @Override
            public void run() {
                useTouchDelegate( findViewById( R.id.close_button ), view );
            }
        } );
    }

    @Override
    protected void onResume() {
        // Repeats the sound, banner and badge checks from onCreate, because a child screen may
        // have changed settings, sale availability or skill points while this one was paused.
        super.onResume();

        // Determine what sound state we are in
        if ( Game.getSoundManager().areEffectsEnabled() || CCMediaService.sIsBGMusicDisabled == false ) {
            soundButton.setBackgroundResource( R.drawable.button_soundon );
            soundEnabled = true;
        } else {
            soundButton.setBackgroundResource( R.drawable.button_soundoff );
            soundEnabled = false;
        }

        if ( GameState.getInstance().targetedSale.isAvailable() ) {
            targetedSaleBanner.setVisibility( View.VISIBLE );
        } else {
            targetedSaleBanner.setVisibility( View.GONE );
        }

        refreshNotificationBadge();
    }

    public void menuItemOnClick( View btn ) {
        // discard if too soon to accept another click
        long newClickTime = System.currentTimeMillis();
        // lastClickTime holds the earliest time at which the next click is accepted. Example: a
        // tap at 5000 ms sets it to 6000; a tap at 5500 is dropped and moves it to 6500; a tap at
        // 7000 passes and sets it to 8000. Steady tapping keeps pushing the window forward, so
        // only the first tap of a burst opens a screen.
        if ( newClickTime > lastClickTime ) {
            // we just set the new time - this is the normal case for an on-click button
            lastClickTime = newClickTime + 1000;
        } else if ( lastClickTime - newClickTime <= 1000 ) {
            // another click came too soon; push the accepted time forward and drop this click
            lastClickTime = newClickTime + 1000;
            return;
        } else {
            // stored time lies too far ahead, so reset it
            lastClickTime = 0;
        }

        // After the reset branch, where the stored time was more than a second ahead of now, this
        // click is still handled, and the next one is accepted because any current time is greater
        // than 0.
        Intent intent = new Intent();
        // Screens started with REQUEST_FINISH can send result 300 back through onActivityResult to
        // close this menu; profile, add funds and bank use plain startActivity, so their results
        // never arrive here.
        switch ( btn.getId() ) {

            case R.id.store_button:
                intent.setClass( MenuActivity.this, StoreActivity.class );
                startActivityForResult( intent, REQUEST_FINISH );
                // The store-tap tutorial step is reported complete right after the store has been
                // launched.
                TutorialManager.getInstance().notifyComplete( TutorialSection.TAP_STORE, this );
                break;

            case R.id.inventory_button:
                intent.setClass( MenuActivity.this, InventoryActivity.class );
                startActivityForResult( intent, REQUEST_FINISH );
                break;

            case R.id.google_play_button:
                // When account transfer is disabled, no sign-in is attempted; otherwise connect
                // receives signInListener, whose callbacks show the success or failure dialog, and
                // login is called after it.
                if (RPGPlusApplication.getDataManager().accountTransferEnabled) {
                    GooglePlayGamesManager.connect( this, signInListener );
                    GooglePlayGamesManager.login( this );
                } else {
                    DialogHelper.showAccountTransferDisabled( MenuActivity.this );
                }
                break;

            case R.id.syndicate_button:
                intent.setClass( MenuActivity.this, CCGuildActivity.class );
                startActivityForResult( intent, REQUEST_FINISH );
                break;

            case R.id.profile_button:
                intent.setClass( MenuActivity.this, ProfileTabActivity.class );
                startActivity( intent );
                break;

            case R.id.add_funds_button:
                Logger3.debug( "", "start AddFundsActivity from MenuActivity" );

                intent.setClass( MenuActivity.this, AddFundsActivity.class );
                startActivity( intent );
                break;

            case R.id.bank_button:
                intent.setClass( this, BankActivity.class );
                startActivity( intent );
                break;

            case R.id.more_button:
                intent.setClass( MenuActivity.this, MoreActivity.class );
                startActivityForResult( intent, REQUEST_FINISH );
                break;
        }
    }

    /**
     * Shows the count of unspent skill points on the profile button, or hides the badge while keeping
     * its space when the count is zero.
     */
    private void refreshNotificationBadge() {
        TextView profileNotificationTextView = (TextView) findViewById( R.id.profile_notification_textview );
        int levelUpRewards = GameState.getInstance().player.getSkillPoints();

        // Any positive count shows the badge, e.g. 3 unspent points shows "3"; zero hides it.
        if ( levelUpRewards > 0 ) {
            profileNotificationTextView.setText( levelUpRewards + "" );
            profileNotificationTextView.setVisibility( View.VISIBLE );

            // The Handler is created on the UI thread, so the fitting runs there 100 ms later,
            // after the new text has had time to be measured; the pixel_10dp dimension is passed
            // for both padding arguments and the view is looked up again inside the runnable.
            Handler h = new Handler();
            h.postDelayed( new Runnable() {

                @Override
                public void run() {
                    TextFormatUtils.fitTextWithPadding( (TextView) findViewById( R.id.profile_notification_textview ),
                            (int) getResources().getDimension( net.talveren.uilib.R.dimen.pixel_10dp ), (int) getResources()
                                    .getDimension( net.talveren.uilib.R.dimen.pixel_10dp ) );
                    ( (TextView) findViewById( R.id.profile_notification_textview ) ).setGravity( Gravity.CENTER );
                }
            }, 100 );
        } else {
            profileNotificationTextView.setVisibility( View.INVISIBLE );
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // The button click listener for the sound button. Based on what state
    // the app is currently in (sound/no sound) we either turn it off or on
    // and update our state to represent the current status.
    public void toggleSoundAndMusic( View v ) {
        if ( soundEnabled ) {
            // Keep track of the last FX/Music state
            lastFxEnabled = Game.getSoundManager().areEffectsEnabled();
            // Inverting because sIsBGMusicDisabled stores "false" if the BG music is ON,
            // so we have to flip it to a positive button since thats what makes sense on the front end
            lastMusicEnabled = !CCMediaService.sIsBGMusicDisabled;

            // Both channels are silenced together, and music playback is paused as well as flagged
            // off.
            Game.getSoundManager().setEffectsEnabled( false );
            CCMediaService.sIsBGMusicDisabled = true;
            CCMediaService.pause();

            soundEnabled = false;
            soundButton.setBackgroundResource( R.drawable.button_soundoff );

            // soundFX and bgMusic are both stored as disabled flags, so after muting each is
            // written as true; the states from before the mute go under lastMusicState and
            // lastFXState for the next unmute and the next onCreate.
            Game.getPrefsService().edit()
                    .putBoolean( "soundFX", !Game.getSoundManager().areEffectsEnabled() )
                    .putBoolean( "bgMusic", CCMediaService.sIsBGMusicDisabled )
                    .putBoolean( "lastMusicState", lastMusicEnabled )
                    .putBoolean( "lastFXState", lastFxEnabled ).commit();
        } else {
            // Check if last known song was playing
            if ( lastMusicEnabled && lastFxEnabled ) {
                Game.getSoundManager().setEffectsEnabled( true );
                CCMediaService.sIsBGMusicDisabled = false;
                CCMediaService.startPlayback();
                soundEnabled = true;
                soundButton.setBackgroundResource( R.drawable.button_soundon );

                Game.getPrefsService().edit()
                        .putBoolean( "soundFX", !Game.getSoundManager().areEffectsEnabled() )
                        .putBoolean( "bgMusic", CCMediaService.sIsBGMusicDisabled )
                        .commit();
            } else if ( lastFxEnabled ) {
                // Only effects were on before the mute, so music stays disabled and only soundFX
                // is rewritten; e.g. effects on and music off before muting brings back just the
                // effects.
                Game.getSoundManager().setEffectsEnabled( true );
                soundEnabled = true;
                soundButton.setBackgroundResource( R.drawable.button_soundon );

                Game.getPrefsService().edit()
                        .putBoolean( "soundFX", !Game.getSoundManager().areEffectsEnabled() )
                        .commit();
            } else if ( lastMusicEnabled ) {
                // Only music was on before the mute, so effects stay off and only bgMusic is
                // rewritten.
                CCMediaService.sIsBGMusicDisabled = false;
                CCMediaService.startPlayback();
                soundEnabled = true;
                soundButton.setBackgroundResource( R.drawable.button_soundon );

                Game.getPrefsService().edit().putBoolean( "bgMusic",
                        CCMediaService.sIsBGMusicDisabled ).commit();
            } else {
                // With nothing saved as on, both channels are switched on so the tap still
                // unmutes.
                Game.getSoundManager().setEffectsEnabled( true );
                CCMediaService.sIsBGMusicDisabled = false;
                CCMediaService.startPlayback();
                soundEnabled = true;
                soundButton.setBackgroundResource( R.drawable.button_soundon );

                Game.getPrefsService().edit()
                        .putBoolean( "soundFX", !Game.getSoundManager().areEffectsEnabled() )
                        .putBoolean( "bgMusic", CCMediaService.sIsBGMusicDisabled )
                        .commit();
            }
        }
    }

    @Override
    public void applyFontToLayout() {
        // Only the title text view gets the custom typeface, loaded by name.
        TextView textView = (TextView) findViewById( R.id.main_menu_title_textview );

        textView.setTypeface( FontUtils.loadTypeface( "frankie" ) );

    }

    /**
     * close button callback. Does the same thing as Back-button.
     */
    public void closeButtonOnClick( View v ) {
        finish();
    }

    @Override
    public void setCancelable( boolean cancelable ) {
        super.setCancelable( cancelable );
        // findViewById returns null when the button is not in the current layout, such as before
        // setContentView; otherwise the button's enabled state follows the cancelable flag.
        if ( findViewById( R.id.close_button ) != null ) {
            ViewUtils.setViewEnabled( findViewById( R.id.close_button ), cancelable );
        }
    }

    /**
     * Static, and holds the activity only through a WeakReference, so a pending sign-in callback
     * does not keep a closed screen in memory; each callback does nothing once the activity has
     * been collected.
     */
    public static class SignInListener implements GameHelper.GameHelperListener {

        private static final String            TAG = SignInListener.class.getSimpleName();
        private final WeakReference<Activity> activityRef;

        public SignInListener( Activity activity ) {
            this.activityRef = new WeakReference<Activity>( activity );
        }

        @Override
        public void onSignInFailed() {
            final Activity activity = this.activityRef.get();
            if ( activity != null ) {
                // Clears the tried-login flag, and shows the error dialog only when no sign-in
                // attempt is still running.
                GooglePlayGamesManager.setTriedGooglePlayLogin( activity, false );
                if ( !GooglePlayGamesManager.isSignInInProgress() ) {
                    ErrorDialogBuilder dialog = new ErrorDialogBuilder( activity );
                    dialog.setMessage( activity.getString( R.string.google_account_signin_error ) );
                    dialog.showDialog();
                }
            }
        }

        @Override
        public void onSignInSucceeded() {
            final Activity activity = this.activityRef.get();
            if ( activity != null ) {
                // Records a completed login, then shows a dialog whose confirm button opens
                // achievements and whose negative button signs out.
                GooglePlayGamesManager.setTriedGooglePlayLogin( activity, true );

                GenericYesNoDialog.Builder b = new GenericYesNoDialog.Builder( activity );
                b.message = activity.getString( R.string.google_play_connected_message );
                b.title = activity.getString( R.string.google_play_connected_title );
                b.okayText = activity.getString( R.string.google_play_achievements );
                // The text size is set only when the builder has a context with resources;
                // otherwise the builder's default is kept.
                if ( b.context != null && b.context.getResources() != null ) {
                    b.okayTextSize = b.context.getResources().getDimension(
                            ResourceLookup.getResourceId( ResourceLookup.dimenClass, "pixel_10dp" ) );
                }
                b.negText = activity.getString( R.string.sign_out );

                b.negListener = new View.OnClickListener() {

                    @Override
                    public void onClick( View v ) {
                        GooglePlayGamesManager.signOut();
                        // Signing out also clears the tried-login flag, as the failure path does.
                        GooglePlayGamesManager.setTriedGooglePlayLogin( activity, false );
                    }
                };

                b.okayListener = new View.OnClickListener() {

                    @Override
                    public void onClick( View v ) {
                        GooglePlayGamesManager.showAchievements( activity );
                    }
                };
                b.cancelable = true;
                b.build().show();
            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Every result is also passed to GooglePlayGamesManager, whatever the request code.
        GooglePlayGamesManager.onActivityResult( requestCode, resultCode, data );
        // Result 300 cascades: this screen finishes with 300 as well, so the screen that opened it
        // for a result gets the same code.
        if ( resultCode == 300 ) {
            setResult( 300 );
            finish();
        }
    }
}
