/*
 * Offers to expand the hood along length (left button) or width (right button), and shows the
 * money cost and completion time of GameState's primary hood expansion. An axis button is dimmed
 * and disabled once that axis reaches the shared maximum level. Each axis button also dims while
 * it is pressed. A click on an enabled axis dismisses the dialog, clears GameState.isRefreshing
 * and sends a HoodExpandRequest through the activity if it is still alive, then unlocks an
 * achievement.
 */
package unnamed;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.HoodExpansion;

final class HoodExpansionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Weak so the dialog does not keep a finished activity alive; expandHood checks that it is
     * still present and not finishing before sending the request.
     */
    private final WeakReference<Activity> activityRef;
    public HoodExpansionDialog(Activity activity) {
        super(R.layout.hood_expansion_dialog, activity);
        this.activityRef = new WeakReference<Activity>(activity);
        final HoodExpansion expansion = GameState.getInstance().primaryHoodExpansion;

        TextView costText = (TextView) this.findViewById(R.id.expansion_cost_textview);
        costText.setText("$" + expansion.mMoneyCost);

        TextView completeTime = (TextView) this.findViewById(R.id.expansion_dialog_complete_time_textview);

        // Minutes are split into h:mm:ss with seconds fixed at zero, so 150 minutes gives 2 hours
        // 30 minutes and the text 2:30:00.
        int hours = expansion.mMinutesToComplete / 60;
        int minutes = expansion.mMinutesToComplete - (hours * 60);
        int seconds = 0;
        completeTime.setText(String.format("%d:%02d:%02d", hours, minutes, seconds));

        // +--------------------------------------+
        // |          Set up OnClick stuff        |
        // +--------------------------------------+
        View l = this.findViewById(R.id.hood_expand_left_button);
        View r = this.findViewById(R.id.hood_expand_right_button);

        l.setOnClickListener(this);
        r.setOnClickListener(this);

        View v = this.findViewById(R.id.close_dialog_button);
        v.setOnClickListener(this);

        // Alpha 0.6 to 0.6 with zero duration and fill-after holds the view at a constant 60%
        // opacity until clearAnimation is called.
        final AlphaAnimation faded = new AlphaAnimation( 0.60f, 0.60f );
        faded.setDuration(0);
        faded.setFillAfter(true);
        View.OnTouchListener fadeOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(faded);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.clearAnimation();
                    v.postInvalidate();
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // on release.
                return false;
            }
        };
        l.setOnTouchListener(fadeOnTouchListener);
        r.setOnTouchListener(fadeOnTouchListener);

        PlayerStatus player = GameState.getInstance().player;
        int maxExpansion = GameState.getInstance().sharedGameProperties.mMaxExpansionLevel;
        // The right button expands width and the left button expands length, so each is locked by
        // the level of its own axis.
        if (player.player.mWidthExpansionLevel == maxExpansion) {
            r.setEnabled(false);
            r.startAnimation(faded);
        }

        if (player.player.mLengthExpansionLevel == maxExpansion) {
            l.setEnabled(false);
            l.startAnimation(faded);
        }

        final View parentLayout = this.findViewById(R.id.parent_layout);

        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                expandTouchArea((ImageButton) findViewById(R.id.close_dialog_button), parentLayout);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hood_expand_left_button:
                if (hasEnoughGold(0)) {
                    dismiss(); // Dismiss the dialog immediately
                    this.expandHood("length");
                }
                break;
            case R.id.hood_expand_right_button:
                if (hasEnoughGold(0)) {
                    dismiss(); // Dismiss the dialog immediately
                    this.expandHood("width");
                }
                break;
            case R.id.close_dialog_button:
                this.dismiss();
                break;
        }
    }

    /**
     * Starts the hood expansion process.
     *
     * @param mExpand A string identifying which axis to expand on. Should be either width or
     *                length.
     */
    private void expandHood(String mExpand) {
        // Clearing the flag lets ExpansionDialogs.showCompletionDialog show the completion dialog
        // again, since it shows one only while isRefreshing is false and then sets it.
        GameState.getInstance().isRefreshing = false;

        Activity act = activityRef.get();
        if (act != null && !act.isFinishing()) {
            new HoodExpandRequest(act, mExpand);
            GooglePlayGamesManager.unlockAchievement(act.getString(R.string.google_play_achievement_id4));
        }
    }

    /**
     * Shows the need-more-gold dialog and returns false when the player has less gold than cost.
     */
    private boolean hasEnoughGold(int cost) {
        final long gold = GameState.getInstance().player.getGold();
        // Equal gold passes; only a strictly smaller balance opens NeedMoreGoldDialog.
        if (gold < cost) {
            new NeedMoreGoldDialog(getContext(), cost, gold).show();
            return false;
        }
        return true;
    }
}
