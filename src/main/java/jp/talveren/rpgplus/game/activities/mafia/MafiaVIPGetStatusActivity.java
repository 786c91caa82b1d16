/*
 * Shows either a countdown of the player's remaining VIP time or an offer to buy VIP status with
 * gold. onCreate parses the stored expiry text into vipEndTime. If that time is still ahead, it
 * hides the buy button and starts countdownTask on the handler; otherwise the cost and duration
 * text stay in view. countdownTask reposts itself every second while time remains and switches
 * back to the purchase view when the time runs out. A successful purchase stores the new expiry
 * both in vipEndTime and in GameState.statusMessage, then restarts the countdown. onDestroy
 * removes any pending post.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.SharedGameProperty;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.NeedMoreGoldDialog;
import unnamed.ErrorDialogBuilder;
import unnamed.ErrorDialogs;
import unnamed.FontUtils;
import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.LoadingIndicator;
import unnamed.ServerClock;

public class MafiaVIPGetStatusActivity extends CCActivity implements FontUser, CommandProtocol {

    /**
     * Captured from the GameState singleton when the activity is constructed and not read again,
     * as are player and vipExpiresText.
     */
    SharedGameProperty gameProperty = GameState.getInstance().sharedGameProperties;
    private TextView timeLeftText;
    private Button buyGoldButton;
    private TextView durationText;
    private TextView goldCostText;
    private Date currentTime = new Date(ServerClock.getStore().currentTimeMillis());
    private int remainingSeconds;
    private final String vipExpiresText = GameState.getInstance().statusMessage;
    /**
     * Starts at the construction time, so until onCreate parses the stored expiry the remaining
     * time works out to zero or less.
     */
    private Date vipEndTime = new Date(ServerClock.getStore().currentTimeMillis());
    PlayerStats player = GameState.getInstance().player;
    NeedMoreGoldDialog goldDialog;
    public final Handler handler = new Handler();
    private final Runnable countdownTask = new Runnable() {

        @Override
        public final void run() {
            currentTime = new Date(ServerClock.getStore().currentTimeMillis());
            // The millisecond difference is divided by 1000 before the cast to int. For example,
            // 5400000 ms gives 5400 s, shown as 01:30:00.
            remainingSeconds = (int) ((vipEndTime.getTime() - currentTime.getTime()) / 1000);

            if (remainingSeconds > 0) {
                // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05.
                // The hours are not wrapped at 24.
                int hours = (int) Math.floor(remainingSeconds / 3600);
                int min = (int) Math.floor(remainingSeconds % 3600 / 60);
                int sec = remainingSeconds % 3600 % 60;
                NumberFormat f = new DecimalFormat("00");
                String mstatus = f.format(hours) + ":" + f.format(min) + ":" + f.format(sec);
                buyGoldButton.setVisibility(View.GONE);
                timeLeftText.setText(String.valueOf(mstatus));
                timeLeftText.setVisibility(View.VISIBLE);
                // The task reposts itself each second. The chain ends only in the else branch
                // below or in onDestroy.
                handler.postDelayed(countdownTask, 1000);
            } else {
                // Time is up, so the screen returns to the purchase state with the cost and
                // duration text restored.
                handler.removeCallbacks(countdownTask);
                buyGoldButton.setVisibility(View.VISIBLE);
                timeLeftText.setVisibility(View.GONE);
                goldCostText.setText(String.valueOf( " " + gameProperty.mVipCost));
                // The duration is divided by 3600 with integer truncation and used both as the
                // plural quantity and as the format argument. For example, 86400 gives 24 and 5400
                // gives 1.
                durationText.setText(getResources().getQuantityString(R.plurals.mafia_become_a_vip, gameProperty.mVipDuration / 60 / 60, (Integer) gameProperty.mVipDuration / 60 / 60));
            }
        }
    };

    /**
     * Perform any initial setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mafia_vip_get_status);

        buyGoldButton =(Button) findViewById(R.id.buy_gold_button);
        durationText = (TextView) findViewById(R.id.vip_duration);
        timeLeftText = ((TextView) findViewById(R.id.vip_time_left));
        goldCostText = (TextView) findViewById(R.id.buy_gold_button);
        // Replaces the placeholder end time with the expiry held in the GameState status message.
        vipEndTime = ServerClock.getStore().parseDate(vipExpiresText);
        // if character is not a vip
        goldCostText.setText(String.valueOf( " " + gameProperty.mVipCost));
        durationText.setText(getResources().getQuantityString(R.plurals.mafia_become_a_vip, gameProperty.mVipDuration / 60 / 60, (Integer) gameProperty.mVipDuration / 60 / 60));

        currentTime = new Date(ServerClock.getStore().currentTimeMillis());
        // Only a future expiry switches the screen to countdown mode. Otherwise the purchase text
        // set just above stays. The first tick runs one second later.
        if (currentTime.before(vipEndTime)) {
            buyGoldButton.setVisibility(View.GONE);
            durationText.setText(getResources().getString(R.string.mafia_vip_time_remaining));
            handler.postDelayed(countdownTask, 1000);
            timeLeftText.setVisibility(View.VISIBLE);
        }
        applyFontToLayout();

        // Apply transparency when a user touches the buy button.
        final AlphaAnimation tapAnimation = new AlphaAnimation(0.6f, 0.6f);
        // An alpha animation from 0.6 to 0.6 with zero duration and fill-after holds the button at
        // 60% opacity until clearAnimation is called on release or cancel.
        tapAnimation.setDuration(0);
        tapAnimation.setFillAfter(true);

                View.OnTouchListener buyButtonOnTouchListener = new View.OnTouchListener() {
                    @Override
                    public final boolean onTouch(View v, MotionEvent event) {
                        boolean actionEventHandled = false;

                        // The handler returns false in every case, so the touch is not consumed
                        // and the view still goes on to its own handling, such as its click.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.startAnimation(tapAnimation);
                            actionEventHandled = false;

                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            v.clearAnimation();
                            v.postInvalidate();
                            actionEventHandled = false;
                        }
                        return actionEventHandled;
                    }
                };

        // Use the OnTouchListeners above to make the Buy button change transparency on touch.
        findViewById(R.id.buy_gold_button).setOnTouchListener(buyButtonOnTouchListener);
    }

    @Override
    protected void onDestroy() {
        // Removes pending posts so that countdownTask does not touch this screen's views after it
        // is destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * Apply the custom font to all text labels on the layout.
     */
    @Override
    public void applyFontToLayout() {
        TextView titleTextView = (TextView) findViewById(R.id.title_textview);
        Typeface font = FontUtils.loadTypeface("frankie");
        titleTextView.setTypeface(font);
    }

    public void onBuyGoldClick(View v) {
        // With less gold than the VIP cost, for example 40 against 50, the dialog is shown with
        // both amounts. Otherwise the cost is sent as the only parameter of the get_vip_status
        // command, with this activity as the callback.
        long mGold = player.getGold();
        if (mGold < gameProperty.mVipCost) {
            goldDialog = new NeedMoreGoldDialog(getParent(), gameProperty.mVipCost, mGold);
            goldDialog.show();
        } else {
            LoadingIndicator.show(getParent());
            ArrayList<Object> param = new ArrayList<Object>();
            param.add(gameProperty.mVipCost);
            new Command(new WeakReference<Activity>(this), "get_vip_status", "vip.vip", param, true, null, this);
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String responseString,
            String key) {
        LoadingIndicator.hide();

        // Dialogs are skipped once the activity is finishing. A non-empty server message is shown
        // as it is; an empty one gets the generic VIP error dialog instead.
        if (!this.isFinishing()) {
            if (!"".equals(responseString)) {
                ErrorDialogs.showError(responseString, this);
            } else {
                ErrorDialogBuilder builder = new ErrorDialogBuilder(this);
                builder.setTitleRes(R.string.vip_error_title);
                builder.setMessageRes(R.string.vip_error_message);
                builder.setButtonRes(R.string.ok);
                builder.showDialog();
            }
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        LoadingIndicator.hide();
        durationText.setText(getResources().getString(R.string.mafia_vip_time_remaining));
        // The return value is read as a map holding a "time_expires" string. It is stored in
        // GameState as well, so a later instance of this screen reads the new expiry when it is
        // constructed.
        HashMap<String, Object> info = (HashMap<String, Object>) response.mReturnValue;
        String endDate = (String) info.get("time_expires");
        vipEndTime = ServerClock.getStore().parseDate(endDate);
        GameState.getInstance().statusMessage = endDate;

        // Removing before posting keeps a single countdown chain running, even if one was already
        // active.
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 1000);
    }
}
