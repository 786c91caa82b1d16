/*
 * Runs the store menu screen, where six category buttons open sub-store activities or the land
 * expansion dialog. Each button is dimmed while pressed by one shared touch listener. Three of the
 * buttons launch their screen for a result and lock the menu until onActivityResult unlocks it.
 * LazyLoadOnFlingHelper resumes paused AsyncImageViews in the first four children of a
 * HorizontalListView. MoneyBarUtil counts the cash, gold and respect text views toward the active
 * player's values in small steps, using a Handler tick that re-reads the player each time until
 * all three match.
 */
package com.lorsarix.crimecity.activities.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.addfunds.AddFundsActivity;
import com.lorsarix.crimecity.activities.map.dialog.ExpansionDialogManager;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.sections.Section;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import jp.talveren.rpgplus.ui.HorizontalListView;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.ui.widget.FilteredOnClickListener;
import com.lorsarix.crimecity.util.FormatUtil;
import com.lorsarix.crimecity.util.ViewUtil;

import unnamed.LazyLoaderHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements FontUser through applyFontToLayout, which onCreate calls once the button views have
 * been looked up.
 */
public class StoreActivity extends CCActivity implements FontUser {

    /**
     * Holds the dialog that ExpansionDialogManager returned most recently, so onStop can dismiss
     * it; each tap on the expansion button replaces it.
     */
    private Dialog mExpansionDialog;

    public View mMoneyBuildingsButton;

    private View mSpecialButton;
    private View mDefenseBuildingsButton;
    private View mDecorationsButton;
    private View mExpansionButton;
    private View mEquipmentButton;

