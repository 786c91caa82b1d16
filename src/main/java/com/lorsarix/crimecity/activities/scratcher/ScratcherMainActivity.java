/*
 * Runs one scratcher card: it lays out the card's symbols and reward, lets the player scratch the
 * surface, reports the finished scratch to the server and shows the reward. Finishing the scratch
 * (the surface's done event) and pressing okay both lead to scratchCompleted, which builds a
 * finish_scratch command. Replies come back through onCommandSuccess or onCommandError.
 * mCommandPending stops a second request while one is outstanding, and mIsAllowedToDismiss blocks
 * the close button and back key until a successful reply. While a limited scratcher event runs, a
 * runnable refreshes a countdown once per second until finish or onDestroy cancels it.
 */
package com.lorsarix.crimecity.activities.scratcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.Scratcher.CCScratcher;
import com.lorsarix.crimecity.datamodel.Scratcher.ScratcherRewardItem;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodel.communication.ScratcherPurchaseCommand;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.ScratcherReward;
import com.lorsarix.crimecity.dialog.ExitDialog;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.dialog.scratcher.CCScratcherRewardDialog;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import jp.talveren.uilib.text.CustomTextView;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.ui.widget.ScratchableImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ScratcherMainActivity extends CCActivity implements CommandProtocol, ScratchableImageView.DoneListener {
  // The image surface containing the scratcher effect
  ScratchableImageView mScratcherSurface;

  Button mCloseButton;

  /**
   * This is set when a finish_scratch command is built and cleared in either reply callback, so
   * repeated done events or okay taps start only one request.
   */
  boolean mCommandPending;

  boolean mIsFreeScratcher;

  /**
   * This becomes true only on a reply whose success flag is true. Until then closeButtonOnClick
   * ignores taps, and back opens an exit dialog instead of closing.
   */
  boolean mIsAllowedToDismiss;

  CCScratcher mScratcher;

  /**
   * This holds the countdown updater for the limited event and is null when none is scheduled.
   * That lets generateScratcherView schedule at most one, and lets stopTimeUpdates run any number
   * of times.
   */
  TimerUpdateRunnable mTimeUpdateRunnable = null;

  @Override
  public void onCreate( final Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    setContentView( R.layout.scratcher_popup );

    // Link up the okay button to the finish call
    findViewById( R.id.okay_button ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( final View v ) {
        // This hides the scratch surface so the whole card shows, then ends the card the same way
        // a fully scratched surface does.
        mScratcherSurface.setVisibility( View.INVISIBLE );
        scratchCompleted();
      }
    } );

    // Link the purchase button to the fire of request
    findViewById( R.id.buy_more_button_layout ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( final View v ) {
        fireOffCommand();
      }
    } );

    mCloseButton = (Button) findViewById( R.id.close_dialog_button );
    mCloseButton.setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( final View v ) {
        closeButtonOnClick();
      }
    } );
    // The close button stays hidden until a finish_scratch reply arrives; onCommandSuccess shows
    // it.
    mCloseButton.setVisibility( View.GONE );

    // retrieve the passed extras
    mScratcher = (CCScratcher) getIntent().getExtras().getParcelable( "SCRATCHER" );

    // mScratcher comes from the SCRATCHER parcelable extra read just above. That extra must be
    // present, because it is dereferenced here without a check.
    mIsFreeScratcher = mScratcher.mIsFree;
    mIsAllowedToDismiss = false;

    // This runs before mScratcherSurface is looked up, which works because generateScratcherView
    // touches only the symbol, reward, event and button views.
    generateScratcherView();

    // Set up listener so that we can tell when to go to the next screen.
    mScratcherSurface = (ScratchableImageView) findViewById( R.id.scratcher_image );
    // The activity listens for the surface's done event. scratchCompleted removes this listener,
    // and onCommandError adds it back so a later done event can trigger another report.
    mScratcherSurface.addListener( this );

    // Setup info button
    findViewById( R.id.scratcher_info_bt ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( final View v ) {
        showInfoActivity();
      }
    } );
  }

  @Override
  public void handleDoneEvent( final ScratchableImageView.DoneEvent event ) {
    scratchCompleted();
  }

  public void fireOffCommand() {
    // This requests another card using the current card's id, gold cost and level, passing this
    // activity to the command.
    new ScratcherPurchaseCommand( this, mScratcher.mId, mScratcher.mGoldCost, mScratcher.mLevel ).execute();
  }

  public void closeButtonOnClick() {
    // Taps are ignored until a successful reply has set mIsAllowedToDismiss.
    if ( mIsAllowedToDismiss ) {
      finish();
    }
  }

  /**
   * Loads a different card into the open screen and restarts the flow as in onCreate. It redraws
   * symbols and reward, restores a fresh visible scratch surface, listens for its done event again
   * and hides the close button. A running countdown is kept, because generateScratcherView creates
   * one only when none exists.
   */
  public void setScratcher( final CCScratcher scratcher ) {
    mScratcher = scratcher;

    mIsFreeScratcher = mScratcher.mIsFree;
    mIsAllowedToDismiss = false;

    generateScratcherView();
    mScratcherSurface.reset();
    mScratcherSurface.setVisibility( View.VISIBLE );
    mScratcherSurface.addListener( this );

    mCloseButton.setVisibility( View.GONE );
  }

  /**
   * Reports the finished scratch to the server.
   */
  private void scratchCompleted() {
    // Locking on the current card makes the pending check and its update one step. Removing the
    // listener first means further scratching raises no more done events for this card.
    synchronized ( mScratcher ) {
      mScratcherSurface.removeListener( this );

      if ( !mCommandPending ) {
        mCommandPending = true;
        WaitDialog.show( this );
        // The parameters are the card id followed by its unique id, in that order.
        final ArrayList<Object> params = new ArrayList<Object>();
        params.add( mScratcher.mId );
        params.add( mScratcher.mUniquId );
        // This activity, a CommandProtocol, is passed as the last argument. Its onCommandSuccess
        // and onCommandError close the wait dialog shown above.
        new CCCommand( "finish_scratch", "scratchers.scratchers", params, true,
            null, this );
      }
    }
  }

  private void showInfoActivity() {
    final Intent i = new Intent();
    i.setClass( this, ScratcherInfoActivity.class );
    // the payout table shows this scratcher's level
    i.putExtra( "SCRATCHER_LEVEL", mScratcher.mLevel );
    // ScratcherInfoActivity forwards the level extra to its payout tab, which lists the awards for
    // that level.
    startActivity( i );
  }

  /*
   * Each item of the scratcher combo is shown in the view with the id "scratcher_image_N", N counting from 1.
   */
  private void generateScratcherView() {
    // The layout needs one numbered view per combo entry. For a combo of A, B, C, views
    // scratcher_image_1 to scratcher_image_3 get images/scratchers/icon_A.png, icon_B.png and
    // icon_C.png.
    int currItemIndex = 1;
    for ( final String scratcherItem : mScratcher.mScratcherCombo ) {
      ( (AsyncImageView) findViewById( getResources().getIdentifier( "scratcher_image_" + ( currItemIndex++ ), "id",
          getPackageName() ) ) ).setUrl( getScratcherItemURL( scratcherItem ) );
    }

    setScratcherRewardItem();

    final CCGameInformation gameInfo = CCGameInformation.getInstance();
    // The limited panel and its countdown are shown only while the scratcher event is running;
    // otherwise the panel is made invisible.
    if ( gameInfo.isScratcherEventRunning() ) {
      findViewById( R.id.scratcher_limited_panel ).setVisibility( View.VISIBLE );
      ( (TextView) findViewById( R.id.scratcher_limited_title ) ).setText( getString( R.string.scratcher_limited_text ) );

      final TextView timerTextView = ( (TextView) findViewById( R.id.scratcher_limited_timer ) );

      // The runnable keeps the timer view and end time from the first call. Later calls, such as
      // from setScratcher, reuse it rather than scheduling another.
      if ( mTimeUpdateRunnable == null ) {
        // The event end is passed in milliseconds, and the runnable converts it to seconds.
        mTimeUpdateRunnable = new TimerUpdateRunnable( timerTextView,
            gameInfo.mScratcherEventEndTime.getTime() );
        // Makes the timer update 1 time per second
        Game.scheduler().repeatInUI( mTimeUpdateRunnable, 1, TimeUnit.SECONDS );
      }
    } else {
      findViewById( R.id.scratcher_limited_panel ).setVisibility( View.INVISIBLE );
    }

    // This puts the buttons in the before-scratch state, with okay shown and buy-more hidden;
    // onCommandSuccess swaps them.
    findViewById( R.id.okay_button ).setVisibility( View.VISIBLE );
    findViewById( R.id.buy_more_button_layout ).setVisibility( View.INVISIBLE );

    ( (CustomTextView) findViewById( R.id.scratcher_cost_textview ) ).setText( "" + mScratcher.mGoldCost );
  }

  /**
   * Fills the reward panel for the card's level. A store item shows its image, name, attack and
   * defense. A money or respect reward hides the stat views and shows a currency icon with the
   * formatted quantity. If no reward exists for the level, the panel is left unchanged.
   */
  private void setScratcherRewardItem() {

    final ScratcherRewardItem rewardItem = ScratcherReward.getScratcherRewardItemID( mScratcher.mLevel );

    if ( rewardItem != null ) {

      if ( rewardItem.mIsItem ) {
        findViewById( R.id.defense_icon ).setVisibility( View.VISIBLE );
        findViewById( R.id.attack_icon ).setVisibility( View.VISIBLE );
        findViewById( R.id.scratchable_defense_value ).setVisibility( View.VISIBLE );
        findViewById( R.id.scratchable_attack_value ).setVisibility( View.VISIBLE );

        final Item item = rewardItem.mItem;
        if ( item != null ) {
          ( (AsyncImageView) findViewById( R.id.scratcher_reward_image ) ).setUrl( AssetUtils
              .getStoreItemImagePath( item.mBaseCacheKey ) );
          ( (TextView) findViewById( R.id.scratchable_defense_value ) ).setText( "" + item.mDefense );
          ( (TextView) findViewById( R.id.scratchable_attack_value ) ).setText( "" + item.mAttack );

          ( (TextView) findViewById( R.id.scratcher_reward_title ) ).setText( item.mName );
        }
      } else {
        findViewById( R.id.defense_icon ).setVisibility( View.INVISIBLE );
        findViewById( R.id.attack_icon ).setVisibility( View.INVISIBLE );
        findViewById( R.id.scratchable_defense_value ).setVisibility( View.INVISIBLE );
        findViewById( R.id.scratchable_attack_value ).setVisibility( View.INVISIBLE );

        // Only money gets a leading dollar sign and respect shows the bare formatted number. Any
        // other non-item type leaves the image and title as they were.
        if ( rewardItem.mType.compareTo( "money" ) == 0 ) {
          ( (AsyncImageView) findViewById( R.id.scratcher_reward_image ) ).setImageDrawable( getResources()
              .getDrawable( R.drawable.icon_cash_currency ) );
          ( (TextView) findViewById( R.id.scratcher_reward_title ) ).setText( "$"
              + FormatUtil.formatNumberToLocalCurrency( rewardItem.mQuantity ) );
        } else if ( rewardItem.mType.compareTo( "respect" ) == 0 ) {
          ( (AsyncImageView) findViewById( R.id.scratcher_reward_image ) ).setImageDrawable( getResources()
              .getDrawable( R.drawable.icon_respect ) );
          ( (TextView) findViewById( R.id.scratcher_reward_title ) ).setText( ""
              + FormatUtil.formatNumberToLocalCurrency( rewardItem.mQuantity ) );
        }
      }

      ( (TextView) findViewById( R.id.reward_text ) ).setText( getString( R.string.scratcher_reward_text ) );
      ( (AsyncImageView) findViewById( R.id.reward_type_image ) ).setUrl( getScratcherItemURL( rewardItem.mCategory ) );
    }
  }

  /**
   * Closes the wait dialog and shows the server's message, or a generic server error when the
   * message is empty. It then resets state so the scratch can be reported again: dismissal stays
   * blocked, the pending flag is cleared and the done listener is added back.
   */
  @Override
  public void onCommandError( final CCCommandResponse response, final String errorMessage, final String title ) {
    WaitDialog.close();

    if ( !"".equals( errorMessage ) ) {
      ErrorAlert.displayGenericError( errorMessage, this );
    } else {
      ErrorAlert.displayGenericError( getString( R.string.generic_server_error ), this );
    }

    mIsAllowedToDismiss = false;
    mCommandPending = false;
    mScratcherSurface.addListener( this );
  }

  /**
   * Reads success, reward_type and either reward_quantity or reward_item_id from the reply map.
   * Money and respect, matched ignoring case, show a reward dialog with the quantity. Any other
   * type looks up the Item by reward_item_id and shows it only if found. Dismissal is allowed only
   * when success is true.
   */
  @Override
  public void onCommandSuccess( final CCCommandResponse response ) {
    WaitDialog.close();

    final HashMap<String, Object> returnValueMap = (HashMap<String, Object>) response.mReturnValue;
    final boolean success = (Boolean) returnValueMap.get( "success" );
    if ( success ) {
      final String rewardType = (String) returnValueMap.get( "reward_type" );
      final Integer rewardQuantity = (Integer) returnValueMap.get( "reward_quantity" );
      if ( rewardType.equalsIgnoreCase( "money" ) || rewardType.equalsIgnoreCase( "respect" ) ) {
        final CCScratcherRewardDialog dialog = new CCScratcherRewardDialog( ScratcherMainActivity.this, rewardType,
            rewardQuantity );
        dialog.show();
      } else {
        final Integer rewardID = (Integer) returnValueMap.get( "reward_item_id" );
        // An id with no matching Item shows no dialog, but dismissal is still allowed.
        final Item rewardItem = Game.data().get( Item.class, rewardID );
        if ( rewardItem != null ) {
          final CCScratcherRewardDialog dialog = new CCScratcherRewardDialog( ScratcherMainActivity.this, rewardType,
              rewardItem );
          dialog.show();
        }
      }
      mIsAllowedToDismiss = true;
    }

    // These button changes run whether or not success was true: buy-more replaces okay, and the
    // close button appears.
    findViewById( R.id.okay_button ).setVisibility( View.GONE );
    findViewById( R.id.buy_more_button_layout ).setVisibility( View.VISIBLE );

    mCloseButton.setVisibility( View.VISIBLE );
    mCommandPending = false;
  }

  @Override
  public void onBackPressed() {
    // Before a successful reply, back opens an ExitDialog instead of closing the card.
    if ( !mIsAllowedToDismiss ) {
      final ExitDialog exit = new ExitDialog( this, false );
      exit.show();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // This stops the countdown as the activity finishes. onDestroy calls stopTimeUpdates again,
    // which does nothing then because the field has been nulled.
    stopTimeUpdates();
  }

  @Override
  public void onDestroy() {
    stopTimeUpdates();
    super.onDestroy();
  }

  private void stopTimeUpdates() {
    if (mTimeUpdateRunnable!=null){
      Game.scheduler().cancel( mTimeUpdateRunnable );
      mTimeUpdateRunnable = null;
    }
  }

  /**
   * This maps a symbol or category name to images/scratchers/icon_<name>.png, so "X" gives
   * images/scratchers/icon_X.png.
   */
  private String getScratcherItemURL( final String scratcherItem ) {
    final String imagePath = "images/scratchers/icon_" + scratcherItem + ".png";
    return imagePath;
  }

  /**
   * Produces the countdown text for the limited event. Each run writes the seconds left until the
   * event ends, floored at zero and formatted by FormatUtil.
   */
  private final class TimerUpdateRunnable implements Runnable {

    private final TextView mTimerView;
    private final long mEndTime;

    private TimerUpdateRunnable( final TextView timerView, final long endTime ) {
      mTimerView = timerView;
      // The end time is stored in seconds to compare with Game.time().inSeconds(); 90,500 ms
      // becomes 90 s, dropping the remainder.
      mEndTime = endTime/1000;
    }

    @Override
    public void run() {
      mTimerView.setText( getTimerString() );
    }

    private String getTimerString() {
      long now = Game.time().inSeconds();
      // The floor at zero shows an ended event as zero rather than negative: end 100 and now 130
      // gives 0, while end 130 and now 100 gives 30.
      int timeLeft = (int) Math.max( mEndTime - now, (long)0);
      return FormatUtil.secondsToTimeString(timeLeft);
    }
  }
}
