/*
 * Offer screen for starting a new hood expansion: it shows the money cost and build time from the
 * shared expansion info, and lets the player grow the hood along its length or its width. Each
 * button first has to pass canExpand. The dialog then closes, the completion flag mDidShow is
 * reset so ExpansionDialogManager will show the completed dialog again later, and an
 * ExpandHoodCommand is created for the chosen orientation.
 */
package com.lorsarix.crimecity.activities.map.dialog;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.map.ExpandHoodCommand;
import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.datamodel.CCHoodExpansion;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;

class ExpandHoodDialog extends AbstractExpansionDialog implements View.OnClickListener {

    public ExpandHoodDialog( final Activity activity ) {
        super(R.layout.hood_expansion_dialog, activity, (activity instanceof MapViewActivity) ? (MapViewActivity)activity : null);
        CCHoodExpansion expansionInfo = CCGameInformation.getInstance().mHoodExpansionInfo;
        TextView expansionCostView = (TextView)findViewById(R.id.expansion_cost_textview);
        expansionCostView.setText("$" + expansionInfo.mMoneyCost);

        TextView timeView = (TextView)findViewById(R.id.expansion_dialog_complete_time_textview);
        // Minutes are split into hours and leftover minutes: 150 minutes gives 2 and 30, shown as
        // 2:30:00 since the seconds are always zero.
        int hours = expansionInfo.mMinutesToComplete / 60;
        int minutes = expansionInfo.mMinutesToComplete - 60 * hours;
        timeView.setText(String.format("%d:%02d:%02d", hours, minutes, 0));

        findViewById(R.id.hood_expand_left_button).setOnClickListener(this);
        findViewById(R.id.hood_expand_right_button).setOnClickListener(this);
        findViewById(R.id.close_dialog_button).setOnClickListener(this);

        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        int maxExpansionLevel = CCGameInformation.getInstance().mSharedGameProperties.mMaxExpansionLevel;
        // Each side stops at the shared maximum level. The right button grows width and the left
        // grows length, so each one is disabled on its own.
        if (player.mWidthExpansionLevel == maxExpansionLevel)
            findViewById(R.id.hood_expand_right_button).setEnabled(false);
        if (player.mLengthExpansionLevel == maxExpansionLevel)
            findViewById(R.id.hood_expand_left_button).setEnabled(false);

        // A zero-length alpha animation that is kept after it ends dims the pressed button to 60%
        // at once, and clearing it on release or cancel restores it. The listener returns false so
        // the click still reaches onClick.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(true);
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            public boolean onTouch( View v, MotionEvent event ) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(alphaAnimation);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.clearAnimation();
                    v.postInvalidate();
                }
                return false;
            }
        };

        findViewById(R.id.hood_expand_left_button).setOnTouchListener(onTouchListener);
        findViewById(R.id.hood_expand_right_button).setOnTouchListener(onTouchListener);

        final View parent = findViewById(R.id.parent_layout);
        // Deferred with post so it runs after the layout pass, when the close button and its
        // parent have their sizes.
        parent.post(new Runnable() {
            public void run() {
                useTouchDelegate((ImageButton)findViewById(R.id.close_dialog_button), parent);
            }
        });
    }

    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.close_dialog_button:
                dismiss();
                break;
            case R.id.hood_expand_left_button:
                if (canExpand(0)) {
                    // Dismissed before the command runs so that ExpansionDialogManager.active is
                    // already cleared.
                    dismiss();
                    expand("length");
                }
                break;
            case R.id.hood_expand_right_button:
                if (canExpand(0)) {
                    dismiss();
                    expand("width");
                }
                break;
        }
    }

    private void expand( String orientation ) {
        CCGameInformation.getInstance().mDidShow = false;
        new ExpandHoodCommand(mActivity, orientation);
    }

}
