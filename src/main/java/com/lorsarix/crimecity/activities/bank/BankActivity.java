/*
 * Screen for moving money between the player's cash and bank balance. Deposit and withdraw both
 * parse their field and reject empty, non-numeric or zero input. A deposit below the minimum
 * instead shows an alert. Valid amounts go to the server as commands behind a wait dialog. On
 * success the field is cleared and the shown balance tweens from its current value to the active
 * player's bank balance; on error a message is shown. mBalance holds the figure on screen.
 */
package com.lorsarix.crimecity.activities.bank;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.dialog.WaitDialog;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.text.NumberFormat;
import java.util.ArrayList;

import jp.talveren.rpgplus.game.activities.bank.Animator;

public class BankActivity extends CCActivity {

    private static final int ANIMATOR_DURATION = 1000;
    private static final int ANIMATOR_FRAME_DELAY = 50;

    /**
     * Used only to fill the fee label; the amount sent is not reduced by it.
     */
    private static final int DEPOSIT_FEE = 10; // in percent
    /**
     * Deposits of 1 to 9 get the minimum alert instead of being sent.
     */
    private static final int DEPOSIT_MIN = 10;

    private TextView mBankBalance;
    private EditText mDepositAmount;
    private EditText mWithdrawAmount;

    private long mBalance = 0;