    /**
     * Set when a sub-store is started for a result and cleared in onActivityResult; while it is
     * true, menuItemOnClick ignores every button.
     */
    private boolean mButtonsLocked = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.store_layout);

        mSpecialButton = findViewById(R.id.store_special_button);
        mMoneyBuildingsButton = findViewById(R.id.store_money_buildins_button);
        mDefenseBuildingsButton = findViewById(R.id.store_defense_buildings_button);
        mDecorationsButton = findViewById(R.id.store_decorations_button);
        mExpansionButton = findViewById(R.id.store_expansion_button);
        mEquipmentButton = findViewById(R.id.store_equipment_button);

        applyFontToLayout();

        // one animation object is shared by all buttons
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.6f);
        alphaAnimation.setDuration(0L);
        alphaAnimation.setFillAfter(true);

        final View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(alphaAnimation);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Clearing on CANCEL as well as UP restores full opacity when the gesture is
                    // taken away, for example when the finger slides off, not only on a normal
                    // release.
                    v.clearAnimation();
                    v.postInvalidate();
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still runs after the dimming.
                return false;
            }
        };

        mSpecialButton.setOnTouchListener(buttonTouchListener);
        mMoneyBuildingsButton.setOnTouchListener(buttonTouchListener);
        mDefenseBuildingsButton.setOnTouchListener(buttonTouchListener);
        mDecorationsButton.setOnTouchListener(buttonTouchListener);
        mExpansionButton.setOnTouchListener(buttonTouchListener);
        mEquipmentButton.setOnTouchListener(buttonTouchListener);

        // use Delegator to expand the touch event region
        final View parent = findViewById(R.id.parent_layout);
        // Posted so it runs after the current UI-thread work, once layout has had a chance to give
        // the close button real bounds before useTouchDelegate works from them.
        parent.post(new Runnable() {
            @Override
            public void run() {
                final Button button = (Button)findViewById(R.id.close_button);
                useTouchDelegate(button, parent);
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // free the resource
        if (mExpansionDialog != null && mExpansionDialog.isShowing()) {
            mExpansionDialog.dismiss();
        }
    }

    /**
     * handle the store option button clicks
     */
    public void menuItemOnClick(final View target) {
        // While locked, taps on any of the six buttons fall through with no effect.
        if (!mButtonsLocked) {
            final Intent intent = new Intent();

            switch (target.getId()) {
                case R.id.store_special_button:
                    intent.setClass(this, StoreSpecialActivity.class);
                    startActivity(intent);
                    break;

                case R.id.store_money_buildins_button:
                    // Only the money, defense and decoration buttons take the lock; special,
                    // equipment and expansion can be opened again at once.
                    mButtonsLocked = true;
                    intent.setClass(this, StoreMoneyBuildingsActivity.class);
                    // All three locking launches share request code 1337, and onActivityResult
                    // does not check it.
                    startActivityForResult(intent, 1337);
                    // The tutorial step is reported after the launch, with this activity passed as
                    // context.
                    Tutorial.getInstance().notifyComplete(Section.TAP_MONEY_BUILDINGS, this);
                    break;

                case R.id.store_defense_buildings_button:
                    mButtonsLocked = true;
                    intent.setClass(this, StoreDefenseBuildingsActivity.class);
                    startActivityForResult(intent, 1337);
                    break;

                case R.id.store_decorations_button:
                    mButtonsLocked = true;
                    intent.setClass(this, StoreDecorationsActivity.class);
                    startActivityForResult(intent, 1337);
                    break;

                case R.id.store_expansion_button:
                    // No lock is taken for the dialog; the returned reference is kept only for
                    // onStop.
                    mExpansionDialog = ExpansionDialogManager.showExpandDialog(this);
                    break;

                case R.id.store_equipment_button:
                    intent.setClass(this, StoreEquipmentActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Unlocks for any request code and any result code, including a cancelled sub-store.
        mButtonsLocked = false;
    }

    @Override
    public void applyFontToLayout() {
        final TextView tv = (TextView)findViewById(R.id.main_menu_title);
        tv.setTypeface(FontManager.getFrankieFont());
    }

    public void closeButtonOnClick(final View v) {
        finish();
    }

    @Override
    public void setCancelable(final boolean isCancelable) {
        super.setCancelable(isCancelable);

        // The close button is enabled or disabled to match the cancelable state.
        ViewUtil.enableView(findViewById(R.id.close_button), isCancelable);
    }

    /**
     * Toggles all six category buttons; it leaves the close button and mButtonsLocked untouched.
     */
    public void enableAllViews(final boolean enable) {
        ViewUtil.enableView(mEquipmentButton, enable);
        ViewUtil.enableView(mSpecialButton, enable);
        ViewUtil.enableView(mMoneyBuildingsButton, enable);
        ViewUtil.enableView(mDefenseBuildingsButton, enable);
        ViewUtil.enableView(mDecorationsButton, enable);
        ViewUtil.enableView(mExpansionButton, enable);
    }

    public static class LazyLoadOnFlingHelper extends LazyLoaderHelper {

        private HorizontalListView mHorizontalListView;
        private int mTopImageId;
        private int mBottomImageId;

        public LazyLoadOnFlingHelper(final Context context) {
            super(context);
        }

        public LazyLoadOnFlingHelper setHorizontalListview(final HorizontalListView hlv) {
            mHorizontalListView = hlv;
            return this;
        }

        /**
         * These ids are looked up inside each list child; they stay 0 if this setter is never
         * called.
         */
        public LazyLoadOnFlingHelper setTopAndBottomAsyncViewId(final int topId, final int bottomId) {
            mTopImageId = topId;
            mBottomImageId = bottomId;
            return this;
        }

        @Override
        public void loadMore() {
            // Does nothing when setHorizontalListview was never called.
            if (mHorizontalListView != null) {
                // Only child positions 0 to 3 are visited; a position with no child gives null and
                // is skipped.
                for (int i = 0; i < 4; i++) {
                    final View v = mHorizontalListView.getChildAt(i);
                    if (v != null) {
                        // A child may lack either image, so each lookup is null-checked on its own
                        // before unpausing.
                        AsyncImageView asyncIv = (AsyncImageView)v.findViewById(mTopImageId);
                        if (asyncIv != null) {
                            asyncIv.setPaused(false);
                        }
                        asyncIv = (AsyncImageView)v.findViewById(mBottomImageId);
                        if (asyncIv != null) {
                            asyncIv.setPaused(false);
                        }

                    }
                }
            }
        }

    }

    // helper class
    public static class MoneyBarUtil implements Observer, View.OnClickListener {
        /**
         * The number of steps a change is split into, also used as the divisor: a change of 100
         * gives 100 / 25 = 4 per tick.
         */
        public final static int UPDATE_RATE = 25;

        private TextView mCashTextView;
        private TextView mGoldTextView;
        private TextView mRespectTextView;

        /**
         * Uses the default locale's number format to read the number currently displayed back out
         * of a text view.
         */
        private DecimalFormat mDecFormat = new DecimalFormat();

        /**
         * One handler serves all three counters; calling removeCallbacks before every post keeps
         * at most one refresh pending.
         */
        public final Handler mHandler = new Handler();

        /**
         * For each counter there is a target value, the value shown now and the signed step per
         * tick. The targets start at 0 even though the constructor shows the player's real values.
         */
        private long mTargetMoneyValue;
        private long mCurrentMoneyValue;
        private long mMoneyTickIncrement;

        private long mTargetGoldValue;
        private long mCurrentGoldValue;
        private long mGoldTickIncrement;

        private long mTargetRespectValue;
        private long mCurrentRespectValue;
        private long mRespectTickIncrement;

        private Activity mActivity;

        /**
         * The activity's layout must already contain the three text views and three title
         * containers, because they are looked up and used here without null checks.
         */
        public MoneyBarUtil(final Activity activity) {
            super();
            mActivity = activity;

            mCashTextView = (TextView)activity.findViewById(R.id.cash_textview);
            mCashTextView.setTypeface(FontManager.getVonnesFont());
            mGoldTextView = (TextView)activity.findViewById(R.id.gold_textview);
            mGoldTextView.setTypeface(FontManager.getVonnesFont());
            mRespectTextView = (TextView)activity.findViewById(R.id.respect_textview);
            mRespectTextView.setTypeface(FontManager.getVonnesFont());

            final CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
            // The first values are written straight into the text, with no animation.
            mCashTextView.setText(FormatUtil.formatNumberToLocalCurrency(activePlayer.getMoney()));
            mGoldTextView.setText(FormatUtil.formatNumberToLocalCurrency(activePlayer.getGold()));
            mRespectTextView.setText(FormatUtil.formatNumberToLocalCurrency(activePlayer.getRespect()));

            View v = activity.findViewById(R.id.cash_title_ll);
            // mFilteredOnClickListener is a field initializer, so it already exists when this
            // constructor body runs even though it is declared further down; it wraps this
            // object's onClick.
            v.setOnClickListener(mFilteredOnClickListener);

            v = activity.findViewById(R.id.gold_title_ll);
            v.setOnClickListener(mFilteredOnClickListener);

            v = activity.findViewById(R.id.respect_title_ll);
            v.setOnClickListener(mFilteredOnClickListener);
        }

        /**
         * The getters read the player's live values, not the animated values on screen.
         */
        public long getCash() {
            return CCGameInformation.getInstance().mActivePlayer.getMoney();
        }

        public void setCash(final long money) {
            try {
                // Only a new target restarts the count. The start value is re-read from the text,
                // so changing the target mid-animation starts from the number currently shown.
                if (mTargetMoneyValue != money) {
                    mTargetMoneyValue = money;
                    mCurrentMoneyValue = (Long)mDecFormat.parse(String.valueOf(mCashTextView.getText()));
                    // Example: text 1000, target 1110 gives (1110 - 1000) / 25 = 4, so the display
                    // steps 1004, 1008 and so on up to the target.
                    mMoneyTickIncrement = (mTargetMoneyValue - mCurrentMoneyValue) / UPDATE_RATE;
                    if (mMoneyTickIncrement == 0) {
                        // Integer division gives 0 for any gap under 25 in either direction, so
                        // the step is forced to +1 or -1. A gap of 10 then takes 10 ticks.
                        mMoneyTickIncrement = mTargetMoneyValue > mCurrentMoneyValue ? 1 : -1;
                    }
                }
                // This is called even when the target is unchanged, which is how each tick from
                // mUpdateAllValues advances the count.
                updateCash();
            } catch (final ParseException e) {
                // On a parse failure updateCash is skipped, so this call posts no further tick.
                e.printStackTrace();
            }
        }

        public void updateCash() {
            // Once the shown value equals the target, nothing is reposted; the loop ends when all
            // three counters have settled.
            if (mCurrentMoneyValue != mTargetMoneyValue) {
                long newValue = mCurrentMoneyValue + mMoneyTickIncrement;
                // Clamps the overshoot: with step 4, the display goes 1104 then 1108, and 1108 is
                // pulled back to the target 1110 only if it passes it. With target 1106, 1108
                // becomes 1106.
                if (mMoneyTickIncrement > 0 && newValue > mTargetMoneyValue) {
                    newValue = mTargetMoneyValue;
                } else if (mMoneyTickIncrement < 0 && newValue < mTargetMoneyValue) {
                    newValue = mTargetMoneyValue;
                }
                mCurrentMoneyValue = newValue;
                mCashTextView.setText(FormatUtil.formatNumberToLocalCurrency(mCurrentMoneyValue));
                mHandler.removeCallbacks(mUpdateAllValues);
                // Each tick waits about 10 ms, so 25 steps take roughly a quarter of a second plus
                // drawing time.
                mHandler.postDelayed(mUpdateAllValues, 10);
            }
        }

        public long getGold() {
            return CCGameInformation.getInstance().mActivePlayer.getGold();
        }

        /**
         * Works the same way as setCash, for the gold text view and the gold fields.
         */
        public void setGold(final long gold) {
            try {
                if (mTargetGoldValue != gold) {
                    mTargetGoldValue = gold;
                    mCurrentGoldValue = (Long)mDecFormat.parse(String.valueOf(mGoldTextView.getText()));
                    mGoldTickIncrement = (mTargetGoldValue - mCurrentGoldValue) / UPDATE_RATE;
                    if (mGoldTickIncrement == 0) {
                        mGoldTickIncrement = mTargetGoldValue > mCurrentGoldValue ? 1 : -1;
                    }
                }
                updateGold();
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Steps and clamps gold exactly as updateCash does for cash.
         */
        public void updateGold() {
            if (mCurrentGoldValue != mTargetGoldValue) {
                long newValue = mCurrentGoldValue + mGoldTickIncrement;
                if (mGoldTickIncrement > 0 && newValue > mTargetGoldValue) {
                    newValue = mTargetGoldValue;
                } else if (mGoldTickIncrement < 0 && newValue < mTargetGoldValue) {
                    newValue = mTargetGoldValue;
                }
                mCurrentGoldValue = newValue;
                mGoldTextView.setText(FormatUtil.formatNumberToLocalCurrency(mCurrentGoldValue));
                mHandler.removeCallbacks(mUpdateAllValues);
                mHandler.postDelayed(mUpdateAllValues, 10);
            }
        }

        public long getRespect() {
            return CCGameInformation.getInstance().mActivePlayer.getRespect();
        }

        /**
         * Works the same way as setCash, for respect.
         */
        public void setRespect(final long respect) {
            try {
                if (mTargetRespectValue != respect) {
                    mTargetRespectValue = respect;
                    mCurrentRespectValue = (Long)mDecFormat.parse(String.valueOf(mRespectTextView.getText()));
                    mRespectTickIncrement = (mTargetRespectValue - mCurrentRespectValue) / UPDATE_RATE;
                    if (mRespectTickIncrement == 0) {
                        mRespectTickIncrement = mTargetRespectValue > mCurrentRespectValue ? 1 : -1;
                    }
                }
                updateRespect();
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Steps and clamps respect exactly as updateCash does for cash.
         */
        public void updateRespect() {
            if (mCurrentRespectValue != mTargetRespectValue) {
                long newValue = mCurrentRespectValue + mRespectTickIncrement;
                if (mRespectTickIncrement > 0 && newValue > mTargetRespectValue) {
                    newValue = mTargetRespectValue;
                } else if (mRespectTickIncrement < 0 && newValue < mTargetRespectValue) {
                    newValue = mTargetRespectValue;
                }
                mCurrentRespectValue = newValue;
                mRespectTextView.setText(FormatUtil.formatNumberToLocalCurrency(mCurrentRespectValue));
                mHandler.removeCallbacks(mUpdateAllValues);
                mHandler.postDelayed(mUpdateAllValues, 10);
            }
        }

        /**
         * Refresh the money bar
         */
        private Runnable mUpdateAllValues = new Runnable() {
            @Override
            public void run() {
                // Re-reads the player on every tick, so a balance that changes mid-animation
                // becomes the new target on the next tick.
                final CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
                setCash(activePlayer.getMoney());
                setGold(activePlayer.getGold());
                setRespect(activePlayer.getRespect());
            }
        };

        @Override
        public void update(final Observable observable, final Object data) {
            // An Observable notification only schedules a refresh; several notifications within 10
            // ms merge into one because the pending runnable is removed first.
            mHandler.removeCallbacks(mUpdateAllValues);
            mHandler.postDelayed(mUpdateAllValues, 10);
        }

        private FilteredOnClickListener mFilteredOnClickListener = new FilteredOnClickListener(this);

        @Override
        public void onClick(final View view) {
            // Cash and gold both open AddFundsActivity, respect opens AboutRespectDialog, and any
            // other id is ignored.
            if (view.getId() == R.id.gold_title_ll || view.getId() == R.id.cash_title_ll) {
                Logger.logInfo("start AddFundsActivity from StoreActivity");
                final Intent intent = new Intent();
                intent.setClass(mActivity, AddFundsActivity.class);
                mActivity.startActivity(intent);
            } else if (view.getId() == R.id.respect_title_ll) {
                final AboutRespectDialog respectDialog = new AboutRespectDialog(mActivity);
                respectDialog.show();
            }
        }
    }
}
