/*
 * Shows the outcome of a world domination player-versus-player attack or rob in a dialog. The
 * constructor inflates the layout, caches the result widgets in fields and wires the close, help,
 * flip and attack-again buttons. It then stores the result in the static sCommandResult and calls
 * populateResult. populateResult picks the rewards hint from the battle details and hands the
 * outfits, item lists and players to an AttackResultLoadTask, which reads the database and fills
 * the cached widgets and the two RivalItemsAdapter instances. The attack-again handler expects the
 * hosting activity to be a WorldDominationBattleListActivity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.AbstractPvpResult;
import jp.talveren.rpgplus.data.BattleResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.PvpItem;
import jp.talveren.rpgplus.data.RobResult;
import jp.talveren.rpgplus.game.activities.world.WorldDominationActivity;
import jp.talveren.rpgplus.game.activities.world.WorldDominationBattleListActivity;
import jp.talveren.rpgplus.game.ui.widget.AttackDoorsView;
import jp.talveren.uilib.button.OnOneOffClickListener;
import jp.talveren.uilib.button.StyleableButton;

/**
 * Implements the doors animation listener so it can register itself on attackDoorsView, but both
 * callbacks are empty, so finishing an animation changes nothing here.
 */
public final class AttackResultDialog extends BaseDialog implements AttackDoorsView.OnAttackDoorsAnimationFinishedListener {

    /**
     * These widget fields are package-private because AttackResultLoadTask writes into them
     * directly in onPostExecute, so they must be looked up in the constructor before
     * populateResult starts that task.
     */
    ImageView worldImageView;
    TextView worldTextView;
    TextView titleTextView;
    TextView moneyTextView;
    ImageView xpImageView;
    TextView xpTextView;
    ImageView staminaImageView;
    TextView staminaTextView;
    ImageView respectImageView;
    TextView respectTextView;
    ImageView battlePointImageView;
    TextView battlePointTextView;
    RPGPlusAsyncImageView lootImageView;
    RPGPlusAsyncImageView lockboxImageView;
    ListView playerItemList;
    ListView opponentItemList;
    View playerItems;
    View opponentItems;
    private TextView rewardsHintTextView;
    private TextView rewardsHintTitleTextView;
    private StyleableButton playerViewItemsButton;
    private StyleableButton playerBackButton;
    private StyleableButton opponentViewItemsButton;
    private StyleableButton opponentBackButton;
    private View playerAttackResults;
    private View opponentAttackResults;
    private View parentLayout;
    private AttackDoorsView attackDoorsView;
    /**
     * Decides at construction whether attackDoorsView or parentLayout is the visible one; exactly
     * one of the two is shown.
     */
    private boolean showDoors = false;
    /**
     * Set from the runtime type of the result before populateResult runs, because the load task
     * reads it to choose rob or battle details and to swap the action buttons.
     */
    boolean isRob = false;
    /**
     * Created only if the activity is still reachable during construction; the load task fills
     * them and then attaches them to the two list views.
     */
    RivalItemsAdapter playerItemsAdapter;
    RivalItemsAdapter opponentItemsAdapter;
    /**
     * A weak reference so the open dialog does not keep the activity from being collected; every
     * use re-reads it and checks for null.
     */
    final WeakReference<Activity> mActivity;
    private final BattleResult mBattleResult;
    private final String mAttackType;
    /**
     * Static, so it holds the result of the most recently constructed dialog and each new instance
     * overwrites it.
     */
    public static AbstractActionResult sCommandResult;

    /**
     * Built here from the two result containers and bound to attacker and defender data only in
     * the load task's onPostExecute.
     */
    PvpPlayerViewHolder playerPanel;
    PvpPlayerViewHolder opponentPanel;

