/*
 * Shows the outcome of a hate-and-revenge battle, either by fetching it from the server behind a
 * door animation or by showing a BattleRecord passed in directly. In request mode onCreate reads
 * the rival's details from the intent, opens the doors, and asks HateAndRevengeResultUseCase for
 * the result; the result or error callback and the doors' closing callback each set a flag, and
 * showResultIfReady acts only once both have fired. populateResultViews fills the attacker and
 * defender panels, the win or loss headline, the reward rows and the stamina cost, then loads both
 * portraits in a database task. Closing after a won request returns the opponent id and hate
 * points to the caller.
 */
package jp.talveren.rpgplus.common.hateandrevenge.result;

import static unnamed.ResourceLookup.colorClass;
import static unnamed.ResourceLookup.drawableClass;
import static unnamed.ResourceLookup.getResourceId;
import static unnamed.ResourceLookup.idClass;
import static unnamed.ResourceLookup.layoutClass;
import static unnamed.ResourceLookup.stringClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.hateandrevenge.HateAndRevengeHelpActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;
import jp.talveren.rpgplus.game.ui.widget.AttackDoorsView;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.ApeDialogLauncher;
import unnamed.GameState;
import unnamed.HateActions;
import unnamed.BattleRecord;
import unnamed.ImagePaths;
import unnamed.NumberFormatter;
import unnamed.PlayerStats;

public class HateAndRevengeResultActivity extends CCActivity implements View.OnClickListener, HateAndRevengeResultUseCase.ResultReceiver, AttackDoorsView.OnAttackDoorsAnimationFinishedListener {

  /**
   * Extra keys written by createRequestIntent and launchResult and read back in onCreate.
   */
  public static final String INTENT_IS_REQUEST_COMMAND = "is_request_command";
  public static final String INTENT_METHOD_NAME = "method_name";
  public static final String INTENT_OPPONENT_ID = "opponent_id";
  public static final String INTENT_ALTERNATIVE_ID = "alternative_id";
  public static final String INTENT_RIVAL_NAME = "rival_name";
  public static final String INTENT_RIVAL_LEVEL = "rival_level";
  public static final String INTENT_RIVAL_AVATAR = "rival_avatar";
  public static final String INTENT_RIVAL_OUTFIT = "rival_outfit";
  public static final String INTENT_RESULT = "result";
  /**
   * The doors view covers the result layout while a request is in flight; only one of the two is
   * visible at a time.
   */
  private AttackDoorsView attackDoorsView;
  private View resultLayout;
  private View closeButton;
  private View helpButton;
  /**
   * True when the result must be fetched, false when a BattleRecord came in the intent; it also
   * decides the money and respect rows, the attack-again button and what closing returns.
   */
  private boolean isRequestCommand;
  private String methodName;
  private String opponentId;
  private String alternativeId;
  private String rivalName;
  private int rivalLevel;
  private String rivalAvatar;
  private String rivalOutfit;

  private HateAndRevengeResultUseCase resultUseCase;
  /**
   * resultReady and animationClosed are the two halves of the gate in showResultIfReady;
   * resultFailed picks which branch it takes.
   */
  private boolean resultReady;
  private boolean resultFailed;
  private boolean animationClosed;
  /**
   * Null until receiveResultData stores a record; populateResultViews and the close handler read
   * it.
   */
  private BattleRecord resultData;

  /**
   * Builds the request-mode intent without starting it, so the caller chooses how to launch it;
   * the 302 result set on close only reaches a caller that started it for a result.
   */
  public static Intent createRequestIntent(Activity activity, String methodName, String opponentId, String alternativeId, String rivalName, int rivalLevel, String rivalAvatar, String rivalOutfit) {
    Intent intent = new Intent();
    intent.setClass(activity, HateAndRevengeResultActivity.class);
    intent.putExtra(INTENT_IS_REQUEST_COMMAND, true);
    intent.putExtra(INTENT_METHOD_NAME, methodName);
    intent.putExtra(INTENT_OPPONENT_ID, opponentId);
    intent.putExtra(INTENT_ALTERNATIVE_ID, alternativeId);
    intent.putExtra(INTENT_RIVAL_NAME, rivalName);
    intent.putExtra(INTENT_RIVAL_LEVEL, rivalLevel);
    intent.putExtra(INTENT_RIVAL_AVATAR, rivalAvatar);
    intent.putExtra(INTENT_RIVAL_OUTFIT, rivalOutfit);
    return intent;
  }

