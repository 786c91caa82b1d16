/*
 * Shows the stamina refill offer with its gold price and lets the player buy it, close it or
 * cancel it. The constructor reads the refill product's price, wires the buy and close buttons,
 * and widens the close button's touch area once layout has run. Buying either opens the
 * need-more-gold dialog or shows the wait spinner and issues a purchase command with this dialog
 * as its CommandProtocol receiver. Both command callbacks dismiss the dialog, close the spinner
 * and finish the host when it is an AttackAnimationActivity.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.rivals.AttackAnimationActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;

/**
 * Dialog displayed when the player doesn't have enough stamina
 */
public class OutOfStaminaDialog extends Dialog implements CommandProtocol {

    private Button mBuyButton;

    /**
     * Host activity, used to show other dialogs and finished on close, cancel or command
     * completion when it is an AttackAnimationActivity.
     */
    private Activity mActivity;

    /**
     * Commerce product id, used both to look up the price and as the single parameter of the
     * purchase command.
     */
    private static final int STAMINA_REFILL_ID = 3000;

    public OutOfStaminaDialog(final Activity activity) {
        super(activity, R.style.Theme_Translucent_Dim);

        mActivity = activity;

        this.setContentView(R.layout.dialog_need_stamina);

        // The cancel path also closes any wait spinner left open by WaitDialog.show, as well as
        // dismissing and finishing an attack animation host.
        OnCancelListener mListener = new OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dismiss();
                if (mActivity instanceof AttackAnimationActivity) {
                    mActivity.finish();
                }
                WaitDialog.close();
            }
        };

        this.setOnCancelListener(mListener);

        TextView title = (TextView) findViewById(R.id.job_stamina_needed_dialog_title_textview);
        title.setText(R.string.job_stamina_needed_dialog_title);

        ImageView staminaIcon = (ImageView) findViewById(R.id.job_stamina_needed_stamina_icon_imageview);
        staminaIcon.setImageResource(R.drawable.icon_stamina_90);

        TextView costTextView = (TextView) findViewById(R.id.job_stamina_needed_gold_cost_textview);

        // Get the price
        CCCommerceProduct staminaRefill = CCCommerceProduct.sCCCommerceProductManager.get(STAMINA_REFILL_ID);
        // If no product is registered for the id, the cost view keeps whatever text the layout
        // gives it.
        if (staminaRefill != null) {
            costTextView.setText(String.valueOf(staminaRefill.mGoldCost));
        }

        mBuyButton = (Button) findViewById(R.id.job_stamina_needed_buy_button);

        mBuyButton.setOnClickListener(onBuyClickListener);

        ImageButton close_button = (ImageButton) findViewById(R.id.close_button);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mActivity instanceof AttackAnimationActivity) {
                    mActivity.finish();
                }
            }

        });

        final View parentView = findViewById(R.id.parent_layout);
        // Posted so it runs after layout, when getHitRect returns the button's real bounds; before
        // layout those bounds are still zero.
        parentView.post(new Runnable() {
            public void run() {
                // Post a runnable to the parent view, to get its coordinates
                Rect delegateArea = new Rect();

                /// The close button
                ImageButton button = (ImageButton) findViewById(R.id.close_button);
                button.getHitRect(delegateArea);

                // Extend the touch area of the button
                delegateArea.right += activity.getResources().getDimension(R.dimen.pixel_50dp);
                // Each side grows by the pixel_50dp dimension, and the float is truncated when
                // added to the int field. For example, a 40 px button at left 200 with a 50 px
                // dimension gets a rect from 150 to 290.
                delegateArea.left -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.top -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.bottom += activity.getResources().getDimension(R.dimen.pixel_50dp);
                // The delegate is set on the button's parent, so touches inside the widened rect
                // and within that parent are routed to the button.
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, button);

                // We don't really know that the parent is View
                if (View.class.isInstance(button.getParent())) {
                    ((View) button.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }

    public View.OnClickListener onBuyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CCCommerceProduct staminaRefill = CCCommerceProduct.sCCCommerceProductManager.get(STAMINA_REFILL_ID);
            CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

            // A missing product and a gold shortfall both skip the purchase, and only the
            // shortfall shows CCNeedMoreGoldDialog with the cost and current gold. For example, a
            // cost of 10 with 7 gold opens it, while 10 gold buys.
            if (staminaRefill == null || player.getGold() < staminaRefill.mGoldCost) {
                // either the refill product is unknown or the player lacks gold
                if (staminaRefill != null) {
                    // Dialog for needing more gold

                    CCNeedMoreGoldDialog needMoreGold = new CCNeedMoreGoldDialog(mActivity, staminaRefill.mGoldCost,
                            player.getGold());
                    needMoreGold.show();

                }
            } else {
                // do the purchase
                WaitDialog.show(mActivity);

                // Send command to refill stamina
                ArrayList<Object> parameters = new ArrayList<Object>(1);
                parameters.add(STAMINA_REFILL_ID);

                // The dialog passes itself as the receiver, so onCommandSuccess or onCommandError
                // ends the flow and closes the spinner opened above.
                new CCCommand("buy_commerce_product", "profile.profile", parameters, true, null,
                        OutOfStaminaDialog.this);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
        // An empty message skips the alert, but any other value, null included, is passed to
        // ErrorAlert; the spinner is closed either way.
        dismiss();
        if (!"".equals(errorMessage)) {
            ErrorAlert.displayGenericError(errorMessage, mActivity);
        }
        WaitDialog.close();
        if (mActivity instanceof AttackAnimationActivity) {
            mActivity.finish();
        }
    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        // Success only closes the dialog, the host and the spinner; no player values are changed
        // in this method.
        dismiss();
        if (mActivity instanceof AttackAnimationActivity) {
            mActivity.finish();
        }
        WaitDialog.close();
    }

}
