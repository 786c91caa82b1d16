/*
 * Shows a dimmed dialog that compares the respect the player needs with the respect they have,
 * both passed through FormatUtil's local-currency formatter. The constructor inflates the layout,
 * makes this dialog the click listener for both buttons, and posts a task that widens the close
 * button's hit area once layout has run. onClick either opens a separate themed alert that
 * explains respect and then dismisses this dialog, or simply dismisses it.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.util.FormatUtil;

public class CCNeedMoreRespectDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so that onClick, which runs after construction, can build the explanation alert and
     * read its strings from the activity.
     */
    private Activity mActivity;

    /**
     * Dialog that alerts user that they need more respect, and can show an explanation
     * regarding respect
     * 
     * @param context
     * @param respectNeeded
     * @param respectEarned
     */
    public CCNeedMoreRespectDialog(Activity context, long respectNeeded, long respectEarned) {
        super(context, R.style.Theme_Translucent_Dim);
        mActivity = context;

        // The layout has to be set before any findViewById call, because until then the dialog has
        // no views to find.
        setContentView(R.layout.need_more_respect_dialog);
        findViewById(R.id.close_button).setOnClickListener(this);
        findViewById(R.id.get_more_respect_button).setOnClickListener(this);

        TextView neededTV = (TextView)findViewById(R.id.need_more_respect_dialog_needed_respect_tv);
        neededTV.setText(FormatUtil.formatNumberToLocalCurrency(respectNeeded));

        TextView onHandMoneyTV = (TextView)findViewById(R.id.need_more_respect_dialog_current_respect_on_hand_tv);
        onHandMoneyTV.setText(FormatUtil.formatNumberToLocalCurrency(respectEarned));

        // Increase the touch target of the X close button without changing its actual size.
        View parent = findViewById(R.id.parent_layout);
        final Activity activity = context;
        // A hit rectangle only has real bounds after layout, so the widening is posted to the
        // parent's message queue and runs after the views are measured and placed.
        parent.post(new Runnable() {
            public void run() {
                Rect delegateArea = new Rect();
                ImageButton closeButton = (ImageButton)findViewById(R.id.close_button);
                closeButton.getHitRect(delegateArea);
                // getDimension returns a float, and each compound assignment truncates it back to
                // an int; for example, a 50dp dimension at density 1.5 is 75 pixels, so a hit rect
                // of (10,10)-(58,58) becomes (-65,-65)-(133,133).
                delegateArea.right += activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.left -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.top -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.bottom += activity.getResources().getDimension(R.dimen.pixel_50dp);
                // The rectangle is in the parent's coordinates, which is what getHitRect returns,
                // so the delegate only matches touches when it is installed on the button's direct
                // parent.
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, closeButton);

                // give the delegate to an ancestor of the view we're delegating the area to
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View)closeButton.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.get_more_respect_button) {
            // The theme wrapper styles only this alert and leaves the activity's own theme
            // unchanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity,
                    R.style.Theme_Translucent_Alert));
            builder.setTitle(mActivity.getString(R.string.about_respect_text));
            builder.setMessage(mActivity.getString(R.string.about_respect_detail_text));
            // A null listener means that OK just closes the alert.
            builder.setPositiveButton(mActivity.getResources().getString(R.string.ok), null);
            builder.show();
            // The alert is a separate window and is shown before this dialog is dismissed, so the
            // explanation stays on screen after this dialog closes.
            dismiss();
        } else if (v.getId() == R.id.close_button) {
            dismiss();
        }
    }

}