    private TweenAnimator mAnimator;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bank_layout);

        final ViewGroup parent = (ViewGroup)this.findViewById(R.id.top_level_frame);

        initViews();

        mAnimator = new TweenAnimator();
        mAnimator.setDuration(ANIMATOR_DURATION);
        mAnimator.setStepDelay(ANIMATOR_FRAME_DELAY);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStep(final Animator animator) {
                // Each step shows the interpolated value, truncated to a long.
                setBalance((long)mAnimator.getCurrentValue());
            }

            @Override
            public void onAnimationStart(final Animator animator) {

            }

            @Override
            public void onAnimationEnd(final Animator animator) {
                // End and cancel both snap to the player's stored balance, so the label finishes
                // on the exact figure.
                setBalance(CCGameInformation.getInstance().mActivePlayer.mBankBalance);
            }

            @Override
            public void onAnimationCancel(final Animator animator) {
                setBalance(CCGameInformation.getInstance().mActivePlayer.mBankBalance);
            }
        });

        // magnify the close button touch area
        parent.post(new Runnable() {
            @Override
            public void run() {
                useTouchDelegate((Button)findViewById(R.id.close_button), parent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

        // Each resume pre-fills the deposit field with all of the player's cash.
        mDepositAmount.setText(String.valueOf(player.getMoney()));
    }

    private void initViews() {
        final Resources res = getResources();
        mBankBalance = (TextView)this.findViewById(R.id.bank_balance_textview);
        setBalance(CCGameInformation.getInstance().mActivePlayer.mBankBalance);

        mDepositAmount = (EditText)findViewById(R.id.deposit_amount_edittext);
        mWithdrawAmount = (EditText)findViewById(R.id.withdraw_amount_edittext);

        final TextView deposit_fee = (TextView)findViewById(R.id.deposit_fee_textview);
        // The fee percentage is passed as the format argument of the label string.
        deposit_fee.setText(res.getString(R.string.bank_percent_deposit_fee, DEPOSIT_FEE));
    }

    private void setBalance(final long newBalance) {
        mBalance = newBalance;
        // NumberFormat uses the default locale's grouping; for example, 1234567 shows as
        // "1,234,567" in English.
        mBankBalance.setText(NumberFormat.getInstance().format(mBalance));
    }

    private void animateBalance(final long newBalance) {
        // The tween starts from the figure on screen. mBalance is set to the target at once, but
        // each step then overwrites it with the interpolated value: from 100 to 500 it runs
        // through the values in between.
        mAnimator.start(mBalance, newBalance);
        mBalance = newBalance;
    }

    public void closeButtonOnClick(final View v) {
        finish();
    }

    /** The field's amount, or null with the field focused when its text is not a number that fits a long. */
    private static Long parseAmount(final EditText field) {
        try {
            // A leading minus parses, so a deposit of "-5" reaches the minimum alert.
            return Long.parseLong(field.getText().toString());
        } catch (final NumberFormatException e) {
            field.requestFocus();
            return null;
        }
    }

    public void onClickDeposit(final View v) {
        if (mDepositAmount.getText().length() < 1) {
            mDepositAmount.requestFocus();
            return;
        }
        final Resources res = getResources();
        // The field is non-empty here; text that is not a number or too long for a long leaves the
        // field focused.
        final Long amount = parseAmount(mDepositAmount);
        if (amount == null) {
            return;
        }
        // Zero clears the field and refocuses it, sending nothing.
        if (amount == 0) {
            mDepositAmount.setText("");
            mDepositAmount.requestFocus();
        }
        else if (amount < DEPOSIT_MIN) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
            builder.setMessage(res.getString(R.string.bank_minimum_deposit, DEPOSIT_MIN));
            builder.setPositiveButton(res.getString(R.string.mafia_ok), null);
            builder.show();
        }
        else {
            final ArrayList<Object> params = new ArrayList<Object>();
            params.add(amount);

            WaitDialog.show(this);
            // The server's answer goes to mBankDepositProtocol, which closes the wait dialog in
            // both outcomes.
            new CCCommand("deposit", "profile.profile",
                    params, true, null, mBankDepositProtocol);
        }
    }

    public void onClickWithdraw(final View v) {
        if (mWithdrawAmount.getText().length() < 1) {
            mWithdrawAmount.requestFocus();
            return;
        }
        final Long amount = parseAmount(mWithdrawAmount);
        if (amount == null) {
            return;
        }
        if (amount == 0) {
            mWithdrawAmount.setText("");
            mWithdrawAmount.requestFocus();
        }
        else {
            final ArrayList<Object> params = new ArrayList<Object>();
            params.add(amount);

            WaitDialog.show(this);
            new CCCommand("withdraw", "profile.profile",
                    params, true, null, mBankWithdrawProtocol);
        }
    }

    private CommandProtocol mBankDepositProtocol = new CommandProtocol() {
        @Override
        public void onCommandError(final CCCommandResponse response,
                final String errorMessage, final String phpClassExceptionThrown) {
            WaitDialog.close();
            // An empty message falls back to the generic server error text.
            if (!"".equals(errorMessage)) {
                ErrorAlert.displayGenericError(errorMessage, BankActivity.this);
            }
            else {
                ErrorAlert.displayGenericError(getString(R.string.generic_server_error), BankActivity.this);
            }
        }

        @Override
        public void onCommandSuccess(final CCCommandResponse response) {
            WaitDialog.close();

            mDepositAmount.setText("");
            // The tween target is read from the active player when the success callback runs.
            animateBalance(CCGameInformation.getInstance().mActivePlayer.mBankBalance);
        }

    };

    /**
     * Same handling as deposits, but it clears the withdraw field on success.
     */
    private CommandProtocol mBankWithdrawProtocol = new CommandProtocol() {
        @Override
        public void onCommandError(final CCCommandResponse response,
                final String errorMessage, final String phpClassExceptionThrown) {
            WaitDialog.close();
            if (!"".equals(errorMessage)) {
                ErrorAlert.displayGenericError(errorMessage, BankActivity.this);
            }
            else {
                ErrorAlert.displayGenericError(getString(R.string.generic_server_error), BankActivity.this);
            }
        }

        @Override
        public void onCommandSuccess(final CCCommandResponse response) {
            WaitDialog.close();

            mWithdrawAmount.setText("");
            animateBalance(CCGameInformation.getInstance().mActivePlayer.mBankBalance);
        }

    };

}
