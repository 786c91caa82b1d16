package jp.talveren.rpgplus.game.activities.bank;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.animation.Animator;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.GameState;
import unnamed.NumberParser;
import unnamed.PlayerStats;
import unnamed.ScaledAnimator;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.WaitProgressDialog;

/**
 * Bank popup activity.
 */
public class BankActivity extends CCActivity {

    /**
     * Fee percentage for depositing a balance into the bank.
     */
    private static final int DEPOSIT_FEE = 10;

    /**
     * The balance view, both amount fields and the animator are set in onCreate and used by every
     * handler below.
     */
    private TextView balanceTextView;
    private EditText depositEditText;
    private EditText withdrawEditText;
    private ScaledAnimator balanceAnimator;
    /**
     * Last value written to the balance view, which may be an animation frame and not the stored
     * balance; animateBalanceTo starts from it.
     */
    private long currentBalance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_layout);

        balanceTextView = (TextView) findViewById(R.id.bank_balance_textview);
        // Called after balanceTextView is found, because updateBalanceText writes straight to it.
        updateBalanceText(GameState.getInstance().player.player.mBankBalance);
        depositEditText = (EditText) findViewById(R.id.deposit_amount_edittext);
        // Digits only, so a minus sign or decimal point cannot be typed into the amount.
        depositEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        withdrawEditText = (EditText) findViewById(R.id.withdraw_amount_edittext);
        withdrawEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        final TextView depositFeeTextView = (TextView) findViewById(R.id.deposit_fee_textview);
        depositFeeTextView.setText(getResources().getString(R.string.bank_percent_deposit_fee, BankActivity.DEPOSIT_FEE));

        balanceAnimator = new ScaledAnimator();
        // Run for 1000 ms, stepping every 50 ms, so about 20 steps.
        balanceAnimator.setDuration(1000);
        balanceAnimator.setInterval(50);
        balanceAnimator.setInterpolator(new DecelerateInterpolator());
        balanceAnimator.setListener(new Animator.AnimatorListener() {

            /**
             * Show the current animated value.
             */
            @Override
            public void onAnimationStep(Animator animator) {
                // The float value is cast down to long, so each step shows a whole amount.
                updateBalanceText((long)balanceAnimator.value);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // don't care
            }

            /**
             * Reset the strings to a 'known good' state.
             */
            @Override
            public void onAnimationEnd(Animator animator) {
                // The animation runs on float values, which cannot hold large longs exactly; the
                // final text is taken from the profile balance and not from the animator.
                updateBalanceText(GameState.getInstance().player.player.mBankBalance);
            }

            /**
             * Reset the strings to a 'known good' state.
             */
            @Override
            public void onAnimationCancel(Animator animator) {
                updateBalanceText(GameState.getInstance().player.player.mBankBalance);
            }
        });

        final View topLevelFrame = findViewById(R.id.top_level_frame);
        topLevelFrame.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, once the close button and frame have their
                // sizes.
                useTouchDelegate(findViewById(R.id.close_button), topLevelFrame);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerStats player = GameState.getInstance().player;

        // Fills the deposit field with all of the player's cash each time the screen comes back.
        depositEditText.setText(String.valueOf(player.getMoney()));
        depositEditText.setVisibility(View.VISIBLE);
        depositEditText.clearFocus();
        withdrawEditText.setVisibility(View.VISIBLE);
        withdrawEditText.clearFocus();
    }

    @Override
    protected void onStop() {
        // Null checks guard the case where onCreate did not finish before onStop.
        if (depositEditText != null) {
            depositEditText.setVisibility(View.GONE);
        }

        if (withdrawEditText != null) {
            withdrawEditText.setVisibility(View.GONE);
        }

        if (balanceAnimator != null) {
            // Stops pending steps so the animator does not touch views after the activity is
            // stopped.
            balanceAnimator.cancelCallbacks();
        }
        super.onStop();
    }

    /**
     * Update the balance text view with a new value, formatted for the current locale.
     *
     * @param balance The balance to display.
     */
    private void updateBalanceText(long balance) {
        // Keeps currentBalance equal to the text shown, so a new animation starts from what the
        // user sees.
        currentBalance = balance;

        balanceTextView.setText(NumberFormat.getInstance().format(currentBalance));
    }

    /**
     * Animates the balance text from the current balance to the new one.
     *
     * @param newBalance The balance to animate to.
     */
    private void animateBalanceTo(long newBalance) {
        ScaledAnimator animator = balanceAnimator;
        // Balances become floats here, which lose exactness above 2^24 (16,777,216).
        float from = currentBalance;
        float to = newBalance;
        // Stops a running animation where it is (cancelCallbacks does nothing otherwise).
        animator.cancelCallbacks();
        // The range set here uses the old finalValue; it is set again once finalValue changes below.
        animator.base = from;
        animator.range = animator.finalValue - animator.base;
        // Stops a running animation where it is (cancelCallbacks does nothing otherwise).
        animator.cancelCallbacks();
        animator.finalValue = to;
        animator.range = animator.finalValue - animator.base;
        animator.start();
        // Set at once to the target, so a second call during the animation starts from the target;
        // the step listener then overwrites it on each frame.
        currentBalance = newBalance;
    }

    /**
     * Closes the bank activity.
     *
     * @param v View that was clicked to trigger this method.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }

    /**
     * Asks the server to deposit the specified amount of money into the players account.
     *
     * @param v Unused.
     */
    public void onClickDeposit(View v) {
        // An empty field only takes focus again and sends nothing.
        if (depositEditText.getText().length() <= 0) {
            depositEditText.requestFocus();
        } else {
            // Text that does not parse becomes 0 and is treated like an empty amount.
            long amount = NumberParser.parseLongOrDefault(depositEditText.getText().toString(), 0L);

            if (amount == 0) {
                depositEditText.setText("");
                depositEditText.requestFocus();
            } else if (amount < DEPOSIT_FEE || GameState.getInstance().player.getMoney() < DEPOSIT_FEE) {
                Resources resources = getResources();
                AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(BankActivity.this, R.style.Theme_Translucent_Alert));
                builder.setMessage(resources.getString(R.string.bank_minimum_deposit, DEPOSIT_FEE));
                builder.setPositiveButton(resources.getString(R.string.mafia_ok), null);
                builder.show();
            } else {
                final ArrayList<Object> args = new ArrayList<Object>();
                args.add(amount);

                // The progress dialog is shown before the command is sent; both callbacks then
                // call WaitProgressDialog.hideDialog.
                WaitProgressDialog.showDialog(BankActivity.this);

                // Sends the deposit through depositProtocol; the activity is held only by a
                // WeakReference. The amount is not checked against the player's cash here.
                new Command(new WeakReference<Activity>(BankActivity.this), "deposit", "profile.profile", args, true, null, depositProtocol);
            }
        }
    }

    /**
     * Asks the server to withdraw a specified amount of money from the players bank account. It checks to see if
     * the amount entered is zero, if so the edit text is cleared and attempts are made to focus again on it. If a
     * non-zero amount was entered the command is sent to the server.
     */
    public void onClickWithdraw(View v) {
        if (withdrawEditText.getText().length() <= 0) {
            withdrawEditText.requestFocus();
        } else {
            // Any withdraw amount other than 0 is sent; there is no minimum and no check against
            // the bank balance.
            long amount = NumberParser.parseLongOrDefault(withdrawEditText.getText().toString(), 0L);
            if (amount == 0) {
                withdrawEditText.setText("");
                withdrawEditText.requestFocus();
            } else {
                final ArrayList<Object> args = new ArrayList<Object>();
                args.add(amount);

                WaitProgressDialog.showDialog(BankActivity.this);

                new Command(new WeakReference<Activity>(BankActivity.this), "withdraw", "profile.profile", args, true, null, withdrawProtocol);
            }
        }
    }

    private final CommandProtocol depositProtocol = new CommandProtocol() {
        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            // Error: Display the error message
            if (!"".equals(errorMessage)) {
                ErrorDialogs.showError(errorMessage, BankActivity.this);
            } else {
                ErrorDialogs.showError(getString(R.string.generic_server_error), BankActivity.this);
            }
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            // Success: Clear the deposit edit text field
            depositEditText.setText("");

            // Animate the update to the bank
            long bankBalance = GameState.getInstance().player.player.mBankBalance;
            // Reads the balance from the player profile, not from the response, and animates to
            // it.
            animateBalanceTo(bankBalance);
        }
    };

    private final CommandProtocol withdrawProtocol = new CommandProtocol() {
        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            // Error: Display the error message
            if (!"".equals(errorMessage)) {
                ErrorDialogs.showError(errorMessage, BankActivity.this);
            } else {
                ErrorDialogs.showError(getString(R.string.generic_server_error), BankActivity.this);
            }
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            // Success: Clear the withdraw edit text field
            withdrawEditText.setText("");

            // Animate the update to the bank
            long bankBalance = GameState.getInstance().player.player.mBankBalance;
            // Same as for deposits: the target comes from the player profile.
            animateBalanceTo(bankBalance);
        }
    };

}
