/*
 * Secondary menu that opens the news, help, map, mafia, settings and account-transfer screens and
 * an About scene. onCreate sets the title font, attaches one press-dim touch listener to every
 * button and shows a badge with the number of entries in GameState's players list. Taps go through
 * menuItemOnClick, which uses the same one-second click debounce as the main menu and then
 * switches on the view id. Like the main menu, it finishes and returns result 300 when a child
 * screen reports 300.
 */
package jp.talveren.rpgplus.game.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.RPGCocos2dxActivity;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.game.activities.mafia.MafiaActivity;
import jp.talveren.rpgplus.game.activities.mapmenu.MapMenuActivity;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.rpgplus.game.activities.more.SettingsActivity;
import jp.talveren.rpgplus.game.activities.news.NewsRequestActivity;

import unnamed.DialogHelper;
import unnamed.GooglePlayGamesManager;
import unnamed.GameState;
import unnamed.FontUtils;
import unnamed.TextFormatUtils;

public class MoreActivity extends CCActivity implements FontUser {

    // Debounce logic. See menuItemOnClick for explanation
    private long       lastClickTime = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.more_layout );

        applyFontToLayout();

        // set our own menu click handler for launching the correct activity and performing button press animation at the
        // same time
        final AlphaAnimation animation = new AlphaAnimation( 0.6f, 0.6f );
        // A zero-length, fill-after animation that keeps a pressed button at 60% opacity until it
        // is cleared.
        animation.setDuration( 0 );
        animation.setFillAfter( true );

        // One listener instance serves every button, including the add mafia button below.
        final TouchAnimationListener touchAnimationListener = new TouchAnimationListener( animation );
        findViewById( R.id.visit_mafia_button ).setOnTouchListener( touchAnimationListener );
        findViewById( R.id.map_button ).setOnTouchListener( touchAnimationListener );
        findViewById( R.id.news_button ).setOnTouchListener( touchAnimationListener );
        findViewById( R.id.settings_button ).setOnTouchListener( touchAnimationListener );
        findViewById( R.id.accounts_button ).setOnTouchListener( touchAnimationListener );

        findViewById( R.id.help_button ).setOnTouchListener( touchAnimationListener );
        findViewById( R.id.about_button ).setOnTouchListener( touchAnimationListener );

        // set our own menu click handler for launching the correct activity
        final View addMafiaButton = findViewById( R.id.add_mafia_button );
        addMafiaButton.setOnTouchListener( touchAnimationListener );

        TextView numberOfMafiaAvailableToAdd = (TextView) findViewById( R.id.add_mafia_notification_textview );
        int count = GameState.getInstance().players.size();

        // Example: three entries in players shows "3"; an empty list hides the badge with
        // INVISIBLE, which keeps its space.
        if ( count > 0 ) {
            numberOfMafiaAvailableToAdd.setText( String.valueOf( count ) );
            numberOfMafiaAvailableToAdd.setVisibility( View.VISIBLE );

            // Runs 100 ms later on the UI thread, fits the badge text with pixel_10dp for both
            // padding arguments and centres it; the view is looked up again inside the runnable.
            Handler h = new Handler();
            h.postDelayed( new Runnable() {

                @Override
                public void run() {
                    TextFormatUtils.fitTextWithPadding( (TextView) findViewById( R.id.add_mafia_notification_textview ),
                            (int) getResources().getDimension( net.talveren.uilib.R.dimen.pixel_10dp ), (int) getResources()
                                    .getDimension( net.talveren.uilib.R.dimen.pixel_10dp ) );
                    ( (TextView) findViewById( R.id.add_mafia_notification_textview ) ).setGravity( Gravity.CENTER );
                }
            }, 100 );
        } else {
            numberOfMafiaAvailableToAdd.setVisibility( View.INVISIBLE );
        }

        // Expand touch area of the close button
        final View view = findViewById( R.id.parent_layout );
        // Posted so the close button's touch area is expanded after layout has given the button
        // its bounds.
        view.post( new Runnable() {

            @Override
            public void run() {
                useTouchDelegate( findViewById( R.id.close_button ), view );
            }
        } );
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFinishing();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Every result is passed to GooglePlayGamesManager, whatever the request code.
        GooglePlayGamesManager.onActivityResult( requestCode, resultCode, data );
        // Result 300 from a child is passed on unchanged and closes this screen, so it keeps
        // travelling back to the main menu, which opened this one for a result.
        if ( resultCode == 300 ) {
            setResult( 300 );
            finish();
        }
    }

    public void menuItemOnClick( View btn ) {

        // discard if too soon to accept another click
        long newClickTime = System.currentTimeMillis();
        // Same rule as the main menu: a tap within a second of the last accepted or dropped tap is
        // dropped and pushes the window forward; e.g. taps at 2000 and 2400 ms open one screen and
        // leave the next accepted time at 3400.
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

        // When the stored time was more than a second ahead, it was reset to 0 and this click is
        // still handled.
        Intent intent = new Intent();
        switch ( btn.getId() ) {

            case R.id.news_button:
                intent.setClass( MoreActivity.this, NewsRequestActivity.class );
                startActivityForResult( intent, REQUEST_FINISH );
                break;

            case R.id.help_button:
                intent.setClass( MoreActivity.this, HelpActivity.class );
                startActivity( intent );
                break;

            case R.id.about_button:
                // The About scene is loaded through the Cocos2d-x activity, with the version name,
                // version code and pending game-data version passed as named parameters.
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put( "versionName", RPGPlusApplication.sVersionName );
                result.put( "versionCode", Integer.valueOf( RPGPlusApplication.sVersionCode ) );
                result.put( "gameDataVersion", RPGPlusApplication.getPendingDatabaseVersion() );

                RPGCocos2dxActivity.loadScene( this, "AboutScene", result );
                break;

            case R.id.map_button:
                // Enter the map activity
                intent.setClass( this, MapMenuActivity.class );
                startActivityForResult( intent, REQUEST_FINISH );
                break;

            case R.id.visit_mafia_button:
                // visit the mafia activity
                intent.setClass( this, MafiaActivity.class );
                // Both mafia buttons open MafiaActivity; visiting passes starting tab 3, while
                // adding passes no tab extra.
                intent.putExtra( "jp.talveren.rpgplus.extras.startingTab", 3 );
                startActivityForResult( intent, REQUEST_FINISH );
                break;

            case R.id.add_mafia_button:
                // add mafia activity
                intent.setClass( this, MafiaActivity.class );
                startActivityForResult( intent, REQUEST_FINISH );
                break;

            case R.id.accounts_button:
                // Passes the data manager's account-transfer config to DialogHelper instead of
                // starting an activity directly.
                DialogHelper.showTransferOrWarning( this, RPGPlusApplication.getDataManager().accountTransferConfig );
                break;

            case R.id.settings_button:
                intent.setClass( MoreActivity.this, SettingsActivity.class );
                startActivityForResult( intent, REQUEST_FINISH );
                break;

        }
    }

    @Override
    public void applyFontToLayout() {
        // Only the title text view gets the typeface, loaded by name.
        TextView textView = (TextView) findViewById( R.id.more_menu_title_textview );

        textView.setTypeface( FontUtils.loadTypeface( "frankie" ) );
    }

    /**
     * close button callback. Does the same thing as Back-button.
     */
    public void closeButtonOnClick( View v ) {
        finish();
    }

    /**
     * Dims a view on press and restores it on release or cancel, returning false so the view's own
     * click handling still runs.
     */
    static final class TouchAnimationListener implements View.OnTouchListener {

        private final AlphaAnimation animation;

        public TouchAnimationListener( AlphaAnimation animation ) {
            this.animation = animation;
        }

        @Override
        public final boolean onTouch( View v, MotionEvent event ) {
            if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                v.startAnimation( animation );
            } else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
                v.clearAnimation();
                v.postInvalidate();
            }
            return false;
        }
    }
}
