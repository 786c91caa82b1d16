/*
 * Runs the avatar editor: an AvatarView preview, four tabs of outfit grids, a gender radio group,
 * Random and Save buttons, and animated money and gold counters. The public setters change the
 * shared mPlayerOutfit and redraw it on the AvatarView. Saving sends a "save_outfit" command; on
 * success it copies the outfit into the game data and the map avatar, then closes the screen. Back
 * or Close compares the edited outfit with the map avatar's outfit and asks AvatarExitActivity for
 * confirmation only when they differ. The counters reach their targets in steps, reposting
 * mUpdateAllValues every 10 ms.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCTabActivity;
import com.lorsarix.crimecity.activities.avatarcreator.renderer.AvatarView;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.dialog.DialogView;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.ui.ErrorAlert;
import com.lorsarix.crimecity.util.FormatUtil;
import com.lorsarix.crimecity.util.ViewUtil;
import com.lorsarix.crimecity.util.WorkDoneCallback;

import java.util.ArrayList;

/**
 * Handles its own button clicks, gender changes and the avatar view's load start and end, so every
 * listener in this screen points back to the activity.
 */
public class AvatarCreatorActivity extends CCTabActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AvatarView.LoadListener {
    public static final String TAG = AvatarCreatorActivity.class.getSimpleName();

    private static final int REQUEST_EXIT = 0;
    /**
     * Number of ticks a counter change is split into; going from 1000 to 1500 gives a step of 500
     * / 25 = 20 per tick.
     */
    public static final int UPDATE_RATE = 25;

    protected AvatarView mAvatarView;

    /**
     * Shared by updateViews, updateCash and updateGold, so removeCallbacks in any of them cancels
     * the refresh that the others posted.
     */
    public final Handler mHandler = new Handler();

    private TextView mMoneyText;
    /**
     * Current is the number on screen, target is the player's real value, and the increment is the
     * signed step added per tick.
     */
    private long mCurrentMoneyValue;
    private long mTargetMoneyValue;
    private long mMoneyTickIncrement;
    private TextView mGoldText;
    private long mCurrentGoldValue;
    private long mTargetGoldValue;
    private long mGoldTickIncrement;

    /**
     * The outfit being edited; Random and a gender change replace it with the result of getRandom.
     */
    private CCPlayerOutfit mPlayerOutfit;

    private RadioButton mMaleButton;
    private RadioButton mFemaleButton;
    private RadioGroup mGenderRadioGroup;
    private Button mRandomButton;

    private Button mSaveButton;

