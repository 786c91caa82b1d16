/*
 * Tells the player they lack gold and shows the amount needed and the amount on hand as local
 * currency strings. Clicks on the close and get-more-gold buttons go through a
 * FilteredOnClickListener built around the dialog. onClick starts the add-funds screen for the
 * gold button and dismisses on any click. After layout, the close button's touch target is
 * enlarged with a TouchDelegate.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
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

public class CCNeedMoreGoldDialog extends Dialog implements View.OnClickListener, FontUser {

    /**
     * Only a Context is required; it is used to start AddFundsActivity and to read dimensions.
     */
    private Context mActivity;
    /**
     * Created during field initialization around this dialog, before the constructor body attaches
     * it to both buttons; the buttons get this wrapper instead of the dialog itself.
     */
    private FilteredOnClickListener mFilteredOnClickListener = new FilteredOnClickListener(this);

    public CCNeedMoreGoldDialog(final Context activityContext, long goldNeeded, long goldOnHand) {
        super(activityContext, R.style.Theme_Translucent_Dim);
        mActivity = activityContext;

        setContentView(R.layout.need_more_gold_dialog);

        findViewById(R.id.close_button).setOnClickListener(mFilteredOnClickListener);
        findViewById(R.id.get_more_gold_button).setOnClickListener(mFilteredOnClickListener);

        TextView neededTextView = (TextView) findViewById(R.id.need_more_gold_dialog_needed_gold_textview);
        // Both amounts are shown exactly as the caller passes them; nothing here compares them.
        neededTextView.setText(FormatUtil.formatNumberToLocalCurrency(goldNeeded));

        TextView onHandGoldTextView = (TextView) findViewById(R.id.need_more_gold_dialog_current_gold_on_hand_textview);
        onHandGoldTextView.setText(FormatUtil.formatNumberToLocalCurrency(goldOnHand));

        // Typefaces go on after the texts are set; each view ID it names must exist in
        // need_more_gold_dialog.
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
                // Each side grows by the pixel_50dp dimension, truncated to int, so with 50 px a
                // 40 px button gets a 140 px square target.
                delegateArea.right += activityContext.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.left -= activityContext.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.top -= activityContext.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.bottom += activityContext.getResources().getDimension(R.dimen.pixel_50dp);
                // The rect is in the parent's coordinates, so the delegate goes on the button's
                // direct parent, and nothing is installed when that parent is not a View.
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
        // Only the get-more-gold button starts AddFundsActivity; the close button falls straight
        // through to dismiss().
        if (v.getId() == R.id.get_more_gold_button) {
            Logger.logInfo("start AddFundsActivity from CCNeedMoreGoldDialog");
            Intent i = new Intent();
            i.setClass(mActivity, AddFundsActivity.class);
            mActivity.startActivity(i);
        }
        // Every click ends the dialog, including one that has just started the add-funds screen.
        dismiss();
    }
    
    /**
     * The title uses one typeface, the two amount labels and values a second and the button a
     * third.
     */
    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.need_more_gold_title_textview)).setTypeface(FontManager.getFrankieFont());
        ((TextView) findViewById(R.id.need_more_gold_dialog_needed_gold_title_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.need_more_gold_dialog_needed_gold_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.need_more_gold_dialog_current_gold_on_hand_title_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.need_more_gold_dialog_current_gold_on_hand_textview)).setTypeface(FontManager.getVonnesFont());
        
        ((Button) findViewById(R.id.get_more_gold_button)).setTypeface(FontManager.getSerpentineFont());
    }
}