  /**
   * Starts the screen in display mode; onCreate reads the record back with getSerializableExtra,
   * so it travels as a Serializable extra.
   */
  public static void launchResult(Context context, BattleRecord resultABi) {
    Intent intent = new Intent();
    intent.setClass(context, HateAndRevengeResultActivity.class);
    intent.putExtra(INTENT_IS_REQUEST_COMMAND, false);
    intent.putExtra(INTENT_RESULT, resultABi);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout and every view id are resolved by name at run time through getResourceId.
    setContentView(getResourceId(layoutClass, "hate_and_revenge_result"));
    resultLayout = findViewById(getResourceId(idClass, "result_layout"));
    attackDoorsView = (AttackDoorsView) findViewById(getResourceId(idClass, "adv_attack_doors"));
    // Set before any animation starts so both door callbacks reach this activity.
    attackDoorsView.listener = this;
    closeButton = findViewById(getResourceId(idClass, "close_button"));
    helpButton = findViewById(getResourceId(idClass, "help_button"));

    final Intent intent = getIntent();
    isRequestCommand = intent.getBooleanExtra(INTENT_IS_REQUEST_COMMAND, false);
    // The doors start opening before the fetch, so a response that comes back first waits on
    // animationClosed instead of being drawn at once.
    if (isRequestCommand) {
      methodName = intent.getStringExtra(INTENT_METHOD_NAME);
      opponentId = intent.getStringExtra(INTENT_OPPONENT_ID);
      alternativeId = intent.getStringExtra(INTENT_ALTERNATIVE_ID);
      rivalName = intent.getStringExtra(INTENT_RIVAL_NAME);
      rivalLevel = intent.getIntExtra(INTENT_RIVAL_LEVEL, 0);
      rivalAvatar = intent.getStringExtra(INTENT_RIVAL_AVATAR);
      rivalOutfit = intent.getStringExtra(INTENT_RIVAL_OUTFIT);
      showAttackAnimation();
      resultUseCase = new HateAndRevengeResultUseCase(new WeakReference<>(this));
      resultUseCase.fetchResult(new WeakReference<>(this), opponentId, alternativeId, methodName);
    } else {
      // Display mode: the rival fields come from the record's defender, and the doors are hidden
      // with the result drawn straight away.
      final BattleRecord result = (BattleRecord) intent.getSerializableExtra(INTENT_RESULT);
      rivalName = result.defenderUsername;
      rivalLevel = result.defenderLevel;
      rivalAvatar = result.defenderImageCacheKey;
      rivalOutfit = result.defenderImageCacheKey;
      // Reused for its button setup; its own showResultIfReady call does nothing here because
      // animationClosed is still false, so the views are filled directly below.
      receiveResultData(result);
      populateResultViews();
      attackDoorsView.setVisibility(View.GONE);
      resultLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    // Only a won request reports back, with result code 302, the opponent's id under "remove_id"
    // and the attacker's hate points; display mode and losses just finish.
    if (v == closeButton) {
      if (isRequestCommand && resultData.playerWon) {
        Intent intent = new Intent();
        intent.putExtra("remove_id", opponentId);
        intent.putExtra("hate_point", resultData.attackerHatePoint);
        setResult(302, intent);
      }
      finish();
    } else if (v == helpButton) {
      Intent helpIntent = new Intent();
      helpIntent.setClass(this, HateAndRevengeHelpActivity.class);
      helpIntent.putExtra("help_url", GameState.getInstance().sharedGameProperties.hateAndRevengeBattleUrl);
      startActivity(helpIntent);
    }
  }

  @Override
  public void receiveResultData(BattleRecord resultData) {
    resultReady = true;
    resultFailed = false;
    this.resultData = resultData;
    closeButton.setOnClickListener(this);
    // With no help URL configured the button is removed rather than left without a listener.
    if (GameState.getInstance().sharedGameProperties.hateAndRevengeBattleUrl.isEmpty()) {
      helpButton.setVisibility(View.GONE);
    } else {
      helpButton.setOnClickListener(this);
    }
    showResultIfReady();
  }

  @Override
  public void receiveError() {
    resultReady = true;
    resultFailed = true;
    showResultIfReady();
  }

  @Override
  public void onAttackDoorsOpeningAnimationFinished(AttackDoorsView attackDoorsView) {
    attackDoorsView.setVisibility(View.GONE);
  }

  @Override
  public void onAttackDoorsClosingAnimationFinished(AttackDoorsView attackDoorsView) {
    animationClosed = true;
    showResultIfReady();
  }

  /**
   * Hides the results and shows the doors, then after 100 ms opens them with both fighters' names,
   * levels and images, using a Handler bound to the calling thread's looper; the rival outfit
   * argument is passed as null.
   */
  private void showAttackAnimation() {
    resultLayout.setVisibility(View.GONE);
    attackDoorsView.setVisibility(View.VISIBLE);
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        PlayerStats model = GameState.getInstance().player;
        attackDoorsView.open(model.player.mUsername, model.getLevel(), model.player.mImageBaseCacheKey, model.player.mOutfitBaseCacheKey, rivalName, rivalLevel, rivalAvatar, null);
      }
    }, 100);
  }

  // Results are shown only once both the server response and the door animation are done.
  private void showResultIfReady() {
    // Either order works: if the response comes first, resultReady is set and this returns; the
    // later closing callback sets animationClosed, calls in again, and the result is drawn before
    // close() runs.
    if (resultReady && animationClosed) {
      if (resultFailed) {
        attackDoorsView.close();
      } else {
        populateResultViews();
        resultLayout.setVisibility(View.VISIBLE);
        attackDoorsView.close();
      }
    }
  }

  /**
   * Reads resultData throughout, so it must run only after a record has been stored.
   */
  private void populateResultViews() {
    Resources resources = getResources();
    final View attackerResults = findViewById(getResourceId(idClass, "player_attack_results"));
    final View defenderResults = findViewById(getResourceId(idClass, "opponent_attack_results"));

    CustomTextView name = (CustomTextView) attackerResults.findViewById(getResourceId(idClass, "name"));
    name.setText(resultData.attackerUsername);
    CustomTextView level = (CustomTextView) attackerResults.findViewById(getResourceId(idClass, "level"));
    level.setText(String.valueOf(resultData.attackerLevel));
    CustomTextView attdef = (CustomTextView) attackerResults.findViewById(getResourceId(idClass, "attdef"));
    attdef.setText(NumberFormatter.format(resultData.attackerAttack));
    CustomTextView itemBonus = (CustomTextView) attackerResults.findViewById(getResourceId(idClass, "item_bonus"));
    // Fractions are scaled by 100 and floored to whole percents, so an attack bonus of 0.257 shows
    // "25%".
    itemBonus.setText(NumberFormatter.format((long) (int) Math.floor(resultData.attackerAttackBonus * 100f)) + "%");
    CustomTextView randomBonus = (CustomTextView) attackerResults.findViewById(getResourceId(idClass, "random_bonus"));
    randomBonus.setText(NumberFormatter.format((long) (int) Math.floor(resultData.attackerRandomBonus * 100f)) + "%");
    CustomTextView retryBonus = (CustomTextView) attackerResults.findViewById(getResourceId(idClass, "retry_bonus"));
    retryBonus.setText(NumberFormatter.format((long) (int) Math.floor(resultData.attackerRetryBonus * 100f)) + "%");
    CustomTextView teamEquipBonus = (CustomTextView) attackerResults.findViewById(getResourceId(idClass, "team_equip_bonus"));
    // Team equipment bonuses keep one decimal instead: 0.257 shows "25.7%".
    teamEquipBonus.setText(String.format("%.1f%%", resultData.attackerTeamEquipAttackBonus * 100f));
    CustomTextView mafiaAttdef = (CustomTextView) attackerResults.findViewById(getResourceId(idClass, "mafia_attdef_value"));
    mafiaAttdef.setText(NumberFormatter.format(resultData.attackerAttackTotal));

    // The defender panel reuses the same child ids as the attacker panel, with the icon and label
    // swapped to defense.
    ImageView mafiaAttdefImage = (ImageView) defenderResults.findViewById(getResourceId(idClass, "mafia_attdef_image"));
    mafiaAttdefImage.setImageResource(getResourceId(drawableClass, "icon_defense"));
    name = (CustomTextView) defenderResults.findViewById(getResourceId(idClass, "name"));
    name.setText(resultData.defenderUsername);
    level = (CustomTextView) defenderResults.findViewById(getResourceId(idClass, "level"));
    level.setText(String.valueOf(resultData.defenderLevel));
    CustomTextView attdefText = (CustomTextView) defenderResults.findViewById(getResourceId(idClass, "attdef_textview"));
    attdefText.setText(resources.getString(getResourceId(stringClass, "hate_and_revenge_result_defense")));
    attdef = (CustomTextView) defenderResults.findViewById(getResourceId(idClass, "attdef"));
    attdef.setText(NumberFormatter.format(resultData.defenderDefense));
    itemBonus = (CustomTextView) defenderResults.findViewById(getResourceId(idClass, "item_bonus"));
    itemBonus.setText(NumberFormatter.format((long) (int) Math.floor(resultData.defenderDefenseBonus * 100f)) + "%");
    teamEquipBonus = (CustomTextView) defenderResults.findViewById(getResourceId(idClass, "team_equip_bonus"));
    teamEquipBonus.setText(String.format("%.1f%%", resultData.defenderTeamEquipDefenseBonus * 100f));
    mafiaAttdef = (CustomTextView) defenderResults.findViewById(getResourceId(idClass, "mafia_attdef_value"));
    mafiaAttdef.setText(NumberFormatter.format(resultData.defenderDefenseTotal));

    // Random and retry bonuses are attacker-only; INVISIBLE rather than GONE keeps their space in
    // the defender panel's layout.
    defenderResults.findViewById(getResourceId(idClass, "random_bonus")).setVisibility(View.INVISIBLE);
    defenderResults.findViewById(getResourceId(idClass, "retry_bonus")).setVisibility(View.INVISIBLE);
    defenderResults.findViewById(getResourceId(idClass, "random_bonus_textview")).setVisibility(View.INVISIBLE);
    defenderResults.findViewById(getResourceId(idClass, "retry_bonus_textview")).setVisibility(View.INVISIBLE);

    // isVictory is true when playerWon matches being the first attacker: roleType 1 with a win
    // gives true, and any other roleType with a loss also gives true, putting "panel_win" on the
    // attacker side.
    boolean isFirstAttack = resultData.roleType == 1;
    boolean isVictory = isFirstAttack && resultData.playerWon || !isFirstAttack && !resultData.playerWon;

    ImageView bg = (ImageView) attackerResults.findViewById(getResourceId(idClass, "background"));
    String attBg = isVictory ? "panel_win" : "panel_lost";
    bg.setImageResource(getResourceId(drawableClass, attBg));
    bg = (ImageView) defenderResults.findViewById(getResourceId(idClass, "background"));
    String defBg = isVictory ? "panel_lost" : "panel_win";
    bg.setImageResource(getResourceId(drawableClass, defBg));

    CustomTextView title = (CustomTextView) findViewById(getResourceId(idClass, "title"));
    CustomTextView resultRewardsTitle = (CustomTextView) findViewById(getResourceId(idClass, "result_rewards_title"));
    CustomTextView resultRewardsDescription = (CustomTextView) findViewById(getResourceId(idClass, "result_rewards_description"));
    View attackAgainButton = findViewById(getResourceId(idClass, "attack_again_button"));
    View titlesIcon = findViewById(getResourceId(idClass, "chain_icon"));

    // A win shows the first-attack title when battleType equals FIRST_ATTACK's value and the
    // revenge title otherwise, plus the chain count and chain icon, and removes the attack-again
    // button.
    if (resultData.playerWon) {
      int stringId;
      stringId = getResourceId(stringClass, (resultData.battleType == HateActions.ActionType.FIRST_ATTACK.value) ? "rivals_attack_result_title_won" : "hate_and_revenge_result_title_revenged");
      title.setText(resources.getString(stringId));
      title.setTextColor(resources.getColor(getResourceId(colorClass, "hr_positive")));

      resultRewardsTitle.setText(resources.getString(getResourceId(stringClass, "hate_and_revenge_result_win_hate_chain"), resultData.chain));
      titlesIcon.setVisibility(View.VISIBLE);
      resultRewardsDescription.setText(resources.getString(getResourceId(stringClass, "hate_and_revenge_result_win_description")));
      attackAgainButton.setVisibility(View.GONE);
    } else {
      title.setText(resources.getString(getResourceId(stringClass, "rivals_attack_result_title_lost")));
      title.setTextColor(resources.getColor(getResourceId(colorClass, "hr_negative")));

      // The next retry bonus is floored to a whole percent, so 0.25 appears as 25 in the retry
      // text.
      int percentage = (int) Math.floor(resultData.nextRetryBonus * 100f);
      resultRewardsTitle.setText(resources.getString(getResourceId(stringClass, "hate_and_revenge_result_lose_retry_bonus"), percentage));
      resultRewardsDescription.setText(resources.getString(getResourceId(stringClass, "hate_and_revenge_result_lose_description")));
      attackAgainButton.setVisibility(isRequestCommand ? View.VISIBLE : View.INVISIBLE);
      // The button is only made visible in request mode, the only mode that creates resultUseCase.
      attackAgainButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PlayerStats playerModel = GameState.getInstance().player;
          // A retry costs the same stamina as this attack; if the player has less, the dialog
          // opens and nothing is fetched.
          if (resultData.attackerStaminaConsumed > playerModel.getCurrentStamina()) {
            ApeDialogLauncher.showApeDialog(HateAndRevengeResultActivity.this);
          } else {
            // Both gate flags are cleared first so the new response waits for the new door
            // animation before anything is redrawn.
            resultReady = animationClosed = false;
            showAttackAnimation();
            resultUseCase.fetchResult(new WeakReference<>(HateAndRevengeResultActivity.this), opponentId, alternativeId, methodName);
          }
        }
      });
      titlesIcon.setVisibility(View.GONE);
      // Losses in a first attack or an alternative revenge hide the retry text and the button,
      // overriding the visibility set above.
      if (resultData.battleType == HateActions.ActionType.FIRST_ATTACK.value || resultData.battleType == HateActions.ActionType.ALTERNATIVE_REVENGE.value) {
        resultRewardsTitle.setVisibility(View.INVISIBLE);
        resultRewardsDescription.setVisibility(View.INVISIBLE);
        attackAgainButton.setVisibility(View.INVISIBLE);
      }
    }

    // Every reward row starts removed and each is shown only when its value applies, so rows never
    // carry over between retries.
    hideViews("result_money_icon", "result_money", "result_respect_icon", "result_respect", "result_hatepoint_icon", "result_hatepoint",
        "result_loot_icon", "result_loot_quantity", "result_stamina", "result_stamina_icon", "result_first_strike_bonus");
    // Money and respect appear only in request mode; hate points, loot, stamina and first strike
    // are shown in both modes.
    if (isRequestCommand && resultData.attackerMoneyRewarded > 0) {
      findViewById(getResourceId(idClass, "result_money_icon")).setVisibility(View.VISIBLE);
      CustomTextView money = (CustomTextView) findViewById(getResourceId(idClass, "result_money"));
      money.setVisibility(View.VISIBLE);
      money.setText(NumberFormatter.format(resultData.attackerMoneyRewarded));
    }
    if (isRequestCommand && resultData.attackerRespectRewarded > 0) {
      findViewById(getResourceId(idClass, "result_respect_icon")).setVisibility(View.VISIBLE);
      CustomTextView respect = (CustomTextView) findViewById(getResourceId(idClass, "result_respect"));
      respect.setVisibility(View.VISIBLE);
      respect.setText(NumberFormatter.format(resultData.attackerRespectRewarded));
    }
    // Zero or negative hate points keep the row hidden.
    if (resultData.hatePointRewarded > 0) {
      findViewById(getResourceId(idClass, "result_hatepoint_icon")).setVisibility(View.VISIBLE);
      CustomTextView hatepoint = (CustomTextView) findViewById(getResourceId(idClass, "result_hatepoint"));
      hatepoint.setVisibility(View.VISIBLE);
      hatepoint.setText(NumberFormatter.format(resultData.hatePointRewarded));
    }
    // Loot needs a non-null, non-empty image key and a positive quantity; the icon is then loaded
    // from the store item path for that key.
    if (resultData.attackerLootImageCacheKey != null && !resultData.attackerLootImageCacheKey.isEmpty() && resultData.attackerLootItemQuantity > 0) {
      RPGPlusAsyncImageView itemImage = (RPGPlusAsyncImageView) findViewById(getResourceId(idClass, "result_loot_icon"));
      CustomTextView quantity = (CustomTextView) findViewById(getResourceId(idClass, "result_loot_quantity"));
      itemImage.setVisibility(View.VISIBLE);
      itemImage.loadPath(ImagePaths.storeItemPath2x(resultData.attackerLootImageCacheKey));
      quantity.setVisibility(View.VISIBLE);
      quantity.setText(NumberFormatter.format((long) resultData.attackerLootItemQuantity));
    }
    // Stamina cost appears only on a loss, as a minus sign before the number, so 5 shows "-5".
    if (!resultData.playerWon) {
      CustomTextView stamina = (CustomTextView) findViewById(getResourceId(idClass, "result_stamina"));
      stamina.setText("-" + resultData.attackerStaminaConsumed);
      stamina.setVisibility(View.VISIBLE);
      findViewById(getResourceId(idClass, "result_stamina_icon")).setVisibility(View.VISIBLE);
    }
    // Positive values get an explicit plus: 3 gives "+3", while -2 gives "-2" because the number
    // already carries its minus.
    if (resultData.attackerFirstStrikeBonus != 0) {
      CustomTextView strike = (CustomTextView) findViewById(getResourceId(idClass, "result_first_strike_bonus"));
      String bonus = resultData.attackerFirstStrikeBonus > 0 ? "+" : "";
      bonus += resultData.attackerFirstStrikeBonus;
      strike.setText(resources.getString(getResourceId(stringClass, "hate_and_revenge_result_first_strike_bonus"), bonus));
      strike.setVisibility(View.VISIBLE);
    }

    final RPGPlusAsyncImageView attackerImage = (RPGPlusAsyncImageView) attackerResults.findViewById(getResourceId(idClass, "avatar"));
    final RPGPlusAsyncImageView defenderImage = (RPGPlusAsyncImageView) defenderResults.findViewById(getResourceId(idClass, "avatar"));
    // Captured as finals at this point, so the task uses the rival keys as they were when the
    // views were filled.
    final String rivalImageKey = rivalAvatar;
    final String rivalOutfitKey = rivalOutfit;
    DatabaseAgent databaseAgent = Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent());
    // Outfit rows are looked up in the background step and both portraits are loaded in
    // onPostExecute.
    databaseAgent.new DatabaseTask() {

      OutfitOption attBody;
      OutfitOption attHair;
      OutfitOption defBody;
      OutfitOption defHair;
      String playerImageBaseCacheKey;
      String playerOutfitBaseCacheKey;
      PlayerOutfit playerOutfit;
      PlayerOutfit opponentOutfit;

      @Override
      protected void doInBackground(DatabaseAdapter adapter) {

        // The player's keys come from the game state, not the record, while the rival's come from
        // the captured fields.
        PlayerStats playerModel = GameState.getInstance().player;
        playerImageBaseCacheKey = playerModel.player.mImageBaseCacheKey;
        playerOutfitBaseCacheKey = playerModel.player.mOutfitBaseCacheKey;
        playerOutfit = new PlayerOutfit(playerOutfitBaseCacheKey);
        opponentOutfit = new PlayerOutfit(rivalOutfitKey);

        attBody = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, playerOutfit.mBody);
        attHair = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, playerOutfit.mHair);
        defBody = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, opponentOutfit.mBody);
        defHair = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, opponentOutfit.mHair);
      }

      @Override
      protected void onPostExecute() {
        // Each portrait loads into the avatar view of its own panel.
        final CCPortraitImage ccPortraitImage = new CCPortraitImage();
        final CCPortraitImage ccPortraitImageDef = new CCPortraitImage();
        ccPortraitImage.load(playerOutfitBaseCacheKey, playerOutfit, attBody, attHair, playerImageBaseCacheKey, attackerImage);
        ccPortraitImageDef.load(rivalOutfitKey, opponentOutfit, defBody, defHair, rivalImageKey, defenderImage);
      }
    }.executeFor(HateAndRevengeResultActivity.this);
  }

  /**
   * Each name must resolve to a view in the current layout; GONE removes the views from layout
   * entirely.
   */
  private void hideViews(String... names) {
    for (String name : names) {
      findViewById(getResourceId(idClass, name)).setVisibility(View.GONE);
    }
  }

}
