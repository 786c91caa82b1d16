/*
 * Runs one fight against a rival: a closing-doors animation plays while the battle command goes to
 * the server, and the doors then open onto a result panel with both fighters' stats and item
 * grids. onResume sends the command, or fakes a result for the tutorial rival. onCommandSuccess
 * turns the reply into a battle result held in the static sCommandResult, and buildView fills the
 * screen through populateStats and populateEquipment. The command callback and the door-closing
 * callback each set a flag, and checkLatches reveals the result only once both are set, so either
 * may arrive first. Buttons finish the screen, restart it for another attack, or return a rob
 * request to the caller through setResult.
 */
package com.lorsarix.crimecity.activities.rivals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.goals.GoalContainer;
import com.lorsarix.crimecity.activities.goals.GoalObserver;
import com.lorsarix.crimecity.activities.store.ItemAdapter;
import com.lorsarix.crimecity.activities.store.StoreBuyItemDialog;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.AbstractPvpResult;
import com.lorsarix.crimecity.datamodel.CCAbstractActionResult;
import com.lorsarix.crimecity.datamodel.CCBattleResult;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPortraitImage;
import com.lorsarix.crimecity.datamodel.CCPvpDetails;
import com.lorsarix.crimecity.datamodel.CCPvpItem;
import com.lorsarix.crimecity.datamodel.CCRobResult;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.dialog.CCCantAttackRobDialog;
import com.lorsarix.crimecity.dialog.OutOfStaminaDialog;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.ui.widget.AttackDoorsView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Receives the fight command's callbacks through CommandProtocol and the doors' closing and
 * opening callbacks through the listener interface; both feed the same pair of latch flags.
 */
public class AttackAnimationActivity extends CCActivity implements CommandProtocol, AttackDoorsView.OnAttackDoorsAnimationFinishedListener {

    public static final String INTENT_EXTRA_RIVAL_ID = "rivalId";
    public static final String INTENT_EXTRA_RIVAL_IMAGE = "rivalImageUrl";
    public static final String INTENT_EXTRA_RIVAL_OUTFIT = "rivalOutfit";
    public static final String INTENT_EXTRA_RIVAL_NAME = "rivalName";
    public static final String INTENT_EXTRA_RIVAL_LEVEL = "rivalLevel";
    /**
     * The value under this key is a boolean read into mIsRobResult; buildView later overwrites
     * that flag from the actual result type.
     */
    public static final String INTENT_EXTRA_RIVAL_ROB = "robResult";
    public static final String INTENT_EXTRA_RIVAL_SHOW_ANIMATION = "showAnimation";
    public static final String INTENT_EXTRA_RIVAL_FROM_MORE = "fromMore";

    /**
     * Cap applied to each of the four item lists separately; at three items per row this is at
     * most 16 rows per list, so one side's adapter can hold up to 32 rows.
     */
    private static final int NB_ITEMS_TO_DISPLAY = 48;

    /**
     * Static, so it outlives this instance. When the activity is started without the animation,
     * buildView reads whatever result was stored here last.
     */
    public static CCAbstractActionResult sCommandResult;

    private LayoutInflater mInflater;

    /**
     * Set only by onCommandError; checkLatches then keeps the result panel hidden even after both
     * latches are set.
     */
    private boolean mError;
    private boolean mIsRobResult = false;
    /**
     * Set only by tutorialAttack; it makes populateStats show just the Done button and makes
     * onRivalItemClick ignore taps.
     */
    private boolean mShowDone = false;
    /**
     * Read from the intent with a default of true, so callers that omit the extra get a live
     * fight; onPause clears it afterwards.
     */
    private boolean mShowAnimation;
    private boolean mFromMore = false;
    /**
     * Together with mFightStarted this stops onResume from rebuilding the view or sending a second
     * fight command when the activity resumes again, for example after a dialog or a trip to the
     * background.
     */
    private boolean mHasDataBeenLoaded = false;
    /**
     * The two latches: mAnimationEnded is set when the doors finish closing, and mCommandReturned
     * when the server answers or the tutorial result is faked. checkLatches acts only when both
     * are true.
     */
    private boolean mAnimationEnded = false;
    private boolean mCommandReturned = false;
    private boolean mFightStarted = false;

    private StoreBuyItemDialog mBuyDialog;

    private String mRivalId;
    private String mRivalImageUrl;
    private String mRivalOutfit;
    private String mRivalName;
    private int mRivalLevel;
    private int mRobbedBuildingId; // set from the rob result in buildView

    private AttackDoorsView mAttackDoorsView;
    private View mAttackResultView;