    public AttackResultDialog(final Activity activity, final BattleResult result, final String attackType) {
        super(activity, R.style.Theme_Translucent_Dim);

        mBattleResult = result;
        mActivity = new WeakReference<>(activity);
        mAttackType = attackType;
        setContentView(R.layout.world_domination_attack_result_dialog);
        parentLayout = findViewById(R.id.parent_layout);
        attackDoorsView = (AttackDoorsView)findViewById(R.id.adv_attack_doors);
        attackDoorsView.listener = this;
        titleTextView = (TextView) findViewById(R.id.rival_attack_result_title_textview);

        worldImageView = (ImageView) findViewById(R.id.rival_attack_result_world_imageview);
        worldTextView = (TextView) findViewById(R.id.rival_attack_result_world_textview);

        moneyTextView = (TextView) findViewById(R.id.rival_attack_result_money_textview);

        xpImageView = (ImageView) findViewById(R.id.rival_attack_result_xp_imageview);
        xpTextView = (TextView) findViewById(R.id.rival_attack_result_xp_textview);

        staminaImageView = (ImageView) findViewById(R.id.rival_attack_result_stamina_imageview);
        staminaTextView = (TextView) findViewById(R.id.rival_attack_result_stamina_textview);

        respectImageView = (ImageView) findViewById(R.id.rival_attack_result_respect_imageview);
        respectTextView = (TextView) findViewById(R.id.rival_attack_result_respect_textview);

        battlePointImageView = (ImageView) findViewById(R.id.rival_attack_result_battlepoint_imageview);
        battlePointTextView = (TextView) findViewById(R.id.rival_attack_result_battlepoint_textview);

        lootImageView = (RPGPlusAsyncImageView) findViewById(R.id.rival_attack_get_loot_imageview);
        lockboxImageView = (RPGPlusAsyncImageView) findViewById(R.id.rival_attack_result_lockbox_imageview);
        rewardsHintTextView = (TextView) findViewById(R.id.rivals_attack_result_rewards_hint_textview);
        rewardsHintTitleTextView = (TextView) findViewById(R.id.rivals_attack_result_rewards_hint_title_textview);

        playerItems = findViewById(R.id.player_items);
        opponentItems = findViewById(R.id.opponent_items);
        // Both item containers use the same item_listview id, so each lookup is scoped to its own
        // container to get two distinct lists.
        playerItemList = (ListView) playerItems.findViewById(R.id.item_listview);
        opponentItemList = (ListView) opponentItems.findViewById(R.id.item_listview);
        playerViewItemsButton = (StyleableButton) findViewById(R.id.player_view_items_button);
        playerBackButton = (StyleableButton) findViewById(R.id.player_back_button);
        opponentViewItemsButton = (StyleableButton) findViewById(R.id.opponent_view_items_button);
        opponentBackButton = (StyleableButton) findViewById(R.id.opponent_back_button);
        playerAttackResults = findViewById(R.id.player_attack_results);
        opponentAttackResults = findViewById(R.id.opponent_attack_results);

        playerPanel = new PvpPlayerViewHolder(playerAttackResults);
        opponentPanel = new PvpPlayerViewHolder(opponentAttackResults);

        // Read once into a local so the reference cannot be cleared between the null check and the
        // adapter creation.
        Activity currentActivity = mActivity.get();
        if (currentActivity != null) {
            playerItemsAdapter = new RivalItemsAdapter(currentActivity);
            opponentItemsAdapter = new RivalItemsAdapter(currentActivity);
        }

        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
        findViewById(R.id.rival_attack_result_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHelpClick(v);
            }
        });

        // One listener per side toggles between that side's results panel and its item list; it is
        // attached to both the view-items and back buttons so either one flips the same pair.
        FlipClickListener playerFlipListener = new FlipClickListener(getContext(), playerAttackResults, playerItems,
                playerViewItemsButton, playerBackButton);
        FlipClickListener opponentFlipListener = new FlipClickListener(getContext(), opponentAttackResults, opponentItems,
                opponentViewItemsButton, opponentBackButton);
        playerViewItemsButton.setOnClickListener(playerFlipListener);
        playerBackButton.setOnClickListener(playerFlipListener);
        opponentViewItemsButton.setOnClickListener(opponentFlipListener);
        opponentBackButton.setOnClickListener(opponentFlipListener);

        if (showDoors) {
            attackDoorsView.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.GONE);
        } else {
            attackDoorsView.setVisibility(View.GONE);
            parentLayout.setVisibility(View.VISIBLE);
        }

        // The runtime type decides isRob before populateResult is called; a null result matches
        // neither branch and leaves the result widgets unfilled.
        sCommandResult = result;
        AbstractPvpResult pvpResult = (AbstractPvpResult) sCommandResult;
        if (sCommandResult instanceof BattleResult) {
            isRob = false;
            populateResult(pvpResult);
        } else if (sCommandResult instanceof RobResult) {
            isRob = true;
            populateResult(pvpResult);
        }

        Button attackAgainBtn = (Button) findViewById(R.id.rivals_attack_result_attack_again_button);
        // Whatever branch runs, the handler ends by dismissing this dialog and returning false.
        attackAgainBtn.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public boolean onOneClick(View v) {
                if (mActivity.get() != null) {
                    // Casts the activity without a type check, so this dialog must be opened from
                    // a WorldDominationBattleListActivity.
                    WorldDominationBattleListActivity activity = (WorldDominationBattleListActivity) mActivity.get();
                    String defenderId = mBattleResult.mDefender.mPlayerID;
                    String attackType = mAttackType;
                    activity.refreshBattleList();
                    long requiredStamina;
                    // The cost depends on the attack type string: for example
                    // "power_attack_player" uses the power attack health cost, and any other value
                    // uses the normal attack health cost.
                    if (attackType.equals("power_attack_player")) {
                        requiredStamina = GameState.getInstance().worldDominationDetails.mEvent.mPowerAttackPlayerHealthCost;
                    } else {
                        requiredStamina = GameState.getInstance().worldDominationDetails.mEvent.mAttackPlayerHealthCost;
                    }
                    // The check is strictly less than, so with a cost of 10, health 9 opens the
                    // add-health dialog while health 10 goes on to attack.
                    if (GameState.getInstance().player.healthRegen.getCurrentHealth() < requiredStamina) {
                        // open need stamina dialog
                        Dialog addHealthDialog = new AddHealthDialog(activity);
                        addHealthDialog.setOnDismissListener(activity.resetFlagListener);
                        addHealthDialog.show();
                    } else if ((activity.opponentGuild != null) && (activity.opponentGuild.mWar != null)) {
                        // Attack the same defender again
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("gvg_war_id", activity.opponentGuild.mWar.mGvGWarId);
                        params.put("defender_id", defenderId);
                        // The same parameters are passed twice, once through Command.makeParams
                        // and once serialized to JSON.
                        String paramsJson = WorldDominationActivity.serializeMap(params);
                        new Command(new WeakReference(activity), attackType,
                                "worlddomination.worlddomination", Command.makeParams(params),
                                true, paramsJson, activity);
                        // The wait dialog is shown right after the Command is created for the same
                        // defender and attack type.
                        WaitProgressDialog.showDialog(activity);
                    }
                }
                dismiss();
                return false;
            }
        });
    }

    /**
     * Sets the rewards hint from the battle details, then starts the database load that fills the
     * rest of the dialog; it does not set the widgets itself.
     */
    private void populateResult(final AbstractPvpResult result) {
        final Player attacker = result.mAttacker;
        final Player defender = result.mDefender;
        final PlayerOutfit attackerOutfit = new PlayerOutfit(attacker.mOutfitBaseCacheKey);
        final PlayerOutfit defenderOutfit = new PlayerOutfit(defender.mOutfitBaseCacheKey);
        final GenericEvent event = GameState.getInstance().activeEvent;
        final List<PvpItem> attackerItems;
        final List<PvpItem> defenderItems;
        // Without battle details both item lists stay empty and the hint texts keep their layout
        // values.
        if (result.mBattleDetails != null) {
            attackerItems = result.mBattleDetails.mAttackerBestItems;
            defenderItems = result.mBattleDetails.mDefenderBestItems;

            PvpPlayerSide attackerSide = new PvpPlayerSide(attacker, result.mBattleDetails, true);
            PvpPlayerSide defenderSide = new PvpPlayerSide(defender, result.mBattleDetails, false);
            // The sides are built here only to compare mafia sizes for the hint on a loss.
            long attackerMafia = attackerSide.mafiaSize;
            long defenderMafia = defenderSide.mafiaSize;

            Resources resources = rewardsHintTextView.getResources();
            // A win shows the good-job hint and hides its title; a loss with a smaller mafia, such
            // as 5 against 8, shows the mafia hint, and a loss with an equal or larger mafia shows
            // the power hint.
            if (result.mSuccess) {
                rewardsHintTextView.setText(resources.getString(R.string.rivals_attack_result_hint_good_job));
                rewardsHintTitleTextView.setVisibility(View.GONE);
            } else if (attackerMafia < defenderMafia) {
                rewardsHintTextView.setText(resources.getString(R.string.rivals_attack_result_hint_subtitle_mafia));
                rewardsHintTitleTextView.setText(resources.getString(R.string.rivals_attack_result_hint_title_mafia));
            } else {
                rewardsHintTextView.setText(resources.getString(R.string.rivals_attack_result_hint_subtitle_power));
                rewardsHintTitleTextView.setText(resources.getString(R.string.rivals_attack_result_hint_title_power));
            }
        } else {
            attackerItems = new ArrayList<PvpItem>();
            defenderItems = new ArrayList<PvpItem>();
        }

        // requireNonNull throws at once if no database agent is available rather than handing null
        // to the task.
        DatabaseAgent database = Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent());
        AttackResultLoadTask loadTask = new AttackResultLoadTask(this, database, attackerOutfit,
                defenderOutfit, result, event, attackerItems, defenderItems, attacker, defender);
        loadTask.executeFor(this);
    }

    /**
     * Does nothing if the activity has gone; otherwise builds the alert on a themed wrapper of the
     * activity, with an OK button that only dismisses it.
     */
    public void onHelpClick(View view) {
        if (mActivity.get() != null) {
            Resources res = view.getResources();
            AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(mActivity.get(),
                    R.style.Theme_Translucent_Alert));
            builder.setTitle(res.getString(R.string.attack_help_title))
                    .setMessage(res.getString(R.string.attack_help_message))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Intentionally empty; the dialog does not react to the doors animation ending.
     */
    @Override
    public void onAttackDoorsOpeningAnimationFinished(AttackDoorsView view) {

    }

    @Override
    public void onAttackDoorsClosingAnimationFinished(AttackDoorsView view) {

    }
}
