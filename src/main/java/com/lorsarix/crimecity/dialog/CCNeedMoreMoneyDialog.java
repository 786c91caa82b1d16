/*
 * Tells the player they lack cash and shows the needed amount and the cash on hand as local
 * currency strings. Its buttons route through a FilteredOnClickListener built around the dialog.
 * The buy button starts the add-funds screen, and every click dismisses. After layout, the close
 * button's touch area is widened, and on each window focus change the two amount texts are
 * rescaled after a 75 ms delay.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.addfunds.AddFundsActivity;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.ui.widget.FilteredOnClickListener;
import com.lorsarix.crimecity.util.FormatUtil;

public class CCNeedMoreMoneyDialog extends Dialog implements View.OnClickListener, FontUser {

    /**
     * Used to start AddFundsActivity and to read dimensions when the close target is widened and
     * the text is rescaled.
     */
    private Activity mActivity;
    /**
     * Created during field initialization around this dialog, so it exists before the constructor
     * attaches it to both buttons.
     */
    private FilteredOnClickListener mFilteredOnClickListener = new FilteredOnClickListener(this);

    public CCNeedMoreMoneyDialog(Activity activity, long moneyNeeded, long cashOnHand) {
        super(activity, R.style.Theme_Translucent_Dim);
        mActivity = activity;

        setContentView(R.layout.need_more_money_dialog);

        findViewById(R.id.close_button).setOnClickListener(mFilteredOnClickListener);
        findViewById(R.id.job_item_needed_dialog_buy_item_button).setOnClickListener(mFilteredOnClickListener);

        TextView neededTextView = (TextView) findViewById(R.id.need_more_money_dialog_needed_money_textview);
        // Amounts are shown as given; the dialog never compares money needed with cash on hand.
        neededTextView.setText(FormatUtil.formatNumberToLocalCurrency(moneyNeeded));

        TextView onHandMoneyTextView = (TextView) findViewById(R.id.need_more_money_dialog_current_money_on_hand_textview);
        onHandMoneyTextView.setText(FormatUtil.formatNumberToLocalCurrency(cashOnHand));

        // Runs once from the constructor after the texts are set; each view ID it names must exist
        // in need_more_money_dialog.
        applyFontToLayout();
        
        View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            public void run() {
                // The bounds for the delegate view (an ImageButton
                // in this example)
                Rect delegateArea = new Rect();
                ImageButton delegate = (ImageButton) findViewById(R.id.close_button);
                delegate.getHitRect(delegateArea);
                // Each edge moves out by the pixel_50dp dimension, truncated to int; with 50 px, a
                // hit rect of (0,0,40,40) becomes (-50,-50,90,90).
                delegateArea.right += activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.left -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.top -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.bottom += activity.getResources().getDimension(R.dimen.pixel_50dp);
                // The rect is in the parent's coordinates, so it is attached to the button's
                // direct parent, and only when that parent is a View.
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, delegate);
                // give the delegate to an ancestor of the view we're delegating the
                // area to
                if (View.class.isInstance(delegate.getParent())) {
                    ((View) delegate.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The button with this ID starts AddFundsActivity; any other click, such as close, only
        // dismisses.
        if (v.getId() == R.id.job_item_needed_dialog_buy_item_button) {
            Logger.logInfo("start AddFundsActivity from CCNeedMoreMoneyDialog");
            Intent i = new Intent(mActivity, AddFundsActivity.class);
            mActivity.startActivity(i);
        }
        // Runs for every click, after the add-funds screen has started when that applies.
        dismiss();
    }

    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.need_more_money_title_textview)).setTypeface(FontManager.getFrankieFont());
        ((TextView) findViewById(R.id.need_more_money_dialog_needed_money_title_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.need_more_money_dialog_needed_money_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.need_more_money_dialog_current_money_on_hand_title_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.need_more_money_dialog_current_money_on_hand_textview)).setTypeface(FontManager.getVonnesFont());
        
        ((Button) findViewById(R.id.job_item_needed_dialog_buy_item_button)).setTypeface(FontManager.getSerpentineFont());
    }
    
    /**
     * Called on both focus gain and focus loss, so the rescale can run several times while the
     * dialog is showing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
        // The Handler binds to the calling thread's looper, the UI thread that delivers focus
        // changes, so the Runnable runs there.
        Handler handler = new Handler();
        // The rescale runs 75 ms after the focus callback, not inside it.
        handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Both amount views get the same two dimensions, pixel_20dp and pixel_0dp, cast
				// from float to int; scaleTextInView decides how they are used.
				FormatUtil.scaleTextInView((TextView) findViewById(R.id.need_more_money_dialog_needed_money_textview), (int)mActivity.getResources().getDimension(R.dimen.pixel_20dp), (int)mActivity.getResources().getDimension(R.dimen.pixel_0dp));
				FormatUtil.scaleTextInView((TextView) findViewById(R.id.need_more_money_dialog_current_money_on_hand_textview), (int)mActivity.getResources().getDimension(R.dimen.pixel_20dp), (int)mActivity.getResources().getDimension(R.dimen.pixel_0dp));
			}
		},75);
    }
}