    private OutOfStaminaDialog mOutOfStaminaDialog;
    private Dialog mCantFightPvpDialog;
    /**
     * Ids passed to showDialog and resolved in onCreateDialog.
     */
    public static final int DIALOG_CANT_FIGHT = 0;
    public static final int DIALOG_OUT_OF_STAMINA = 1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attack_animation);

        // Must be assigned before bindViews, which inflates the list headers with it;
        // ItemsAdapter.getView uses it for every row it creates.
        mInflater = getLayoutInflater();
        // Both latches start false, so the result cannot be revealed until this instance's own
        // command and animation have completed.
        mCommandReturned = false;
        mAnimationEnded = false;

        /*
         * Process intent. Intent can know if we should show the final result screen directly or call the server and
         * show the animation first.
         */
        final Intent intent = getIntent();

        mShowAnimation = intent.getBooleanExtra(INTENT_EXTRA_RIVAL_SHOW_ANIMATION, true);
        mFromMore = intent.getBooleanExtra(INTENT_EXTRA_RIVAL_FROM_MORE, false);

        // grab various items from the intent that we will need for the animation
        mRivalId = intent.getStringExtra(INTENT_EXTRA_RIVAL_ID);
        mRivalImageUrl = intent.getStringExtra(INTENT_EXTRA_RIVAL_IMAGE);
        mRivalOutfit = intent.getStringExtra(INTENT_EXTRA_RIVAL_OUTFIT);
        mRivalName = intent.getStringExtra(INTENT_EXTRA_RIVAL_NAME);
        // Falls back to -1 when the caller supplies no level; the value is only displayed on the
        // doors and reused in the fake tutorial player.
        mRivalLevel = intent.getIntExtra(INTENT_EXTRA_RIVAL_LEVEL, -1);
        mIsRobResult = intent.getBooleanExtra(INTENT_EXTRA_RIVAL_ROB, false);

        // bindViews must run first, because applyFontToLayout dereferences the view fields it
        // assigns.
        bindViews();
        applyFontToLayout();

        // When animating, the result panel stays hidden until checkLatches shows it; otherwise
        // onResume calls buildView at once and the panel is visible from the start.
        if (mShowAnimation) {
            // only show the doors view, since we're about to do the battle.
            mAttackDoorsView.setVisibility(View.VISIBLE);
            mAttackResultView.setVisibility(View.GONE);
        }
        else {
            // we're not doing the animation, show the result directly.
            mAttackDoorsView.setVisibility(View.GONE);
            mAttackResultView.setVisibility(View.VISIBLE);
        }
    }

    private TextView mTextViewResultTitle;
    private TextView mTextViewMoney;
    private TextView mTextViewRespect;
    private TextView mTextViewXp;
    private TextView mTextViewStamina;
    private TextView mTextViewRewardsHint;

    private ImageView mImageViewRespect;
    private ImageView mImageViewXp;
    private ImageView mImageViewStamina;
    private AsyncImageView mImageViewLockbox;

    private ListView mListViewMe;
    private ListView mListViewYou;

    private AsyncImageView mAsyncImageViewMeAvatar;
    private TextView mTextViewMeLevel;
    private TextView mTextViewMeName;
    private TextView mTextViewMeMafiaSize;
    private ImageView mImageViewMeMafiaAttack;
    private TextView mTextViewMeMafiaAttack;
    private ImageView mImageViewMeAttack;
    private TextView mTextViewMeAttack;
    private TextView mTextViewMeEquipmentUsed;
    private TextView mTextViewMeExplosivesUsed;

    private ItemsAdapter mItemsAdapterMe;

    private AsyncImageView mAsyncImageViewYouAvatar;
    private TextView mTextViewYouLevel;
    private TextView mTextViewYouName;
    private TextView mTextViewYouMafiaSize;
    private ImageView mImageViewYouMafiaDefense;
    private TextView mTextViewYouMafiaDefense;
    private ImageView mImageViewYouDefense;
    private TextView mTextViewYouDefense;
    private TextView mTextViewYouEquipmentUsed;
    private TextView mTextViewYouExplosivesUsed;

    private ItemsAdapter mItemsAdapterYou;

    /**
     * Inflates the same stats header layout twice, once per list, so the shared ids resolve inside
     * each header to an independent set of views. Each header is added before setAdapter, the
     * order older ListView versions require.
     */
    private void bindViews() {
        mAttackResultView = findViewById(R.id.parent_layout);
        mAttackDoorsView = (AttackDoorsView)findViewById(R.id.adv_attack_doors);
        mAttackDoorsView.setOnAttackDoorsAnimationFinishedListener(this);

        mTextViewResultTitle = (TextView)findViewById(R.id.rival_attack_result_title_textview);
        mTextViewMoney = (TextView)findViewById(R.id.rival_attack_result_money_textview);
        mImageViewXp = (ImageView)findViewById(R.id.rival_attack_result_xp_imageview);
        mTextViewXp = (TextView)findViewById(R.id.rival_attack_result_xp_textview);
        mImageViewStamina = (ImageView)findViewById(R.id.rival_attack_result_stamina_imageview);
        mTextViewStamina = (TextView)findViewById(R.id.rival_attack_result_stamina_textview);
        mImageViewRespect = (ImageView)findViewById(R.id.rival_attack_result_respect_imageview);
        mTextViewRespect = (TextView)findViewById(R.id.rival_attack_result_respect_textview);
        mImageViewLockbox = (AsyncImageView)findViewById(R.id.rival_attack_result_lockbox_imageview);

        // 'me' listview
        mListViewMe = (ListView)findViewById(R.id.lv_attack_results_me);

        View headerView = mInflater.inflate(R.layout.rival_attack_result_stats, null);

        mAsyncImageViewMeAvatar = (AsyncImageView)headerView.findViewById(R.id.rival_attack_result_stats_plyr_icon_imageview);
        mTextViewMeLevel = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_plyr_lvl_textview);
        mTextViewMeName = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_username_textview);
        mTextViewMeMafiaSize = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_mafia_size_textview);
        mImageViewMeMafiaAttack = (ImageView)headerView.findViewById(R.id.rival_attack_result_stats_imageview);
        // The same header layout serves both sides, so the icons are set here: the attacker column
        // gets attack icons and the defender column gets defense icons.
        mImageViewMeMafiaAttack.setImageResource(R.drawable.hud_icon_mafiaattack);
        mTextViewMeMafiaAttack = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_astats_textview);
        mImageViewMeAttack = (ImageView)headerView.findViewById(R.id.rival_attack_result_stats2_imageview);
        mImageViewMeAttack.setImageResource(R.drawable.icon_attack);
        mTextViewMeAttack = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_astats2_textview);
        mTextViewMeEquipmentUsed = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_equipment_used_textview);
        mTextViewMeExplosivesUsed = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_explosives_consumed_textview);
        mListViewMe.addHeaderView(headerView);

        mItemsAdapterMe = new ItemsAdapter(this);
        mListViewMe.setAdapter(mItemsAdapterMe);

        // 'you' listview
        mListViewYou = (ListView)findViewById(R.id.lv_attack_results_you);

        headerView = mInflater.inflate(R.layout.rival_attack_result_stats, null);

        mAsyncImageViewYouAvatar = (AsyncImageView)headerView.findViewById(R.id.rival_attack_result_stats_plyr_icon_imageview);
        mTextViewYouLevel = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_plyr_lvl_textview);
        mTextViewYouName = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_username_textview);
        mTextViewYouMafiaSize = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_mafia_size_textview);
        mImageViewYouMafiaDefense = (ImageView)headerView.findViewById(R.id.rival_attack_result_stats_imageview);
        mImageViewYouMafiaDefense.setImageResource(R.drawable.hud_icon_mafiadefense);
        mTextViewYouMafiaDefense = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_astats_textview);
        mImageViewYouDefense = (ImageView)headerView.findViewById(R.id.rival_attack_result_stats2_imageview);
        mImageViewYouDefense.setImageResource(R.drawable.icon_defense);
        mTextViewYouDefense = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_astats2_textview);
        mTextViewYouEquipmentUsed = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_equipment_used_textview);
        mTextViewYouExplosivesUsed = (TextView)headerView.findViewById(R.id.rival_attack_result_stats_explosives_consumed_textview);

        mListViewYou.addHeaderView(headerView);

        mItemsAdapterYou = new ItemsAdapter(this);
        mListViewYou.setAdapter(mItemsAdapterYou);

        mTextViewRewardsHint = (TextView)findViewById(R.id.rivals_attack_result_rewards_hint_textview);
    }

    /**
     * Depends on bindViews having run, since every header text view it styles is a field assigned
     * there.
     */
    public void applyFontToLayout() {
        mTextViewResultTitle.setTypeface(FontManager.getFrankieFont());
        mTextViewMoney.setTypeface(FontManager.getVonnesFont());
        mTextViewRespect.setTypeface(FontManager.getVonnesFont());
        mTextViewXp.setTypeface(FontManager.getVonnesFont());
        mTextViewStamina.setTypeface(FontManager.getVonnesFont());

        ((Button)findViewById(R.id.rivals_attack_result_rob_button)).setTypeface(FontManager.getSerpentineFont());
        ((Button)findViewById(R.id.rivals_attack_result_attack_again_button)).setTypeface(FontManager.getSerpentineFont());
        ((Button)findViewById(R.id.rivals_attack_done_button)).setTypeface(FontManager.getSerpentineFont());

        mTextViewMeLevel.setTypeface(FontManager.getVonnesFont());
        mTextViewMeName.setTypeface(FontManager.getVonnesFont());
        mTextViewMeMafiaSize.setTypeface(FontManager.getVonnesFont());
        mTextViewMeMafiaAttack.setTypeface(FontManager.getVonnesFont());
        mTextViewMeAttack.setTypeface(FontManager.getVonnesFont());
        mTextViewMeEquipmentUsed.setTypeface(FontManager.getVonnesFont());
        mTextViewMeExplosivesUsed.setTypeface(FontManager.getVonnesFont());

        mTextViewYouLevel.setTypeface(FontManager.getVonnesFont());
        mTextViewYouName.setTypeface(FontManager.getVonnesFont());
        mTextViewYouMafiaSize.setTypeface(FontManager.getVonnesFont());
        mTextViewYouMafiaDefense.setTypeface(FontManager.getVonnesFont());
        mTextViewYouDefense.setTypeface(FontManager.getVonnesFont());
        mTextViewYouEquipmentUsed.setTypeface(FontManager.getVonnesFont());
        mTextViewYouExplosivesUsed.setTypeface(FontManager.getVonnesFont());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on every return to the screen; these flags make the fight or the rebuild
        // happen only once per instance.
        if (!mHasDataBeenLoaded && !mFightStarted) {
            if (!mShowAnimation) {
                // we're not animating, no need to call the server, just show the saved results
                buildView();
            }
            else {
                mFightStarted = true;
                // send request to server, onCommandSuccess will build the view
                if (mRivalId.equals("99")) {
                    new CCCommand("fight_tutorial_rival", "battle.battle", null, true, null, mFightTutorialProtocol);
                    tutorialAttack();
                }
                else {
                    // The real fight replies to this activity through onCommandSuccess or
                    // onCommandError, and either reply sets mCommandReturned.
                    new CCCommand("fight", "battle.battle",
                            CCCommand.makeParams(mRivalId, false, true), true, null, this);
                }

                // short delay before closing the doors
                Handler handled = new Handler();
                Runnable task = new Runnable() {

                    @Override
                    public void run() {
                        // The doors show the active player's name, level and image keys on one
                        // side and the rival's intent extras on the other; when closing finishes,
                        // onAttackDoorsClosingAnimationFinished sets the animation latch.
                        CCActivePlayer plyr = CCGameInformation.getInstance().mActivePlayer;
                        mAttackDoorsView.closeDoors(plyr.mUsername,
                                plyr.getLevel(),
                                plyr.mImageBaseCacheKey,
                                plyr.mOutfitBaseCacheKey,
                                mRivalName,
                                mRivalLevel,
                                mRivalImageUrl,
                                mRivalOutfit);
                    }
                };
                // Posted on a Handler created on the main thread, so closeDoors runs on the UI
                // thread about 100 ms after onResume.
                handled.postDelayed(task, 100);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // we'll force animations to be shown one time. from then on, we will populate the results view based on what's
        // in the previous activity
        mShowAnimation = false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_CANT_FIGHT:
                mCantFightPvpDialog = new CCCantAttackRobDialog(this, null, 0);
                dialog = mCantFightPvpDialog;
                break;
            case DIALOG_OUT_OF_STAMINA:
                mOutOfStaminaDialog = new OutOfStaminaDialog(this);
                dialog = mOutOfStaminaDialog;
                break;
        }
        return dialog;
    }

    /*
     * If we receive a callback as well as the done animation (ie, we successfully completed both the command attempt
     * and the animation itself), we can proceed with opening the doors on the animation.
     */
    private void checkLatches() {
        // Either callback may arrive first. If the reply comes first, only mCommandReturned is set
        // and nothing happens; when the doors finish closing, mAnimationEnded is set, both are
        // true, and the doors open over the now-visible results. On the error path the doors view
        // is already hidden.
        if (mCommandReturned && mAnimationEnded) {
            if (mError) {
                // if the command returned an error, keep the results hidden
                mAttackResultView.setVisibility(View.GONE);
            }
            else {
                // if there was no error, show the results
                mAttackResultView.setVisibility(View.VISIBLE);
                mAttackDoorsView.openDoors();
            }
        }
    }

    @Override
    public void onAttackDoorsOpeningAnimationFinished(AttackDoorsView attackDoorsView) {
        // hide the animation view
        mAttackDoorsView.setVisibility(View.GONE);
    }

    @Override
    public void onAttackDoorsClosingAnimationFinished(AttackDoorsView attackDoorsView) {
        // This is the only place the animation latch is set, so the result cannot be revealed
        // before the doors have fully closed.
        mAnimationEnded = true;
        checkLatches();
    }

    public void closeButtonOnClick(View target) {
        finish();
    }

    @Override
    public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
        // Sets the command latch even on failure, so the later door-closing callback still reaches
        // checkLatches, which then keeps the results hidden because mError is true.
        mCommandReturned = true;

        // A non-empty message always leads to the can't-fight dialog. An empty message sends the
        // code on to look for a reason code in the response.
        if (!"".equals(errorMessage)) {
            // we got an error message, there is no result to populate the view with.
            mError = true;
            mAttackResultView.setVisibility(View.GONE);
            //stop animation and show dialog
            mAttackDoorsView.setVisibility(View.GONE);
            // showDialog is skipped while the activity is finishing, because a dialog cannot be
            // attached to a window that is being torn down.
            if (!isFinishing()) {
                showDialog(DIALOG_CANT_FIGHT);
            }
        }
        else {
            // the response may carry a reason code for the failure
            mAttackResultView.setVisibility(View.GONE);
            mAttackDoorsView.setVisibility(View.GONE);

            mError = true;

            if (response != null && response.mReturnValue != null) {
                // Assumes the return value is a map; only its "reason" entry is read, and any
                // value other than INSUFFICIENT_STAMINA, including a missing one, falls through to
                // the can't-fight dialog.
                HashMap<String, Object> returnValueMap = (HashMap<String, Object>)response.mReturnValue;

                String errorCode = (String)(returnValueMap.get("reason"));

                if ("INSUFFICIENT_STAMINA".equals(errorCode)) {
                    // out of stamina
                    if (!isFinishing()) {
                        showDialog(DIALOG_OUT_OF_STAMINA);
                    }
                }
                else {
                    // something else went wrong
                    if (!isFinishing()) {
                        showDialog(DIALOG_CANT_FIGHT);
                    }
                }
            }
            else {
                // No response or no return value leaves no reason to check, so the generic
                // can't-fight dialog is shown.
                mAttackResultView.setVisibility(View.GONE);
                if (!isFinishing()) showDialog(DIALOG_CANT_FIGHT);
            }
        }
    }

    @Override
    public void onCommandSuccess(CCCommandResponse response) {
        mAttackResultView.setVisibility(View.VISIBLE);

        // Assumes a successful reply carries a map whose "result" entry holds the battle result in
        // raw form.
        HashMap<String, Object> returnValueMap = (HashMap<String, Object>)response.mReturnValue;
        Object ccbattleResult = returnValueMap.get("result");

        // The application's object mapper converts the raw map into a typed CCBattleResult before
        // init is called on it.
        CCBattleResult result = CrimeCityApplication.getObjectMapper().convertValue(ccbattleResult, CCBattleResult.class);
        result.init();

        // Stored in the static field so buildView, and any later instance started without the
        // animation, reads this result.
        sCommandResult = result;
        buildView();

        // The view is already built at this point, so when checkLatches opens the doors the panel
        // behind them is populated.
        mCommandReturned = true;
        checkLatches();

        // notify observers of completed goals
        ArrayList<CCGoal> completedGoals = CCGameInformation.getInstance().mCompletedGoals;
        // Goals are collected and removed after the loop; removing them inside the for-each over
        // the same list would throw ConcurrentModificationException.
        ArrayList<CCGoal> removeArray = new ArrayList<CCGoal>();
        // One container instance is refilled with each goal before its notification; all goals get
        // mSource 1 and are marked for removal from the goals map.
        GoalContainer gc = new GoalContainer();
        for (CCGoal currentGoal : completedGoals) {
            gc.mGoal = currentGoal;
            gc.mSource = 1;
            gc.mRemoveFromGoalsMap = true;
            GoalObserver.mGoalObserverable.setChanged();
            GoalObserver.mGoalObserverable.notifyObservers(gc);
            removeArray.add(currentGoal);
        }

        CCGameInformation.getInstance().mCompletedGoals.removeAll(removeArray);

    }

    /**
     * Chooses the details to show from the runtime type of sCommandResult and sets mIsRobResult,
     * which populateStats reads to pick the same details. If the result is neither type, or null,
     * nothing is filled in, yet mHasDataBeenLoaded is still set, so onResume does not try again.
     */
    private void buildView() {

        // show all data and populate views from the command result

        AbstractPvpResult result = (AbstractPvpResult)sCommandResult;

        if (sCommandResult instanceof CCBattleResult) {
            mIsRobResult = false;
            populateStats(result);
            CCPvpDetails details = result.mBattleDetails;
            populateEquipment(details);
        }
        else if (sCommandResult instanceof CCRobResult) {
            mIsRobResult = true;
            CCRobResult robResult = (CCRobResult)sCommandResult;
            // Kept so robRivalAgainOnClick can return the building that was just robbed.
            mRobbedBuildingId = robResult.mDefenderBuildingID;
            populateStats(result);
            CCPvpDetails details = result.mRobDetails;
            populateEquipment(details);
        }

        mHasDataBeenLoaded = true;
    }

    /**
     * Attacker data fills the "me" header and defender data the "you" header. Win or loss decides
     * the title, the panel backgrounds and which reward rows stay visible.
     */
    private void populateStats(final AbstractPvpResult result) {
        CCPlayer mMe = result.mAttacker;
        CCPlayer mYou = result.mDefender;
        CCPvpDetails details;

        if (mIsRobResult) {
            details = result.mRobDetails;
        }
        else {
            details = result.mBattleDetails;
        }

        // populate views with updated information
        // attacker is "me", defender is "you" - relabel everything
        mTextViewMeName.setText(mMe.mUsername);
        mTextViewMeLevel.setText(String.valueOf(mMe.getLevel()));
        mTextViewMeMafiaSize.setText(String.valueOf(mMe.mClanSize));
        // The attacker's stat rows are visible only when the defender's mAttack is positive, and
        // they then show the active player's totals rather than values from the result. The fake
        // tutorial player has mAttack 0, so the rows are hidden there.
        if (mYou.mAttack > 0) {
            // populate stat image if applicable
            CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
            mTextViewMeMafiaAttack.setText(String.valueOf(activePlayer.mTotalMafiaAttack));
            mTextViewMeAttack.setText(String.valueOf(activePlayer.mAttack));
        }
        else {
            // hide the images
            mImageViewMeMafiaAttack.setVisibility(View.GONE);
            mTextViewMeMafiaAttack.setVisibility(View.GONE);
            mImageViewMeAttack.setVisibility(View.GONE);
            mTextViewMeAttack.setVisibility(View.GONE);
        }

        CCPortraitImage portrait = new CCPortraitImage();
        portrait.loadPortraitFromOutfit(mMe.mOutfitBaseCacheKey, mMe.mImageBaseCacheKey, mAsyncImageViewMeAvatar);

        // Shows the number of best items the server listed, which can exceed the up to 48 shown in
        // the grid.
        mTextViewMeEquipmentUsed.setText(getString(R.string.rivals_attack_result_stats_equipment_used_tv, details.mAttackerBestItems.size()));

        mTextViewYouName.setText(mYou.mUsername);
        mTextViewYouLevel.setText(String.valueOf(mYou.getLevel()));
        mTextViewYouMafiaSize.setText(String.valueOf(mYou.mClanSize));
        // The defender's rows are gated on the defender's mDefense and show
        // details.mDefenderItemPower next to a fixed label string.
        if (mYou.mDefense > 0) {
            // populate stat image if applicable
            mTextViewYouMafiaDefense.setText(String.valueOf(details.mDefenderItemPower));
            mTextViewYouDefense.setText(R.string.rivals_attack_result_stats_defense_stat);
        }
        else {
            // hide the images
            mImageViewYouMafiaDefense.setVisibility(View.GONE);
            mTextViewYouMafiaDefense.setVisibility(View.GONE);
            mImageViewYouDefense.setVisibility(View.GONE);
            mTextViewYouDefense.setVisibility(View.GONE);
        }

        portrait = new CCPortraitImage();
        portrait.loadPortraitFromOutfit(mYou.mOutfitBaseCacheKey, mYou.mImageBaseCacheKey, mAsyncImageViewYouAvatar);

        mTextViewYouEquipmentUsed.setText(getString(R.string.rivals_attack_result_stats_equipment_used_tv, details.mDefenderBestItems.size()));

        // tip text
        mTextViewRewardsHint.setText(result.mTipText);

        // Views hidden in one branch are never made visible again, so the same view objects are
        // not meant to show a second result.
        if (result.mSuccess) {
            // the attacker won!
            mTextViewResultTitle.setText(R.string.rivals_attack_result_title_won);

            mListViewMe.setBackgroundResource(R.drawable.panel_win);
            mListViewYou.setBackgroundResource(R.drawable.panel_lost);

            mTextViewMoney.setText(String.valueOf(result.mAttackerMoneyChange));
            mTextViewXp.setText(String.valueOf(result.mAttackerXpChange));
            // Respect is shown only for a positive gain; a zero or negative change hides both its
            // icon and its text.
            if (result.mAttackerRespectChange > 0) {
                mTextViewRespect.setText(String.valueOf(result.mAttackerRespectChange));
            }
            else {
                mTextViewRespect.setVisibility(View.GONE);
                mImageViewRespect.setVisibility(View.GONE);
            }

            CCLockboxEvent activeLockboxEvent = CCGameInformation.getInstance().mActiveLockboxEvent;
            // The lockbox icon appears only when an event is active, the attacker gained lockbox
            // items and the event has an item; if the event item is null the icon keeps its layout
            // default.
            if (activeLockboxEvent != null && result.mAttackerLockboxChange > 0) {
                Item item = activeLockboxEvent.lockboxEventItem();
                if (item != null) {
                    mImageViewLockbox.setUrl(AssetUtils.getItemImagePath(item));
                    mImageViewLockbox.setVisibility(View.VISIBLE);
                }
            }
            else {
                mImageViewLockbox.setVisibility(View.GONE);
            }

            // Stamina change is shown only on a loss, where the else branch writes
            // mAttackerStaminaChange into the same text view.
            mImageViewStamina.setVisibility(View.GONE);
            mTextViewStamina.setVisibility(View.GONE);
        }
        else {
            // the attacker lost
            mTextViewResultTitle.setText(R.string.rivals_attack_result_title_lost);

            mListViewMe.setBackgroundResource(R.drawable.panel_lost);
            mListViewYou.setBackgroundResource(R.drawable.panel_win);

            // On a loss, the title and the money change are drawn in red, and XP and respect are
            // hidden.
            mTextViewResultTitle.setTextColor(Color.RED);

            mTextViewMoney.setText(String.valueOf(result.mAttackerMoneyChange));
            mTextViewMoney.setTextColor(Color.RED);

            // hide all other views
            mImageViewXp.setVisibility(View.GONE);
            mTextViewXp.setVisibility(View.GONE);
            mTextViewRespect.setVisibility(View.GONE);
            mImageViewRespect.setVisibility(View.GONE);

            mTextViewStamina.setText(String.valueOf(result.mAttackerStaminaChange));
        }

        // In the tutorial fight, we want to only show the Done button
        if (mShowDone) {
            // The hint text and its title become INVISIBLE rather than GONE, so they keep their
            // space in the layout.
            mTextViewRewardsHint.setVisibility(View.INVISIBLE);
            (findViewById(R.id.rivals_attack_result_rewards_hint_title_textview)).setVisibility(View.INVISIBLE);
            (findViewById(R.id.rivals_attack_result_attack_again_button)).setVisibility(View.GONE);
            (findViewById(R.id.rivals_attack_result_rob_button)).setVisibility(View.GONE);
            (findViewById(R.id.rivals_attack_result_rob_button_red)).setVisibility(View.GONE);
            (findViewById(R.id.rivals_attack_done_button)).setVisibility(View.VISIBLE);
        }
        else {
            // default to having the result display compatible with robbing the rival if needed
            if (mIsRobResult) {
                (findViewById(R.id.rivals_attack_result_attack_again_button)).setVisibility(View.GONE);
                (findViewById(R.id.rivals_attack_result_rob_button)).setVisibility(View.GONE);
                (findViewById(R.id.rivals_attack_result_rob_button_red)).setVisibility(View.VISIBLE);
                (findViewById(R.id.rivals_attack_done_button)).setVisibility(View.GONE);
            }
        }

    }

    /**
     * Splits each item list into rows of three for the grid adapters. The attacker's best items
     * and then its consumed items go to the "me" adapter, and the defender's lists go to the "you"
     * adapter. Each list starts fresh rows, so 4 best and 2 consumed items become rows of 3, 1 and
     * 2 items.
     */
    private void populateEquipment(CCPvpDetails details) {

        ArrayList<CCPvpItem> inputItemList;
        int inputItemListSize;
        ArrayList<CCPvpItem> itemList = null;

        // With automatic notification off, each clear and add skips an immediate refresh; the
        // single notifyDataSetChanged calls at the end redraw both lists once.
        mItemsAdapterMe.setNotifyOnChange(false);
        mItemsAdapterYou.setNotifyOnChange(false);

        mItemsAdapterMe.clear();
        mItemsAdapterYou.clear();

        inputItemList = details.mAttackerBestItems;
        // Example: 7 items become rows [0,1,2], [3,4,5] and [6]. A new row starts when i % 3 is 0
        // and is added when i % 3 is 2, and the leftover [6] is added after the loop.
        inputItemListSize = Math.min(inputItemList.size(), NB_ITEMS_TO_DISPLAY);
        for (int i = 0; i < inputItemListSize; i++) {
            if (i % 3 == 0) {
                itemList = new ArrayList<CCPvpItem>();
            }
            itemList.add(inputItemList.get(i));
            if (i % 3 == 2) {
                mItemsAdapterMe.add(itemList);
                itemList = null;
            }
        }
        if (itemList != null) { // partial row left when inputItemListSize is not a multiple of 3
            mItemsAdapterMe.add(itemList);
            itemList = null;
        }

        // itemList is null here, so a partial row of best items is never merged with consumed
        // items.
        inputItemList = details.mAttackerConsumedItems;
        inputItemListSize = Math.min(inputItemList.size(), NB_ITEMS_TO_DISPLAY);
        for (int i = 0; i < inputItemListSize; i++) {
            if (i % 3 == 0) {
                itemList = new ArrayList<CCPvpItem>();
            }
            itemList.add(inputItemList.get(i));
            if (i % 3 == 2) {
                mItemsAdapterMe.add(itemList);
                itemList = null;
            }

        }
        if (itemList != null) { // partial row left when inputItemListSize is not a multiple of 3
            mItemsAdapterMe.add(itemList);
            itemList = null;
        }

        // The defender's lists feed the "you" adapter using the same chunking and the same 48-item
        // cap.
        inputItemList = details.mDefenderBestItems;
        inputItemListSize = Math.min(inputItemList.size(), NB_ITEMS_TO_DISPLAY);
        for (int i = 0; i < inputItemListSize; i++) {
            if (i % 3 == 0) {
                itemList = new ArrayList<CCPvpItem>();
            }
            itemList.add(inputItemList.get(i));
            if (i % 3 == 2) {
                mItemsAdapterYou.add(itemList);
                itemList = null;
            }

        }
        if (itemList != null) { // partial row left when inputItemListSize is not a multiple of 3
            mItemsAdapterYou.add(itemList);
            itemList = null;
        }

        inputItemList = details.mDefenderConsumedItems;
        inputItemListSize = Math.min(inputItemList.size(), NB_ITEMS_TO_DISPLAY);
        for (int i = 0; i < inputItemListSize; i++) {
            if (i % 3 == 0) {
                itemList = new ArrayList<CCPvpItem>();
            }
            itemList.add(inputItemList.get(i));
            if (i % 3 == 2) {
                mItemsAdapterYou.add(itemList);
                itemList = null;
            }

        }
        if (itemList != null) { // partial row left when inputItemListSize is not a multiple of 3
            mItemsAdapterYou.add(itemList);
        }

        // Both refreshes happen after all rows are added, so each list redraws once with its final
        // contents.
        mItemsAdapterMe.notifyDataSetChanged();
        mItemsAdapterYou.notifyDataSetChanged();
    }

    /**
     * Reads the Item that ItemsViewHolder.populateViews stored as the tag of a slot background.
     * The store buy dialog opens only when the player's level reaches the item's unlock level and
     * the item is marked available; a null tag does nothing.
     */
    public void onRivalItemClick(View view) {
        if (!mShowDone) { // don't show items dialog if we're showing the "done" button
            final Item item = (Item)view.getTag();
            if (item != null) {
                final ItemAdapter.EquipmentItem mItem = new ItemAdapter.EquipmentItem();
                mItem.item = item;
                mItem.isCommerce = false;
                mItem.commerceProduct = null;
                final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
                if (item != null && player.getLevel() >= mItem.item.mUnlockLevel && mItem.item.mIsAvailable) {
                    mBuyDialog = new StoreBuyItemDialog(this, mItem, null);
                    mBuyDialog.show();
                }
            }
        }
    }

    ////////////////////////////////////////////////////
    // attack again on click
    // ///////////////////////////////////////////////
    public void attackAgainOnClick(View target) {

        // restart this activity against the same rival
        Intent intent = new Intent();
        // Starts a new instance against the same rival. The show-animation and rob extras are left
        // out, so they default to true and false and the new instance runs a fresh fight.
        intent.setClass(this, AttackAnimationActivity.class);
        // With FLAG_ACTIVITY_FORWARD_RESULT, the new instance takes over this one's result target,
        // so a later setResult in it reaches the original caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_ID, mRivalId);
        intent.putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_IMAGE, mRivalImageUrl);
        intent.putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_OUTFIT, mRivalOutfit);
        intent.putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_NAME, mRivalName);
        intent.putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_LEVEL, mRivalLevel);
        // pass along whether we came from the MORE section
        intent.putExtra(AttackAnimationActivity.INTENT_EXTRA_RIVAL_FROM_MORE, mFromMore);

        startActivity(intent);

        // Disabling the transition both after startActivity and after finish makes the restart
        // swap screens without any animation.
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    ////////////////////////////////////////////////////
    // rob rival on click
    // ///////////////////////////////////////////////
    public void robRivalOnClick(View target) {

        // hand the rob request back to the caller
        Intent intent = new Intent();
        // Returns result code 1005 with type 17 and the rival id; the caller decides how to carry
        // out the rob.
        intent.putExtra("com.lorsarix.crimecity.extras.type", 17);
        intent.putExtra("com.lorsarix.crimecity.extras.rivalId", mRivalId);
        setResult(1005, intent);

        finish();
    }

    ////////////////////////////////////////////////////
    // rob rival again on click
    // ///////////////////////////////////////////////
    public void robRivalAgainOnClick(View target) {

        Intent intent = new Intent();
        intent.putExtra("com.lorsarix.crimecity.extras.type", 24);
        // mRobbedBuildingId holds the building from the last rob result and stays 0 if buildView
        // never saw one.
        intent.putExtra("com.lorsarix.crimecity.extras.rival.building.Id", mRobbedBuildingId);
        setResult(1005, intent);

        finish();
    }

    ////////////////////////////////////////////////////
    // done on click
    // ///////////////////////////////////////////////
    public void doneOnClick(View target) {
        finish();
    }

    public void onHelpClick(View v) {

        Resources res = getResources();
        // The builder is themed through a ContextThemeWrapper so the alert uses the translucent
        // style instead of the activity's own theme.
        AlertDialog.Builder ab = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));

        // The dialog has a single OK button, which only dismisses it.
        ab.setTitle(res.getString(R.string.attack_help_title)).setMessage(res.getString(R.string.attack_help_message)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        ab.show();
    }

    // the tutorial fight result is faked locally, so the server response is ignored
    private CommandProtocol mFightTutorialProtocol = new CommandProtocol() {

        @Override
        public void onCommandSuccess(CCCommandResponse response) {
        }

        @Override
        public void onCommandError(CCCommandResponse response, String errorMessage, String title) {
        }
    };

    private void tutorialAttack() {
        // have to create some fake return data

        final CCPlayer player = new CCPlayer();
        // The fake defender reuses the rival's intent extras. With mAttack 0 and no defense value
        // set, the "me" attack rows are hidden and the defense rows depend on CCPlayer's default
        // mDefense.
        player.mPlayerID = mRivalId;
        player.mImageBaseCacheKey = mRivalImageUrl;
        player.mUsername = mRivalName;
        player.mLevel = mRivalLevel;
        player.mClanSize = 1;
        player.mAttack = 0;

        // mShowDone limits the result screen to the Done button. Setting mCommandReturned here
        // means the result waits only for the doors to finish closing.
        mShowDone = true;
        mCommandReturned = true;

        // The result is built before onResume posts closeDoors, so it is ready behind the doors
        // when checkLatches opens them.
        sCommandResult = CCBattleResult.createFake(player);
        buildView();

        checkLatches();
    }

    /**
     * Each adapter element is one grid row of up to three items. The resource id is 0 because
     * getView inflates rival_item_layout itself, so ArrayAdapter's own view creation is never
     * used.
     */
    private class ItemsAdapter extends ArrayAdapter<ArrayList<CCPvpItem>> {

        public ItemsAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemsViewHolder viewHolder;
            // Recycled rows keep their ItemsViewHolder in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.rival_item_layout, null);
                viewHolder = new ItemsViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ItemsViewHolder)convertView.getTag();
            }

            // populate views with data...
            viewHolder.populateViews(getItem(position));

            return convertView;
        }
    }

    /**
     * Holds the three slot views of one grid row. populateViews shows as many slots as the row has
     * items and tags each background with its Item for onRivalItemClick.
     */
    private class ItemsViewHolder {

        private View mLeftItemBackground;
        private AsyncImageView mLeftItemImage;
        private TextView mLeftItemQuantity;
        private View mMiddleItemBackground;
        private AsyncImageView mMiddleItemImage;
        private TextView mMiddleItemQuantity;
        private View mRightItemBackground;
        private AsyncImageView mRightItemImage;
        private TextView mRightItemQuantity;

        public ItemsViewHolder(View view) {
            mLeftItemBackground = view.findViewById(R.id.rl_left_item);
            mLeftItemImage = (AsyncImageView)view.findViewById(R.id.aiv_left_item_image);
            mLeftItemQuantity = (TextView)view.findViewById(R.id.tv_left_item_qtty);

            mMiddleItemBackground = view.findViewById(R.id.rl_middle_item);
            mMiddleItemImage = (AsyncImageView)view.findViewById(R.id.aiv_middle_item_image);
            mMiddleItemQuantity = (TextView)view.findViewById(R.id.tv_middle_item_qtty);

            mRightItemBackground = view.findViewById(R.id.rl_right_item);
            mRightItemImage = (AsyncImageView)view.findViewById(R.id.aiv_right_item_image);
            mRightItemQuantity = (TextView)view.findViewById(R.id.tv_right_item_qtty);
        }

        public void populateViews(ArrayList<CCPvpItem> pvpItemList) {

            int pvpItemListSize = pvpItemList.size();

            // Empty slots are set INVISIBLE rather than GONE, so a short last row keeps its items
            // in the left and middle positions.
            if (pvpItemListSize >= 1) {

                mLeftItemBackground.setVisibility(View.VISIBLE);

                CCPvpItem pvpItem = pvpItemList.get(0);
                Item item = Game.data().get(Item.class, pvpItem.mItemId);
                // The tag is null when the item id is not found in the game data; onRivalItemClick
                // then ignores the tap and the image is not updated.
                mLeftItemBackground.setTag(item);

                if (item != null) {
                    mLeftItemImage.setUrl(AssetUtils.getStoreItemImagePath(item.mBaseCacheKey));
                }

                mLeftItemQuantity.setText(getString(R.string.rivals_attack_result_item_qtty, pvpItem.mQuantity));
            }
            else {
                // Clearing the tag stops a recycled row from keeping the Item of an earlier row in
                // a slot that is now empty.
                mLeftItemBackground.setTag(null);
                mLeftItemBackground.setVisibility(View.INVISIBLE);
            }

            if (pvpItemListSize >= 2) {

                mMiddleItemBackground.setVisibility(View.VISIBLE);

                CCPvpItem pvpItem = pvpItemList.get(1);
                Item item = Game.data().get(Item.class, pvpItem.mItemId);
                mMiddleItemBackground.setTag(item);

                if (item != null) {
                    mMiddleItemImage.setUrl(AssetUtils.getStoreItemImagePath(item.mBaseCacheKey));
                }

                mMiddleItemQuantity.setText(getString(R.string.rivals_attack_result_item_qtty, pvpItem.mQuantity));
            }
            else {
                mMiddleItemBackground.setTag(null);
                mMiddleItemBackground.setVisibility(View.INVISIBLE);
            }

            if (pvpItemListSize >= 3) {

                mRightItemBackground.setVisibility(View.VISIBLE);

                CCPvpItem pvpItem = pvpItemList.get(2);
                Item item = Game.data().get(Item.class, pvpItem.mItemId);
                mRightItemBackground.setTag(item);

                if (item != null) {
                    mRightItemImage.setUrl(AssetUtils.getStoreItemImagePath(item.mBaseCacheKey));
                }

                mRightItemQuantity.setText(getString(R.string.rivals_attack_result_item_qtty, pvpItem.mQuantity));
            }
            else {
                mRightItemBackground.setTag(null);
                mRightItemBackground.setVisibility(View.INVISIBLE);
            }
        }
    }
}
