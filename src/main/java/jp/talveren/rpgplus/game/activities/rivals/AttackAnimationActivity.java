/*
 * Shows the outcome of a fight or rob against a rival, either at once or behind a door animation.
 * With the animation, onResume sends the fight command and opens the doors. For the tutorial rival
 * it builds a fake result instead, and the server reply otherwise lands in onCommandSuccess or
 * onCommandError. The parsed result is kept in the static sCommandResult, which applyBattleResult
 * and populateResult read to fill the win or loss layout, loading loot and best items through a
 * database task. showResultsIfReady reveals the layout only once the command has responded and the
 * doors report their closing animation finished. The buttons then finish the activity, relaunch it
 * for another attack, or return a result asking the caller to start a rob.
 */
package jp.talveren.rpgplus.game.activities.rivals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.AbstractPvpResult;
import jp.talveren.rpgplus.data.ActionLoot;
import jp.talveren.rpgplus.data.BattleResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PvpDetails;
import jp.talveren.rpgplus.data.PvpItem;
import jp.talveren.rpgplus.data.RobResult;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.more.HelpActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.ui.widget.AttackDoorsView;
import jp.talveren.uilib.button.StyleableButton;

import unnamed.CcGoal;
import unnamed.ErrorDialogs;
import unnamed.FlipClickListener;
import unnamed.GameState;
import unnamed.GoalEvent;
import unnamed.GoalEvents;
import unnamed.ImagePaths;
import unnamed.PlayerStats;
import unnamed.PvpPlayerSide;
import unnamed.PvpPlayerViewHolder;
import unnamed.RivalCantAttackDialog;
import unnamed.RivalItemsAdapter;
import unnamed.SnapshotList;
import unnamed.StaminaOutDialog;
import unnamed.UncrashableDialog;

/**
 * Implements CommandProtocol so the fight command reports back here, and the doors listener so the
 * result reveal can wait for the animation.
 */