    /**
     * Modal dialog shown while saving; it is cancelled on both success and error.
     */
    private Dialog mCreatingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.avatar_creator);
        // Forces the top-level layout to the application's stored pixel width and height.
        ViewGroup vgParent = (ViewGroup)findViewById(R.id.top_level_layout);
        ViewGroup.LayoutParams lps = vgParent.getLayoutParams();
        lps.height = CrimeCityApplication.sPixelHeight;
        lps.width = CrimeCityApplication.sPixelWidth;
        vgParent.setLayoutParams(lps);

        initViews();
        createTabs();

        Handler handler = new Handler();
        // Centres the title 50 ms after creation instead of immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TextView)findViewById(R.id.title_textview)).setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }, 50);

        final View parent = findViewById(R.id.top_level_layout);
        parent.post(new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent has been sized properly already
                useTouchDelegate((Button)findViewById(R.id.close_button), parent);

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logInfo("Enter AvatarCreatorActivity");
        // The avatar view follows the activity through the lifecycle calls forwarded here and in
        // onResume and onPause.
        mAvatarView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAvatarView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAvatarView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logInfo("Exit AvatarCreatorActivity");
    }

    private void initViews() {
        // populate data
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        mMoneyText = (TextView)findViewById(R.id.tv_avatar_money);
        mMoneyText.setText(FormatUtil.formatNumberToLocalCurrency(player.getMoney()));
        mGoldText = (TextView)findViewById(R.id.tv_avatar_gold);
        mGoldText.setText(FormatUtil.formatNumberToLocalCurrency(player.getGold()));

        mAvatarView = (AvatarView)findViewById(R.id.avatar_view);
        // set loader listener
        mAvatarView.setLoadListener(this);

        // The edited outfit starts as whatever the avatar view currently holds.
        mPlayerOutfit = mAvatarView.getPlayerOutfit();

        TextView name = (TextView)findViewById(R.id.tv_avatar_name);
        name.setText(CCGameInformation.getInstance().mActivePlayer.mUsername);

        mMaleButton = (RadioButton)findViewById(R.id.rb_avatar_male);
        mFemaleButton = (RadioButton)findViewById(R.id.rb_avatar_female);
        // The initial check happens before the listener is attached further down, so it does not
        // call setGender and randomize the outfit on open.
        if (mPlayerOutfit.isMale()) {
            mMaleButton.setChecked(true);
        } else {
            mFemaleButton.setChecked(true);
        }

        mGenderRadioGroup = (RadioGroup)findViewById(R.id.rg_avatar_gender);
        mGenderRadioGroup.setOnCheckedChangeListener(this);

        mRandomButton = (Button)findViewById(R.id.b_avatar_random);
        mRandomButton.setOnClickListener(this);

        mSaveButton = (Button)findViewById(R.id.b_avatar_save);
        mSaveButton.setOnClickListener(this);

        // Built once here and reused for every save attempt.
        mCreatingDialog = new DialogView(R.layout.avatar_creating, R.style.Theme_Translucent_Dim, this,
                DialogView.Flag.MODAL);
    }

    /**
     * Cancels any pending refresh before posting a new one, so repeated calls within 10 ms
     * collapse into a single refresh.
     */
    public void updateViews() {
        mHandler.removeCallbacks(mUpdateAllValues);
        mHandler.postDelayed(mUpdateAllValues, 10);
    }

    /**
     * Reads the player's live money and gold on each run, so a change that arrives mid-animation
     * retargets the counters instead of finishing the old run.
     */
    private Runnable mUpdateAllValues = new Runnable() {
        @Override
        public void run() {
            CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
            setCash(player.getMoney());
            setGold(player.getGold());
        }
    };

    /**
     * When the target changes, the current value is read back from the displayed text, so the
     * animation continues from what is on screen. Going from 1000 to 1010 gives 10 / 25 = 0 in
     * integer division, so the step is forced to +1 and the counter takes 10 ticks. Going from
     * 1000 to 500 gives a step of -20.
     */
    public void setCash(long i) {
        // Check if I am need to adjust current how meter value
        if (mTargetMoneyValue != i) {
            // Yes adjust the meters
            mTargetMoneyValue = i;

            mCurrentMoneyValue = FormatUtil.readNumberFromLocalCurrencyString(mMoneyText.getText().toString());

            // Calculate how much to add
            mMoneyTickIncrement = (mTargetMoneyValue - mCurrentMoneyValue) / UPDATE_RATE;
            if (mMoneyTickIncrement == 0) {
                mMoneyTickIncrement = mTargetMoneyValue > mCurrentMoneyValue ? 1 : -1;
            }
        }
        updateCash();
    }

    public void updateCash() {
        // Adds one step and clamps at the target. For example, at 990 with a step of 20 and a
        // target of 1000, 1010 is clamped to 1000. The refresh is reposted only while the counter
        // differs from the target, which ends the loop.
        if (mCurrentMoneyValue != mTargetMoneyValue) {
            // Keep increasing meter if we havenot reached the max
            long newValue = mCurrentMoneyValue + mMoneyTickIncrement;
            if (mMoneyTickIncrement > 0 && newValue > mTargetMoneyValue) {
                newValue = mTargetMoneyValue;
            } else if (mMoneyTickIncrement < 0 && newValue < mTargetMoneyValue) {
                newValue = mTargetMoneyValue;
            }
            mCurrentMoneyValue = newValue;
            mMoneyText.setText(FormatUtil.formatNumberToLocalCurrency(mCurrentMoneyValue));

            mHandler.removeCallbacks(mUpdateAllValues);
            mHandler.postDelayed(mUpdateAllValues, 10);
        }
    }

    /**
     * Same as setCash but for the gold counter. Steps toward 0 are forced to +1 or -1 so that the
     * counter always reaches its target.
     */
    public void setGold(long i) {
        // Check if I am need to adjust current how meter value
        if (mTargetGoldValue != i) {
            // Yes adjust the meters
            mTargetGoldValue = i;

            mCurrentGoldValue = FormatUtil.readNumberFromLocalCurrencyString(mGoldText.getText().toString());

            // Calculate how much to add
            mGoldTickIncrement = (mTargetGoldValue - mCurrentGoldValue) / UPDATE_RATE;
            if (mGoldTickIncrement == 0) {
                mGoldTickIncrement = mTargetGoldValue > mCurrentGoldValue ? 1 : -1;
            }
        }
        updateGold();
    }

    /**
     * Same clamping and reposting as updateCash, applied to the gold text.
     */
    public void updateGold() {
        if (mCurrentGoldValue != mTargetGoldValue) {
            // Keep increasing meter if we havenot reached the max
            long newValue = mCurrentGoldValue + mGoldTickIncrement;
            if (mGoldTickIncrement > 0 && newValue > mTargetGoldValue) {
                newValue = mTargetGoldValue;
            } else if (mGoldTickIncrement < 0 && newValue < mTargetGoldValue) {
                newValue = mTargetGoldValue;
            }
            mCurrentGoldValue = newValue;
            mGoldText.setText(FormatUtil.formatNumberToLocalCurrency(mCurrentGoldValue));

            mHandler.removeCallbacks(mUpdateAllValues);
            mHandler.postDelayed(mUpdateAllValues, 10);
        }
    }

    /**
     * Adds four tabs in the order head, tops, bottoms and skin colour; the corner drawables go on
     * the first and last tab, and tab 0 opens first.
     */
    private void createTabs() {
        // initialize all possible bottom tabs and places their activity classes
        TabHost tabHost = getTabHost();
        Intent intent;

        Resources res = getResources();

        intent = new Intent().setClass(this, AvatarHairGridActivity.class);
        addTab(res.getString(R.string.avatar_head), res.getDrawable(R.drawable.button_tab_left_corner), intent);

        intent = new Intent().setClass(this, AvatarTopGridActivity.class);
        addTab(res.getString(R.string.avatar_tops), res.getDrawable(R.drawable.button_tab_middle), intent);

        intent = new Intent().setClass(this, AvatarBottomGridActivity.class);
        addTab(res.getString(R.string.avatar_bottoms), res.getDrawable(R.drawable.button_tab_middle), intent);

        intent = new Intent().setClass(this, AvatarBodyGridActivity.class);
        addTab(res.getString(R.string.avatar_skin_color), res.getDrawable(R.drawable.button_tab_right_corner), intent);

        tabHost.setCurrentTab(0);
    }

    /**
     * An unchanged outfit closes the screen at once. Otherwise the confirmation screen opens, and
     * its answer is handled in onActivityResult under REQUEST_EXIT.
     */
    @Override
    public void onBackPressed() {
        // compare outfits
        if (mAvatarView.getPlayerOutfit().isSameOutfit(CCMapCity.getInstance().mAreaModel.mAvatar.getPlayerOutfit())) {
            finish();
            return;
        }

        // else show exit avatar dialog
        Intent intent = new Intent(this, AvatarExitActivity.class);
        startActivityForResult(intent, REQUEST_EXIT);

    }

    public void closeButtonOnClick(View view) {
        // Runs the same unsaved-changes check as the back key.
        onBackPressed();
    }

    /**
     * update current outfit with outfitoption selected, and display the outfit
     * on avatar
     * 
     * @param option the selected outfit option
     */
    public void setOutfitOption(OutfitOption option) {
        // Changes one option on the current outfit and then pushes the whole outfit back to the
        // view.
        mPlayerOutfit.setOutfitOption(option);

        // Updates the view
        mAvatarView.setPlayerOutfit(mPlayerOutfit);
    }

    /**
     * display the entire outfit on avatar
     * 
     * @param outfit the outfit to display
     */
    public void setPlayerOutfit(CCPlayerOutfit outfit) {
        mPlayerOutfit = outfit;

        // Updates the view
        mAvatarView.setPlayerOutfit(mPlayerOutfit);
    }

    /**
     * Gets the player outfit
     * 
     * @return the current outfit
     */
    public CCPlayerOutfit getPlayerOutfit() {
        return mPlayerOutfit;
    }

    /**
     * The gender is written first so that getRandom works on the updated outfit. The cast requires
     * the selected tab's activity to be an AvatarOutfitGridActivity, which AvatarHairGridActivity
     * is.
     */
    public void setGender(String gender) {
        // Sets the gender
        mPlayerOutfit.mGender = gender;

        setPlayerOutfit(mPlayerOutfit.getRandom());

        // Sets the current activity up with the correct gender
        AvatarOutfitGridActivity currentActivity = (AvatarOutfitGridActivity)getCurrentActivity();
        currentActivity.setGender(gender);
    }

    /**
     * On success, the outfit becomes the game's player outfit and is applied to the map avatar.
     * The screen is finished only in the callback, after that work is done. On error, a non-empty
     * message is shown only while the activity is still alive, and the dialog is cancelled in both
     * cases so Save can be pressed again.
     */
    private CommandProtocol mSaveOutfitProtocol = new CommandProtocol() {

        @Override
        public void onCommandSuccess(CCCommandResponse response) {

            // Updates the active player outfit
            CCGameInformation.getInstance().mPlayerOutfit = mPlayerOutfit;

            // Sets the map Avatar Outfit
            CCMapCity.getInstance().mAreaModel.mAvatar.setPlayerOutfit(mPlayerOutfit, true, false, true,
                    new WorkDoneCallback() {
                        @Override
                        public void onWorkDone() {
                            // The dialog is cancelled only if the activity is not already
                            // finishing, while finish() runs either way.
                            if (!isFinishing()) {
                                mCreatingDialog.cancel();
                            }
                            finish();
                        }
                    });
        }

        @Override
        public void onCommandError(CCCommandResponse response, String errorMessage, String type) {
            if (!isFinishing() && !"".equals(errorMessage)) {
                ErrorAlert.displayGenericError(errorMessage, AvatarCreatorActivity.this);
            }
            mCreatingDialog.cancel();
        }
    };

    /**
     * Re-reads the outfit from the view, sends it as the only command parameter and shows the
     * dialog before issuing the command. No reference to the command is kept, so its outcome
     * arrives only through mSaveOutfitProtocol.
     */
    private void saveAvatar() {
        // Grabs the active player outfit again because it is possible it has been changed
        mPlayerOutfit = mAvatarView.getPlayerOutfit();

        // Sets up the save outfit command
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(mPlayerOutfit);

        // Shows "Creating Avatar" text and runs command.
        mCreatingDialog.show();
        new CCCommand("save_outfit", "profile.profile", params, true, null, mSaveOutfitProtocol);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the two stored buttons; any other view is
        // ignored.
        if (v == mRandomButton) {
            setPlayerOutfit(mPlayerOutfit.getRandom());
        } else if (v == mSaveButton) {
            saveAvatar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED from the close button matches neither branch, so the editor stays open
        // with its edits.
        if (requestCode == REQUEST_EXIT) {
            if (resultCode == AvatarExitActivity.RESULT_SAVE) {
                saveAvatar();
            } else if (resultCode == AvatarExitActivity.RESULT_EXIT) {
                finish();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the radio ids to the gender strings "Male" and "Female", which are stored on the
        // outfit.
        if (checkedId == R.id.rb_avatar_male) {
            setGender("Male");
        } else if (checkedId == R.id.rb_avatar_female) {
            setGender("Female");
        }
    }

    @Override
    public void onLoadStart() {
        // Posted through runOnUiThread so the button states change on the UI thread, whichever
        // thread the view reports from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // While the avatar is loading, Save and Random are disabled so the outfit cannot
                // be saved or replaced mid-load; onLoadEnd enables them again.
                ViewUtil.enableView(mSaveButton, false);
                ViewUtil.enableView(mRandomButton, false);
            }
        });
    }

    @Override
    public void onLoadEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewUtil.enableView(mSaveButton, true);
                ViewUtil.enableView(mRandomButton, true);
            }
        });
    }

}