public class AttackAnimationActivity extends CCActivity implements CommandProtocol,
        AttackDoorsView.OnAttackDoorsAnimationFinishedListener {
    //Extras for intent
    public static final String INTENT_EXTRA_RIVAL_SHOW_ANIMATION = "showAnimation";
    public static final String INTENT_EXTRA_RIVAL_FROM_MORE = "fromMore";
    public static final String INTENT_EXTRA_RIVAL_ID = "rivalId";
    public static final String INTENT_EXTRA_RIVAL_NAME = "rivalName";
    public static final String INTENT_EXTRA_RIVAL_IMAGE = "rivalImageUrl";
    public static final String INTENT_EXTRA_RIVAL_OUTFIT = "rivalOutfit";
    public static final String INTENT_EXTRA_RIVAL_LEVEL = "rivalLevel";
    public static final String INTENT_EXTRA_RIVAL_ROB = "robResult";
    /**
     * Result shared through a static field: onCommandSuccess and the tutorial branch set it, and
     * applyBattleResult reads it. When the activity starts without the animation, no command is
     * sent, so whoever launches it must have stored the result here first. A null value matches
     * neither instanceof branch in applyBattleResult, so nothing is populated.
     */
    public static AbstractActionResult sCommandResult;
    // Constants for showing dialog boxes
    public static final int DIALOG_CANT_FIGHT = 0;
    public static final int DIALOG_OUT_OF_STAMINA = 1;
    // UI elements
    private View mParentLayout;
    private TextView mTitleTextView;
    private TextView mMoneyTextView;
    private ImageView mXpImageView;
    private TextView mXpTextView;
    private ImageView mStaminaImageView;
    private TextView mStaminaTextView;
    private ImageView mRespectImageView;
    private TextView mRespectTextView;
    private ImageView mBattlePointImageView;
    private TextView mBattlePointTextView;
    RPGPlusAsyncImageView mLockboxImageView;
    RPGPlusAsyncImageView mLockboxImageView2;
    TextView mLockboxTextView;
    TextView mLockboxTextView2;
    private TextView mRewardsHintTextView;
    private TextView mRewardsHintTitleTextView;
    private ImageView mExplosivesImageView;
    private TextView mExplosivesTextView;
    private View mPlayerItems;
    private View mOpponentItems;
    ListView mPlayerItemListView;
    ListView mOpponentItemListView;
    private StyleableButton mPlayerViewItemsButton;
    private StyleableButton mPlayerBackButton;
    private StyleableButton mOpponentViewItemsButton;
    private StyleableButton mOpponentBackButton;
    private View mPlayerAttackResults;
    private View mOpponentAttackResults;
    /**
     * View holders for the two result panels, bound to the attacker and defender sides in
     * populateResult.
     */
    private PvpPlayerViewHolder mPlayerPanel;
    private PvpPlayerViewHolder mOpponentPanel;
    private AttackDoorsView mAttackDoorsView;
    /**
     * Set by either command callback or by the tutorial branch. Together with mClosingFinished it
     * gates showResultsIfReady.
     */
    private boolean mCommandResponded = false;
    /**
     * Guards onResume so this instance sends the fight command at most once.
     */
    private boolean mFightStarted = false;

    // Command result stuff
    private String mRivalId;
    private String mRivalName;
    private int mRivalLevel;
    private String mRivalImageUrl;
    private String mRivalOutfit;
    private boolean mShowAnimation;
    /**
     * Only carried forward to the next attack in attackAgainOnClick.
     */
    private boolean mFromMore = false;
    /**
     * Filled only for rob results and sent back to the caller by robRivalAgainOnClick.
     */
    private int mDefenderBuildingId;
    /**
     * The intent value is provisional. applyBattleResult overwrites it from the runtime type of
     * the result, and populateResult then uses it to pick rob or battle details and the button
     * set.
     */
    private boolean mRobbing = false;
    private boolean mTutorialFight = false;

    RivalItemsAdapter mPlayerItemsAdapter;
    RivalItemsAdapter mOpponentItemsAdapter;
    /**
     * Set by onCommandError so that showResultsIfReady keeps the result layout hidden while an
     * error dialog is up.
     */
    private boolean mCommandFailed;
    /**
     * Set by applyBattleResult; it keeps onResume from applying or fighting again.
     */
    private boolean mResultsApplied = false;
    /**
     * Set by the doors' closing callback; the second gate of showResultsIfReady.
     */
    private boolean mClosingFinished = false;
    /**
     * US integer format with grouping, so a money change of 12345 is shown as "12,345".
     */
    private final NumberFormat mMoneyFormat = DecimalFormat.getIntegerInstance(Locale.US);

    /**
     * Listener for the tutorial command. Its reply is ignored because a fake result is shown
     * instead.
     */
    private final CommandProtocol noOpCommandListener = new CommandProtocol() {
        @Override
        public final void onCommandError(CommandResponse commandResponse, String value, String errorType) {
        }

        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rival_attack_result);

        if (mMoneyFormat != null) {
            mMoneyFormat.setMaximumFractionDigits(0);
        }

        // Reset the door animation and command state
        mClosingFinished = false;
        mCommandResponded = false;

        // Get extras from creation intent
        Intent creationIntent = getIntent();
        // The animation defaults to on when the extra is absent, and the rival level defaults to
        // -1.
        mShowAnimation = creationIntent.getBooleanExtra(INTENT_EXTRA_RIVAL_SHOW_ANIMATION, true);
        mFromMore = creationIntent.getBooleanExtra(INTENT_EXTRA_RIVAL_FROM_MORE, false);
        mRivalId = creationIntent.getStringExtra(INTENT_EXTRA_RIVAL_ID);
        mRivalImageUrl = creationIntent.getStringExtra(INTENT_EXTRA_RIVAL_IMAGE);
        mRivalOutfit = creationIntent.getStringExtra(INTENT_EXTRA_RIVAL_OUTFIT);
        mRivalName = creationIntent.getStringExtra(INTENT_EXTRA_RIVAL_NAME);
        mRivalLevel = creationIntent.getIntExtra(INTENT_EXTRA_RIVAL_LEVEL, -1);
        mRobbing = creationIntent.getBooleanExtra(INTENT_EXTRA_RIVAL_ROB, false);

        // Get references to UI elements
        mParentLayout = findViewById(R.id.parent_layout);
        mAttackDoorsView = (AttackDoorsView) findViewById(R.id.adv_attack_doors);
        // The listener is registered here, before onResume opens the doors, so no animation
        // callback is missed.
        mAttackDoorsView.setOnAttackDoorsAnimationFinishedListener(this);
        mTitleTextView = (TextView) findViewById(R.id.rival_attack_result_title_textview);
        mMoneyTextView = (TextView) findViewById(R.id.rival_attack_result_money_textview);
        mXpImageView = (ImageView) findViewById(R.id.rival_attack_result_xp_imageview);
        mXpTextView = (TextView) findViewById(R.id.rival_attack_result_xp_textview);
        mStaminaImageView = (ImageView) findViewById(R.id.rival_attack_result_stamina_imageview);
        mStaminaTextView = (TextView) findViewById(R.id.rival_attack_result_stamina_textview);
        mRespectImageView = (ImageView) findViewById(R.id.rival_attack_result_respect_imageview);
        mRespectTextView = (TextView) findViewById(R.id.rival_attack_result_respect_textview);
        mBattlePointImageView = (ImageView) findViewById(R.id.rival_attack_result_battlepoint_imageview);
        mBattlePointTextView = (TextView) findViewById(R.id.rival_attack_result_battlepoint_textview);
        mExplosivesImageView = (ImageView) findViewById(R.id.rival_attack_result_explosives_imageview);
        mExplosivesTextView = (TextView) findViewById(R.id.rival_attack_result_explosives_textview);
        mLockboxImageView = (RPGPlusAsyncImageView) findViewById(R.id.rival_attack_result_lockbox_imageview);
        mLockboxImageView2 = (RPGPlusAsyncImageView) findViewById(R.id.rival_attack_result_lockbox_imageview_2);
        mLockboxTextView = (TextView) findViewById(R.id.rival_attack_result_lockbox_textview);
        mLockboxTextView2 = (TextView) findViewById(R.id.rival_attack_result_lockbox_textview_2);
        mExplosivesImageView = (ImageView) findViewById(R.id.rival_attack_result_explosives_imageview);
        mExplosivesTextView = (TextView) findViewById(R.id.rival_attack_result_explosives_textview);
        mRewardsHintTextView = (TextView) findViewById(R.id.rivals_attack_result_rewards_hint_textview);
        mRewardsHintTitleTextView = (TextView) findViewById(R.id.rivals_attack_result_rewards_hint_title_textview);
        mPlayerItems = findViewById(R.id.player_items);
        mOpponentItems = findViewById(R.id.opponent_items);
        mPlayerItemListView = (ListView) mPlayerItems.findViewById(R.id.item_listview);
        mOpponentItemListView = (ListView) mOpponentItems.findViewById(R.id.item_listview);
        mPlayerViewItemsButton = (StyleableButton) findViewById(R.id.player_view_items_button);
        mPlayerBackButton = (StyleableButton) findViewById(R.id.player_back_button);
        mOpponentViewItemsButton = (StyleableButton) findViewById(R.id.opponent_view_items_button);
        mOpponentBackButton = (StyleableButton) findViewById(R.id.opponent_back_button);
        mPlayerAttackResults = findViewById(R.id.player_attack_results);
        mOpponentAttackResults = findViewById(R.id.opponent_attack_results);
        mPlayerPanel = new PvpPlayerViewHolder(mPlayerAttackResults);
        mOpponentPanel = new PvpPlayerViewHolder(mOpponentAttackResults);
        mPlayerItemsAdapter = new RivalItemsAdapter(this);
        mOpponentItemsAdapter = new RivalItemsAdapter(this);

        // Set up button listeners for showing item details panes
        FlipClickListener playerFlipClickListener = new FlipClickListener(this, mPlayerAttackResults, mPlayerItems,
                mPlayerViewItemsButton, mPlayerBackButton);
        FlipClickListener opponentFlipClickListener = new FlipClickListener(this, mOpponentAttackResults,
                mOpponentItems, mOpponentViewItemsButton, mOpponentBackButton);
        mPlayerViewItemsButton.setOnClickListener(playerFlipClickListener);
        mPlayerBackButton.setOnClickListener(playerFlipClickListener);
        mOpponentViewItemsButton.setOnClickListener(opponentFlipClickListener);
        mOpponentBackButton.setOnClickListener(opponentFlipClickListener);

        // With the animation, the result layout stays hidden until showResultsIfReady. Without it,
        // the stored result is visible right away.
        if (mShowAnimation) {
            mAttackDoorsView.setVisibility(View.VISIBLE);
            mParentLayout.setVisibility(View.GONE);
        } else {
            mAttackDoorsView.setVisibility(View.GONE);
            mParentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If we haven't started applying the results, let's start now.
        if (!mResultsApplied && !mFightStarted) {
            // Without the animation the stored result is shown right away.
            if (!mShowAnimation) {
                applyBattleResult();
            }
            // Otherwise send the fight command and start the door animation.
            else {
                mFightStarted = true;
                // Rival id "99" takes the tutorial path. The tutorial command is sent with the
                // no-op listener, and a fake battle result built from the intent extras is applied
                // without waiting for any reply.
                if (mRivalId.equals("99")) {
                    new Command(new WeakReference(this), "fight_tutorial_rival", "battle.battle", null, true, null,
                            noOpCommandListener);
                    Player fakePlayer = new Player();
                    fakePlayer.mPlayerID = mRivalId;
                    fakePlayer.mImageBaseCacheKey = mRivalImageUrl;
                    fakePlayer.mUsername = mRivalName;
                    fakePlayer.mLevel = mRivalLevel;
                    fakePlayer.mClanSize = 1;
                    fakePlayer.mAttack = 0;
                    mTutorialFight = true;
                    // Marked as responded here because no callback will arrive for this result.
                    // The reveal then waits only for the doors.
                    mCommandResponded = true;

                    // The fake result goes into the same static field a real reply would use, so
                    // applyBattleResult treats both alike.
                    sCommandResult = BattleResult.createFake(fakePlayer);
                    applyBattleResult();
                    // Shows nothing yet unless the doors' closing callback has already set
                    // mClosingFinished.
                    showResultsIfReady();
                } else {
                    // The activity is handed over as a weak reference, and the replies come to
                    // this activity's onCommandSuccess or onCommandError.
                    new Command(new WeakReference(this), "fight", "battle.battle", Command.makeParams(mRivalId),
                            true, null, this);
                }

                // Start the door animation with both players' information after a short delay.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        PlayerStats player = GameState.getInstance().player;

                        // Set the player's information in the doors
                        mAttackDoorsView.open(player.player.mUsername, player.getLevel(),
                                player.player.mImageBaseCacheKey, player.player.mOutfitBaseCacheKey, mRivalName,
                                mRivalLevel, mRivalImageUrl, mRivalOutfit);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Don't replay the door animation when the activity is resumed again.
        mShowAnimation = false;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // Returns null for an unknown id. The can't-fight dialog receives this activity both as
        // context and as its second argument, and is also shown here directly.
        UncrashableDialog dialog = null;
        switch (id) {
            case (DIALOG_CANT_FIGHT): {
                dialog = new RivalCantAttackDialog(this, this);
                dialog.show();
                break;
            }
            case (DIALOG_OUT_OF_STAMINA): {
                dialog = new StaminaOutDialog(this);
                break;
            }
        }
        return dialog;
    }

    /**
     * Show the results of the battle if both the command has responded and the doors have closed
     */
    private void showResultsIfReady() {
        // Both flags are needed because the reply and the doors' closing callback can come in
        // either order. Whichever arrives second triggers the reveal.
        if (mCommandResponded && mClosingFinished) {
            if (mCommandFailed) {
                // the command failed and a dialog is shown instead, keep the results hidden
                mParentLayout.setVisibility(View.GONE);
            } else {
                // Command has responded, show the results and let the doors move away
                mParentLayout.setVisibility(View.VISIBLE);
                // After close(), the opening-finished callback hides the doors view.
                mAttackDoorsView.close();
            }
        }
    }

    /**
     * Hiding the doors view leaves the result layout in front.
     */
    @Override
    public void onAttackDoorsOpeningAnimationFinished(AttackDoorsView attackDoorsView) {
        // Let's hide the doors layout.
        mAttackDoorsView.setVisibility(View.GONE);
    }
    @Override
    public void onAttackDoorsClosingAnimationFinished(AttackDoorsView attackDoorsView) {
        // Records that the doors closed. If the reply has already come, this call reveals the
        // results.
        mClosingFinished = true;
        showResultsIfReady();
    }

    /**
     * User has elected to leave, just close out the activity
     */
    public void closeButtonOnClick(View target) {
        finish();
    }

    @Override
    public void onCommandError(CommandResponse commandResponse, String rawResponse, String errorTitle) {
        // Marked as responded so the reveal logic is not left waiting. Because mCommandFailed is
        // also set, the layout stays hidden.
        mCommandResponded = true;
        // A non-empty raw response is shown as the error text, in a dialog whose click finishes
        // the activity.
        if (!"".equals(rawResponse)) {
            mCommandFailed = true;
            mParentLayout.setVisibility(View.GONE);
            mAttackDoorsView.setVisibility(View.GONE);
            // The isFinishing checks keep dialogs from being shown on an activity that is already
            // closing.
            if (!isFinishing()) {
                ErrorDialogs.showErrorWithListener(rawResponse, this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AttackAnimationActivity.this.finish();
                    }
                });
            }
        } else {
            mParentLayout.setVisibility(View.GONE);
            mAttackDoorsView.setVisibility(View.GONE);
            mCommandFailed = true;
            // The reply's return value is read as a map. A reason of INSUFFICIENT_STAMINA leads to
            // the stamina dialog, and any other or absent reason leads to the can't-fight dialog.
            if (commandResponse != null && commandResponse.mReturnValue != null) {
                HashMap<String, Object> errorProperties = (HashMap<String, Object>) commandResponse.mReturnValue;
                if ("INSUFFICIENT_STAMINA".equals(errorProperties.get("reason"))) {
                    if (!isFinishing()) {
                        showDialog(DIALOG_OUT_OF_STAMINA);
                    }
                } else {
                    if (!isFinishing()) {
                        showDialog(DIALOG_CANT_FIGHT);
                    }
                }
            } else {
                // With no reply or no return value, the can't-fight dialog is used.
                mParentLayout.setVisibility(View.GONE);
                if (!isFinishing()) {
                    showDialog(DIALOG_CANT_FIGHT);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
	@Override
    public void onCommandSuccess(CommandResponse commandResponse) {
        mParentLayout.setVisibility(View.VISIBLE);
        // The "result" entry of the returned map is converted into a BattleResult by the
        // application's object mapper.
        HashMap<String, Object> returnValue = (HashMap<String, Object>) commandResponse.mReturnValue;

        // The local variable shares its name with the static field. It is parsed, initialised and
        // then published to the static field that applyBattleResult reads.
        BattleResult sCommandResult = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("result"),
                BattleResult.class);

        sCommandResult.init();
        AttackAnimationActivity.sCommandResult = sCommandResult;
        applyBattleResult();

        // Responded is set only after the result is applied, so a reveal triggered here finds the
        // views already filled.
        mCommandResponded = true;
        showResultsIfReady();

        // Report the completed jobs to the goal observers and clear them
        List<CcGoal> completedJobsSnapshot = new SnapshotList<CcGoal>(GameState.getInstance().completedJobs);
        List<CcGoal> itemsToRemove = new ArrayList<CcGoal>();
        // One GoalEvent instance is reused and overwritten for every goal. An observer must read
        // it during notifyObservers and not keep the reference.
        GoalEvent reusableEvent = new GoalEvent();
        for(CcGoal i : completedJobsSnapshot){
            reusableEvent.goal = i;
            reusableEvent.amount = 1;
            reusableEvent.completed = true;
            GoalEvents.mGoalObserverable.setChanged();
            GoalEvents.mGoalObserverable.notifyObservers(reusableEvent);
            itemsToRemove.add(i);
        }
        GameState.getInstance().completedJobs.removeAll(itemsToRemove);
    }


    /**
     * Chooses the rob or battle path from the runtime type of the static result. A BattleResult
     * clears mRobbing, and a RobResult sets it and stores the defender building id. Any other
     * value, null included, populates nothing but still marks the results applied.
     */
    private void applyBattleResult() {
        AbstractPvpResult result = (AbstractPvpResult) sCommandResult;

        if ( sCommandResult instanceof jp.talveren.rpgplus.data.BattleResult ) {
            mRobbing = false;
            populateResult(result);
        } else if (sCommandResult instanceof jp.talveren.rpgplus.data.RobResult ) {
            mRobbing = true;
            mDefenderBuildingId = ((RobResult)sCommandResult).mDefenderBuildingID;
            populateResult(result);
        }

        mResultsApplied = true;
    }

    /**
     * Fills every result view from one PvP result. It reads mRobbing to pick the detail block and
     * the button set, so applyBattleResult must settle that flag before calling here. View updates
     * are one-way: rows are hidden but never shown again, which relies on each instance populating
     * once.
     */
    private void populateResult(final AbstractPvpResult result) {
        Player attacker = result.mAttacker;
        Player defender = result.mDefender;

        //Robs and battles keep their details in different fields
        PvpDetails pvpDetails = null;

        // Robs and battles keep their details in separate fields of the result.
        if (mRobbing) {
            pvpDetails = result.mRobDetails;
        } else {
            pvpDetails = result.mBattleDetails;
        }

        // Create PvPPlayerSides for the two players involved.
        PvpPlayerSide attackerSide = new PvpPlayerSide(attacker, pvpDetails, true);
        PvpPlayerSide defenderSide = new PvpPlayerSide(defender, pvpDetails, false);

        long attackerMafiaSize = attackerSide.mafiaSize;
        long defenderMafiaSize = defenderSide.mafiaSize;

        if ( result.mSuccess ) {
            mRewardsHintTextView.setText(getResources().getString(R.string.rivals_attack_result_hint_good_job));
            mRewardsHintTitleTextView.setVisibility(View.GONE);
        } else {
            // On a loss, the hint blames mafia size only when the attacker's is strictly smaller,
            // for example 5 against 8. With equal sizes, such as 8 against 8, the power hint is
            // shown.
            if ( attackerMafiaSize < defenderMafiaSize ) {
                mRewardsHintTextView.setText(getResources().getString(R.string.rivals_attack_result_hint_subtitle_mafia));
                mRewardsHintTitleTextView.setText(getResources().getString(R.string.rivals_attack_result_hint_title_mafia));
            } else {
                mRewardsHintTextView.setText(getResources().getString(R.string.rivals_attack_result_hint_subtitle_power));
                mRewardsHintTitleTextView.setText(getResources().getString(R.string.rivals_attack_result_hint_title_power));
            }
        }

        //  Populate the panels of the player and the opponent
        mPlayerPanel.bind(this, attackerSide);
        mOpponentPanel.bind(this, defenderSide);

        //Calculate and display consumed explosives
        int consumedExplosivesDiff = 0;

        // The quantities of all items the attacker consumed are summed. For example, entries of 3
        // and 2 show "-5", while a null list or a total of zero hides the explosives row.
        List<PvpItem> consumedExplosivesList = pvpDetails.mAttackerConsumedItems;
        if (consumedExplosivesList != null) {
            for (PvpItem pvpItem : consumedExplosivesList) {
                consumedExplosivesDiff += pvpItem.mQuantity;
            }
        }

        if (consumedExplosivesDiff > 0) {
            mExplosivesTextView.setText("-" + consumedExplosivesDiff);
        } else {
            mExplosivesImageView.setVisibility(View.GONE);
            mExplosivesTextView.setVisibility(View.GONE);
        }

        //Best items of both sides
        final ArrayList<PvpItem> playerLootBoxes = pvpDetails.mAttackerBestItems;
        final ArrayList<PvpItem> opponentLootBoxes = pvpDetails.mDefenderBestItems;

        if (result.mSuccess) {
            mTitleTextView.setText(R.string.rivals_attack_result_title_won);

            //  Set the panel styles per pvp result
            mPlayerPanel.setBackgroundRes(R.drawable.panel_win);
            mOpponentPanel.setBackgroundRes(R.drawable.panel_lost);
            mPlayerItems.setBackgroundResource(R.drawable.panel_win);
            mOpponentItems.setBackgroundResource(R.drawable.panel_lost);

            // Format the money change
            String moneyString = mMoneyFormat == null ? String.valueOf(result.mAttackerMoneyChange) :
                    mMoneyFormat.format(result.mAttackerMoneyChange);
            mMoneyTextView.setText(moneyString);
            mXpTextView.setText(String.valueOf(result.mAttackerXpChange));

            // The respect and battle-point rows appear only for positive changes. A change of zero
            // or less hides both the text and the icon.
            if (result.mAttackerRespectChange > 0) {
                mRespectTextView.setText(String.valueOf(result.mAttackerRespectChange));
            } else {
                mRespectTextView.setVisibility(View.GONE);
                mRespectImageView.setVisibility(View.GONE);
            }

            if (result.mAttackerBattlePointChange > 0) {
                mBattlePointTextView.setText(String.valueOf(result.mAttackerBattlePointChange));
            } else {
                mBattlePointTextView.setVisibility(View.GONE);
                mBattlePointImageView.setVisibility(View.GONE);
            }

            // Captured once so that both phases of the database task see the same event.
            final GenericEvent event = GameState.getInstance().activeEvent;
            // Load the lockbox or loot items and the best items from the database
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                public static final int MAX_LOOT_NUM = 2;
                Item lockboxItem;
                // Sized to match MAX_LOOT_NUM. Unused slots stay null, and their image views are
                // hidden in onPostExecute.
                LootEntry[] loots = new LootEntry[2];

                @Override
                protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                    // A lockbox item is looked up only when an event is active, the lockbox count
                    // rose and the event type check passes. Otherwise the PvP loots are scanned,
                    // so a lockbox result shows no loot entries.
                    if (event != null && result.mAttackerLockboxChange > 0 && event.mEventType.equals("")) {
                        lockboxItem = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter,
                                event.mEventItemID);
                    } else if (result.mLootsPVP.size() > 0) {
                        int lootCount = 0;
                        for (ActionLoot loot : result.mLootsPVP) {
                            int lootId = loot.mLootId;
                            Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, lootId);
                            long quantity = loot.mQuantity;
                            // Entries with an id of zero, no database row or a quantity that is
                            // not positive are skipped, so the two views show the first two usable
                            // loots. Further usable loots are ignored.
                            if (lootId != 0 && item != null && quantity > 0L && lootCount < MAX_LOOT_NUM) {
                                // For example, loots with ids 0, 7, 9 and 4 and quantities 1, 2, 0
                                // and 1 put id 7 in slot 0 and id 4 in slot 1, provided both have
                                // database rows.
                                loots[lootCount] = new LootEntry(item, lootId, quantity);
                                lootCount++;
                            }
                        }
                    }
                    // Both adapters are filled for every outcome, and are then attached to the
                    // list views in onPostExecute.
                    mPlayerItemsAdapter.setItems(playerLootBoxes, databaseAdapter);
                    mOpponentItemsAdapter.setItems(opponentLootBoxes, databaseAdapter);
                }

                @Override
                protected final void onPostExecute() {
                    // This branch shows only the first lockbox view. The item lists are attached
                    // in both branches.
                    if (lockboxItem != null && lockboxItem.mId != 0) {
                        // The number shown is the lockbox change from the result, not a quantity
                        // read from the database.
                        mLockboxImageView.loadPath(ImagePaths.storeImagePath(lockboxItem));
                        mLockboxImageView.setVisibility(View.VISIBLE);
                        mLockboxTextView.setText(String.valueOf(result.mAttackerLockboxChange));
                        mPlayerItemListView.setAdapter(mPlayerItemsAdapter);
                        mOpponentItemListView.setAdapter(mOpponentItemsAdapter);
                    } else {
                        // Slot i of the loots array maps to image view i and text view i.
                        List<RPGPlusAsyncImageView> imageViews = Arrays.asList(mLockboxImageView, mLockboxImageView2);
                        List<TextView> textViews = Arrays.asList(mLockboxTextView, mLockboxTextView2);
                        for (int i = 0; i < 2; i++) {
                            LootEntry lootEntry = loots[i];
                            RPGPlusAsyncImageView imageView = imageViews.get(i);
                            TextView textView = textViews.get(i);
                            if (lootEntry == null) {
                                imageView.setVisibility(View.GONE);
                            } else {
                                // Items required by the active event get the event image
                                imageView.loadPath(event != null && (lootEntry.lootId == event.mRequirement1Id
                                        || lootEntry.lootId == event.mRequirement2Id)
                                        ? ImagePaths.storeItemOrBuildingPath(lootEntry.item, true)
                                        : ImagePaths.storeImagePath(lootEntry.item));
                                imageView.setVisibility(View.VISIBLE);
                                textView.setText(String.valueOf(lootEntry.quantity));
                            }
                        }
                        mPlayerItemListView.setAdapter(mPlayerItemsAdapter);
                        mOpponentItemListView.setAdapter(mOpponentItemsAdapter);
                    }
                }

                // Holds one usable loot for onPostExecute: the item row for the image, the id for
                // the event-requirement check, and the quantity shown.
                final class LootEntry {
                    public final Item item;
                    public int lootId;
                    public long quantity;

                    public LootEntry(Item item, int lootId, long quantity) {
                        this.item = item;
                        this.lootId = lootId;
                        this.quantity = quantity;
                    }
                }
            }.executeFor(this);

            // Stamina is shown only on a loss, where it displays the stamina change.
            mStaminaImageView.setVisibility(View.GONE);
            mStaminaTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setText(R.string.rivals_attack_result_title_lost);

            //  Set the panel styles per pvp result
            mPlayerPanel.setBackgroundRes(R.drawable.panel_lost);
            mOpponentPanel.setBackgroundRes(R.drawable.panel_win);

            mPlayerItems.setBackgroundResource(R.drawable.panel_lost);
            mOpponentItems.setBackgroundResource(R.drawable.panel_win);

            //  Re format the title if you lost
            mTitleTextView.setTextColor(0xFFFF0000);

            // Format the money change
            String moneyString = mMoneyFormat == null ? String.valueOf(result.mAttackerMoneyChange) :
                    mMoneyFormat.format(result.mAttackerMoneyChange);
            mMoneyTextView.setText(moneyString);
            mMoneyTextView.setTextColor(0xFFFF0000);

            // A loss shows only the money and stamina changes. The XP, respect and battle-point
            // rows are hidden.
            mXpImageView.setVisibility(View.GONE);
            mXpTextView.setVisibility(View.GONE);
            mRespectTextView.setVisibility(View.GONE);
            mRespectImageView.setVisibility(View.GONE);
            mBattlePointTextView.setVisibility(View.GONE);
            mBattlePointImageView.setVisibility(View.GONE);
            mStaminaTextView.setText(String.valueOf(result.mAttackerStaminaChange));

            // Load the best items from the database
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                @Override
                protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                    mPlayerItemsAdapter.setItems(playerLootBoxes, databaseAdapter);
                    mOpponentItemsAdapter.setItems(opponentLootBoxes, databaseAdapter);
                }

                @Override
                protected final void onPostExecute() {
                    mPlayerItemListView.setAdapter(mPlayerItemsAdapter);
                    mOpponentItemListView.setAdapter(mOpponentItemsAdapter);
                }
            }.executeFor(this);
        }

        // The tutorial fight hides the hint and the attack-again and rob buttons, leaving only
        // Done. A rob shows only the red rob-again button. A plain battle keeps the layout's
        // default buttons.
        if (mTutorialFight) {
            mRewardsHintTitleTextView.setVisibility(View.INVISIBLE);
            mRewardsHintTextView.setVisibility(View.INVISIBLE);
            findViewById(R.id.rivals_attack_result_rewards_hint_title_textview).setVisibility(View.INVISIBLE);
            findViewById(R.id.rivals_attack_result_attack_again_button).setVisibility(View.GONE);
            findViewById(R.id.rivals_attack_result_rob_button).setVisibility(View.GONE);
            findViewById(R.id.rivals_attack_result_rob_button_red).setVisibility(View.GONE);
            findViewById(R.id.rivals_attack_done_button).setVisibility(View.VISIBLE);
        } else if (mRobbing) {
            findViewById(R.id.rivals_attack_result_attack_again_button).setVisibility(View.GONE);
            findViewById(R.id.rivals_attack_result_rob_button).setVisibility(View.GONE);
            findViewById(R.id.rivals_attack_result_rob_button_red).setVisibility(View.VISIBLE);
            findViewById(R.id.rivals_attack_done_button).setVisibility(View.GONE);
        }
    }

    /**
     * Button on the screen to trigger the form to close and open up the next attack page.
     */
    public void attackAgainOnClick(View view) {

        // create a new instance of the activity to launch next
        Intent intent = new Intent();
        // The activity is relaunched for the same rival. The show-animation and rob extras are not
        // passed, so the new instance defaults to the animation and sends a fresh fight command.
        intent.setClass(this, AttackAnimationActivity.class);
        // FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new instance, so
        // its later setResult reaches the original caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        // pass extras along
        intent.putExtra(INTENT_EXTRA_RIVAL_ID, mRivalId);
        intent.putExtra(INTENT_EXTRA_RIVAL_IMAGE, mRivalImageUrl);
        intent.putExtra(INTENT_EXTRA_RIVAL_OUTFIT, mRivalOutfit);
        intent.putExtra(INTENT_EXTRA_RIVAL_NAME, mRivalName);
        intent.putExtra(INTENT_EXTRA_RIVAL_LEVEL, mRivalLevel);
        intent.putExtra(INTENT_EXTRA_RIVAL_FROM_MORE, mFromMore);
        startActivity(intent);

        // Zero transition animations on both sides of finish make the swap to the new instance
        // appear seamless.
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Returns RESULT_FINISH with type code 17 and the rival id, for the caller to act on.
     */
    public void robRivalOnClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("jp.talveren.rpgplus.extras.type", 17);
        intent.putExtra("jp.talveren.rpgplus.extras.rivalId", mRivalId);
        setResult(RESULT_FINISH, intent);
        finish();
    }

    /**
     * Returns RESULT_FINISH with type code 24 and the defender building id, which
     * applyBattleResult stored from a rob result.
     */
    public void robRivalAgainOnClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("jp.talveren.rpgplus.extras.type", 24);
        intent.putExtra("jp.talveren.rpgplus.extras.rival.building.Id", mDefenderBuildingId);
        setResult(RESULT_FINISH, intent);
        finish();
    }

    public void doneOnClick(View v) {
        finish();
    }

    /**
     * Opens the help screen and passes the PvP help URL from the shared game properties under a
     * fixed extra key.
     */
    public void onHelpClick(View view) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("http://www.lorsarix.com/cc-mobile/index.html",
                GameState.getInstance().sharedGameProperties.pvpHelpUrl);
        startActivity(intent);
    }
}
