/*
 * Runs the screen where a player fights the rival guild in the current guild-versus-guild war. It
 * lists the opponent guild's members and offers normal and power attacks on them, attacks on the
 * rival command center and its first fortification, and a dialog for adding health. A click must
 * pass the actionEnabled gate, the war clock and the health cost of that action; it then sends a
 * Command whose reply comes back to onCommandSuccess or onCommandError on this same activity.
 * Replies update the shared GameState (guild points, war progress, shield amounts, shield state),
 * show a result dialog and redraw the list. The gate stays closed from the click until an error, a
 * reply with no dialog to show, or the dismissal of a dialog that carries resetFlagListener, so a
 * second action cannot start while one is pending. onResume rebuilds the opponent list from
 * GameState and registers the premium match receiver, and onPause unregisters it.
 */
package jp.talveren.rpgplus.game.activities.world;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.RPGCocos2dxActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.worlddom.model.WDAnnouncementPanel;
import jp.talveren.rpgplus.data.BattleResult;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.FZGuild;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.WorldDominationEventDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWar;
import jp.talveren.rpgplus.data.WorldDominationGVGWarDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarFortification;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildDetails;
import jp.talveren.rpgplus.data.WorldDominationGVGWarProgress;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;
import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.text.Ticker;

import unnamed.DefenseReductionRange;
import unnamed.ShieldState;
import unnamed.PremiumMatchState;
import unnamed.HotspotTickerController;
import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.AttackResultDialog;
import unnamed.WorldDominationBattleListAdapter;
import unnamed.WaitProgressDialog;
import unnamed.AddHealthDialog;
import unnamed.CommandCenterAttackResultDialog;
import unnamed.FortificationResultDialog;
import unnamed.NeedFullHealthDialog;
import unnamed.ErrorDialogs;
import unnamed.ImagePaths;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.PlayerVipBonus;
import unnamed.VipStatus;

/**
 * The activity is both the click listener registered on the add-health button and the
 * CommandProtocol passed to every Command it creates, so clicks and server replies both land in
 * this one instance and share its fields.
 */
public class WorldDominationBattleListActivity extends CCActivity implements View.OnClickListener, CommandProtocol {

    /* UI */
    private ListView battleListView;
    /**
     * Created once, the first time refreshBattleList finds an opponent guild; later refreshes only
     * swap the new guild details into the same adapter.
     */
    private WorldDominationBattleListAdapter adapter;

    /* Opponent Guild */
    public WorldDominationGVGWarGuildDetails opponentGuild;
    /**
     * Final so that the instance registered in onResume is the same one unregistered in onPause.
     */
    private final PremiumMatchReceiver premiumMatchReceiver = new PremiumMatchReceiver();

    /**
     * Built in onCreate on top of the ticker view. It shows the general announcement on resume and
     * on premium match broadcasts, and the hotspot announcement after a command-center attack.
     */
    private WDAnnouncementPanel announcementPanel;
    private HotspotTickerController tickerHelper;
    /**
     * Gate for onClick. It is set in onCreate and onResume, on command errors, in reply branches
     * that show no dialog, and by resetFlagListener when a dialog is dismissed; it is cleared just
     * before a click is dispatched.
     */
    private boolean actionEnabled;

    /**
     * Takes a View so it can be bound as a click handler; it only finishes the activity.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }

    /**
     * Static and holding only a WeakReference, so a dialog that outlives the activity does not
     * keep it in memory; if the activity is gone, dismissal does nothing.
     */
    static final class AnnouncementDismissListener implements DialogInterface.OnDismissListener {

        final WeakReference<WorldDominationBattleListActivity> activityRef;

        /**
         * Private, so it is only created inside the enclosing activity, from the command-center
         * reply handler.
         */
        private AnnouncementDismissListener( WeakReference<WorldDominationBattleListActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public final void onDismiss( DialogInterface dialog) {
            // May be null once the activity has been collected, which the check below guards
            // against.
            final WorldDominationBattleListActivity activity = activityRef.get();
            // Nothing happens on dismissal unless the shield state is active.
            if (activity != null && ShieldState.getInstance().active) {
                // The first dismissal after the shield becomes active shows the hotspot
                // announcement and enables attacks only when that announcement reports it is done.
                // Later dismissals find validated set and enable attacks at once.
                if (!ShieldState.getInstance().validated) {

                    activity.announcementPanel.showHotspotAnnouncement(new WDAnnouncementPanel.AnnouncementDoneCallback() {
                        @Override
                        public final void onAnnouncementDone() {
                            activity.adapter.enableAttacks();
                        }
                    });
                    // Set as soon as the announcement starts, not in its callback, so a dismissal
                    // that arrives before the announcement ends already takes the else branch.
                    ShieldState.getInstance().validated = true;
                } else {
                    activity.adapter.enableAttacks();
                }
                // The ticker is refreshed on both branches, after the validated flag may have
                // changed.
                activity.tickerHelper.refresh();
            }
        }
    }

    // Dismisses the dialog when its button is clicked
    final DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    };

    /**
     * Dispatches on the clicked view's id. Each attack case compares current health with the
     * event's cost for that action. If health is short, it shows a health dialog instead of
     * sending anything. Otherwise it fills the params map, sends a Command that calls back into
     * this activity, and shows the wait dialog.
     */
    @Override
    public synchronized void onClick(View view) {
        // Ignore clicks while a previous action is still pending
        if (!actionEnabled) {
            // A click that arrives while the gate is closed is dropped, not queued.
            return;
        }
        final PlayerStats player = GameState.getInstance().player;
        // A fresh map per click, so keys from one action never leak into the next.
        final HashMap<String, Object> paramsMap = new HashMap<String, Object>();

        // Pick up the latest battle state before acting on it
        refreshBattleList();

        // The war counts as over when the first stored guild's war has zero or negative time
        // remaining; for example a remaining time of 0L shows the dialog below and sends nothing.
        boolean isWarOver = GameState.getInstance().worldDominationDetails.mRecentBattle.mGuilds.get(0).mWar.warTimeRemaining() <= 0L;
        // The war has ended: tell the player and flag the WD screens for an update
        if (isWarOver) {
            // The gate is not closed on this path, so the player can click again once the dialog
            // is gone.
            AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));
            builder.setPositiveButton(R.string.ok, dismissListener);
            builder.setTitle(R.string.wd_not_in_war_title);
            builder.setMessage(R.string.wd_not_in_war_text);
            builder.show();
            // Both flags are raised so other World Domination screens know to refresh.
            GameState.mWdUpdateUI = true;
            GameState.mWdUpdateMainTabUI = true;
        } else {
            // Block further actions until this one has finished
            actionEnabled = false;

            switch (view.getId()) {
                // The add-health button needs no health check; the dialog reopens the gate when it
                // is dismissed.
                case R.id.battle_list_add_battle_health: {
                    Dialog addHealthDialog = new AddHealthDialog(this);
                    addHealthDialog.setOnDismissListener(resetFlagListener);
                    addHealthDialog.show();
                }
                    break;

                // Example: with current health 8 and an attack cost of 10, 8 < 10, so
                // AddHealthDialog is shown and the break leaves the switch without sending a
                // command.
                case R.id.rivals_table_attack_button:
                    if (player.healthRegen.getCurrentHealth() < GameState.getInstance().worldDominationDetails.mEvent.mAttackPlayerHealthCost) {
                        Dialog addHealthDialog = new AddHealthDialog(this);
                        addHealthDialog.setOnDismissListener(resetFlagListener);
                        addHealthDialog.show();
                        break;
                    }
                    if (opponentGuild != null && opponentGuild.mWar != null) {
                        paramsMap.put("gvg_war_id", opponentGuild.mWar.mGvGWarId);
                        // The defender is the GuildMember stored as the clicked view's tag, so the
                        // list rows must tag their attack buttons with that member.
                        paramsMap.put("defender_id", ((GuildMember) view.getTag()).mPlayerID);
                        // The same map is sent twice: as request params through makeParams and as
                        // a JSON string from serializeMap.
                        String jsonData = WorldDominationActivity.serializeMap(paramsMap);
                        // The Command gets only a weak reference to the activity, and this is the
                        // protocol that receives the reply.
                        new Command(new WeakReference(this), "attack_player", "worlddomination.worlddomination", Command.makeParams(paramsMap), true, jsonData, this);
                        // Hidden again in onCommandSuccess or onCommandError.
                        WaitProgressDialog.showDialog(this);
                    }
                    break;

                // Same flow as the plain attack, but it checks the power-attack health cost, shows
                // NeedFullHealthDialog when health is short, and sends power_attack_player.
                case R.id.rivals_table_rob_button:
                    if (player.healthRegen.getCurrentHealth() < GameState.getInstance().worldDominationDetails.mEvent.mPowerAttackPlayerHealthCost) {
                        Dialog needFullHealthDialog = new NeedFullHealthDialog(this);
                        needFullHealthDialog.setOnDismissListener(resetFlagListener);
                        needFullHealthDialog.show();
                        break;
                    }
                    if (opponentGuild != null && opponentGuild.mWar != null) {
                        paramsMap.put("gvg_war_id", opponentGuild.mWar.mGvGWarId);
                        paramsMap.put("defender_id", ((GuildMember) view.getTag()).mPlayerID);
                        String jsonData = WorldDominationActivity.serializeMap(paramsMap);
                        new Command(new WeakReference(this), "power_attack_player", "worlddomination.worlddomination", Command.makeParams(paramsMap), true, jsonData, this);
                        WaitProgressDialog.showDialog(this);
                    }
                    break;
                // Targets the enemy guild as a whole, so the params carry enemy_guild_id and the
                // view tag is not read.
                case R.id.battle_list_command_center_attack_button:
                    if (player.healthRegen.getCurrentHealth() < GameState.getInstance().worldDominationDetails.mEvent.mAttackCommandcenteHealthCost) {
                        Dialog addHealthDialog = new AddHealthDialog(this);
                        addHealthDialog.setOnDismissListener(resetFlagListener);
                        addHealthDialog.show();
                        break;
                    }
                    if (opponentGuild != null && opponentGuild.mWar != null) {
                        paramsMap.put("gvg_war_id", opponentGuild.mWar.mGvGWarId);
                        paramsMap.put("enemy_guild_id", opponentGuild.mWar.mGuildId);
                        String jsonData = WorldDominationActivity.serializeMap(paramsMap);
                        new Command(new WeakReference(this), "attack_commandcenter", "worlddomination.worlddomination", Command.makeParams(paramsMap), true, jsonData, this);
                        WaitProgressDialog.showDialog(this);
                    }
                    break;
                // Always targets the fortification at index 0 of the opponent's list, the same
                // slot the fortification reply handler overwrites.
                case R.id.battle_list_fortification_attack_button:
                    if (player.healthRegen.getCurrentHealth() < GameState.getInstance().worldDominationDetails.mEvent.mAttackFortificationHealthCost) {
                        Dialog addHealthDialog = new AddHealthDialog(this);
                        addHealthDialog.setOnDismissListener(resetFlagListener);
                        addHealthDialog.show();
                        break;
                    }
                    if (opponentGuild != null && opponentGuild.mWar != null) {
                        paramsMap.put("gvg_war_id", opponentGuild.mWar.mGvGWarId);
                        paramsMap.put("enemy_guild_id", opponentGuild.mWar.mGuildId);
                        paramsMap.put("enemy_fortification_id", opponentGuild.mWarFortifications.get(0).mFortificationId);
                        // The JSON for this command is written out by hand
                        String jsonData = "{\"enemy_fortification_id\":" + paramsMap.get("enemy_fortification_id") + ",\"enemy_guild_id\":\"" + paramsMap.get("enemy_guild_id") + "\",\"gvg_war_id\":" + paramsMap.get("gvg_war_id") + "}";
                        // In the JSON string the fortification id and war id are written without
                        // quotes, while the guild id is quoted.
                        new Command(new WeakReference(this), "attack_fortification", "worlddomination.worlddomination", Command.makeParams(paramsMap), true, jsonData, this);
                        WaitProgressDialog.showDialog(this);
                    }
                    break;
                // An unknown view id starts nothing, so the gate is reopened at once.
                default:
                    actionEnabled = true;
                    break;
            }
        }
    }

    /**
     * handle failed command responses
     *
     * @param errorResponse originating command response
     * @param message       error from the server
     * @param errorStringId title of the error dialog
     */
    @Override
    public void onCommandError(CommandResponse errorResponse, String message, String errorStringId) {
        // Unlike the success path, the gate reopens straight away instead of waiting for a dialog
        // to be dismissed.
        WaitProgressDialog.hideDialog();
        ErrorDialogs.showDetailedError(errorStringId, message, this);
        actionEnabled = true;
    }

    /**
     * Handles the result of an attack command and shows its result dialog.
     *
     * @param response the command response
     */
    @Override
    public void onCommandSuccess(CommandResponse response) {
        // Branches on the method name echoed in the response. A branch that shows a result dialog
        // leaves the gate closed until that dialog is dismissed, and every branch that cannot show
        // one reopens it directly.
        ObjectMapper objectMapper = RPGPlusApplication.getObjectMapper();

        // attack fortification results
        if (response.mMethod.equals("attack_fortification")) {
            HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
            // attack_result is converted to a plain map; if the conversion yields null, the else
            // branch below reopens the gate.
            HashMap<String, Object> result = objectMapper.convertValue(returnValue.get("attack_result"), new TypeReference<HashMap<String, Object>>() {
            });
            if (result != null) {
                Integer damageToEnemy = objectMapper.convertValue(result.get("damage_to_enemy"), new TypeReference<Integer>() {
                });
                Integer attackerWdPointsChange = objectMapper.convertValue(result.get("attacker_wd_points_change"), new TypeReference<Integer>() {
                });
                Integer attackerMoneyChange = objectMapper.convertValue(result.get("attacker_money_change"), new TypeReference<Integer>() {
                });
                // The server's copy of the fortifications, used to replace the stale first entry
                // on the opponent.
                ArrayList<WorldDominationGVGWarFortification> fortifications = objectMapper.convertValue(returnValue.get("fortifications"), new TypeReference<ArrayList<WorldDominationGVGWarFortification>>() {
                });

                // Keeps index 0 in sync with the server, so the next fortification attack and the
                // result dialog see its new state.
                if (fortifications != null && !fortifications.isEmpty()) {
                    opponentGuild.mWarFortifications.set(0, fortifications.get(0));
                }

                // The dialog needs all three numbers; if any is missing, no dialog is shown, the
                // points are left alone and the gate reopens.
                if (damageToEnemy != null && attackerWdPointsChange != null && attackerMoneyChange != null) {
                    Dialog resultDialog = new FortificationResultDialog(this, damageToEnemy, attackerWdPointsChange, attackerMoneyChange, opponentGuild);
                    resultDialog.setOnDismissListener(resetFlagListener);
                    resultDialog.show();
                    WorldDominationEventDetails eventDetails = GameState.getInstance().worldDominationDetails;
                    if (eventDetails != null && eventDetails.mWDGuild != null) {
                        // Example: a guild total of 120 and a change of 15 give 135.
                        eventDetails.mWDGuild.mWDPoints += attackerWdPointsChange;

                        // Add the points to our own guild's war progress.
                        if (eventDetails.mRecentBattle != null && eventDetails.mRecentBattle.mGuilds.size() > 1) {
                            for (WorldDominationGVGWarGuildDetails guildDetail : eventDetails.mRecentBattle.mGuilds) {
                                if (guildDetail.mGuild.mGuildId.equals(GameState.getInstance().getGuildDetails().mSummary.mGuildId)) {
                                    guildDetail.mWarProgress.mWdPoints += attackerWdPointsChange;
                                }
                            }
                        }
                    }
                } else {
                    actionEnabled = true;
                }
            } else {
                actionEnabled = true;
            }
        } else if (response.mMethod.equals("attack_commandcenter")) {
            // Update the hotspot bonus
            HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
            HashMap<String, Object> result = objectMapper.convertValue(returnValue.get("attack_result"), new TypeReference<HashMap<String, Object>>() {
            });
            // The shield state is updated from hotspot_bonus even when attack_result is absent, so
            // the dismissal listener reads the new state.
            ShieldState.getInstance().update(objectMapper.convertValue(returnValue.get("hotspot_bonus"), DefenseReductionRange.class));

            // Attack CC results.
            if (result != null) {
                Integer damageToEnemy = objectMapper.convertValue(result.get("damage_to_enemy"), new TypeReference<Integer>() {
                });
                Integer attackerWdPointsChange = objectMapper.convertValue(result.get("attacker_wd_points_change"), new TypeReference<Integer>() {
                });

                // Both numbers are needed for the dialog; otherwise the gate reopens and nothing
                // else changes.
                if (damageToEnemy != null && attackerWdPointsChange != null) {
                    Dialog resultDialog = new CommandCenterAttackResultDialog(this, damageToEnemy, attackerWdPointsChange);
                    // Wrapped in a weak reference so the pending dialog does not pin the activity.
                    final DialogInterface.OnDismissListener announcementListener = new AnnouncementDismissListener(new WeakReference<WorldDominationBattleListActivity>(WorldDominationBattleListActivity.this));
                    // On dismissal the shield announcement logic runs first and then the gate
                    // reopens.
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialog) {
                            announcementListener.onDismiss(dialog);
                            resetFlagListener.onDismiss(dialog);
                        }
                    });
                    resultDialog.show();
                    WorldDominationEventDetails eventDetails = GameState.getInstance().worldDominationDetails;
                    if (eventDetails != null && eventDetails.mWDGuild != null) {
                        eventDetails.mWDGuild.mWDPoints += attackerWdPointsChange;
                        // Add the points to our own guild's war progress.
                        if (eventDetails.mRecentBattle != null && eventDetails.mRecentBattle.mGuilds.size() > 1) {
                            for (WorldDominationGVGWarGuildDetails guildDetail : eventDetails.mRecentBattle.mGuilds) {
                                if (guildDetail.mGuild.mGuildId.equals(GameState.getInstance().getGuildDetails().mSummary.mGuildId)) {
                                    guildDetail.mWarProgress.mWdPoints += attackerWdPointsChange;
                                }
                            }
                        }
                    }
                } else {
                    actionEnabled = true;
                }
            } else {
                actionEnabled = true;
            }
        } else if (response.mMethod.equals("power_attack_player") || response.mMethod.equals("attack_player")) {
            // Attack regular player results.
            HashMap<String, Object> returnValue = (HashMap<String, Object>) response.mReturnValue;
            // Player attacks reply under result, unlike the attack_result key used by the other
            // two methods.
            final BattleResult result = objectMapper.convertValue(returnValue.get("result"), BattleResult.class);
            if (result != null) {
                // init() is called before the dialog or the points update below read the result.
                result.init();
                // A finishing activity gets no dialog, so the gate is reopened here instead.
                if (!isFinishing()) {
                    Dialog battleResultDialog = new AttackResultDialog(this, result, response.mMethod);
                    battleResultDialog.setOnDismissListener(resetFlagListener);
                    battleResultDialog.show();
                } else {
                    actionEnabled = true;
                }
                // Add the attacker's points to our guild.
                WorldDominationEventDetails wdDetails = GameState.getInstance().worldDominationDetails;
                if (wdDetails != null && wdDetails.mWDGuild != null) {
                    // Only the guild total is incremented here; this guild's war progress is
                    // overwritten below from gvg_war_updates rather than incremented.
                    wdDetails.mWDGuild.mWDPoints += result.mAttackerWdPointsChange;
                }
            } else {
                actionEnabled = true;
            }

            // Copy the war progress updates into the stored battle
            HashMap<String, Object> updateMap = (HashMap<String, Object>) returnValue.get("gvg_war_updates");
            // Null when the reply has no gvg_war_updates, which skips the copy.
            WorldDominationGVGWarDetails warUpdates = parseWarUpdates(updateMap);
            if (warUpdates != null) {
                WorldDominationEventDetails eventDetails = GameState.getInstance().worldDominationDetails;
                if (eventDetails != null && eventDetails.mWDGuild != null && eventDetails.mRecentBattle != null && eventDetails.mRecentBattle.mGuilds.size() > 1) {
                    if (warUpdates.mGuilds != null && warUpdates.mGuilds.size() > 1) {
                        // Compares every stored guild with every updated guild by id. Only
                        // wdPoints and shieldAmount are copied; the other fields of the stored
                        // progress keep their values.
                        for (WorldDominationGVGWarGuildDetails oldGuild : eventDetails.mRecentBattle.mGuilds) {
                            for (WorldDominationGVGWarGuildDetails newGuild : warUpdates.mGuilds) {
                                if (oldGuild.mGuild.mGuildId.equals(newGuild.mWarProgress.mGuildId)) {
                                    oldGuild.mWarProgress.mWdPoints = newGuild.mWarProgress.mWdPoints;
                                    oldGuild.mWarProgress.mShieldAmount = newGuild.mWarProgress.mShieldAmount;
                                }
                                // The opponent is checked separately in the same loop, so its
                                // shield amount is updated even if opponentGuild is not one of the
                                // stored guild objects.
                                if (opponentGuild.mGuild.mGuildId.equals(newGuild.mWarProgress.mGuildId)) {
                                    // Keep the opponent's shield amount in sync
                                    opponentGuild.mWarProgress.mShieldAmount = newGuild.mWarProgress.mShieldAmount;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Any other method shows no dialog, so the gate reopens.
            actionEnabled = true;
        }
        // Runs after every branch: redraw with the changed state, drop the wait dialog, and flag
        // the other World Domination screens for refresh.
        refreshUi();
        WaitProgressDialog.hideDialog();
        GameState.mWdUpdateUI = true;
        GameState.mWdUpdateMainTabUI = true;
    }

    /**
     * Builds war details from the raw reply map. Each entry under guilds becomes one guild record
     * whose guild, war, war_progress, war_fortifications and members sub-values are converted with
     * the shared mapper. The map keys serve only for lookup, and the list follows HashMap
     * iteration order. A null input returns null, and an empty guilds map gives an empty list.
     */
    private WorldDominationGVGWarDetails parseWarUpdates(HashMap<String, Object> warDetailsMap) {
        WorldDominationGVGWarDetails details = null;
        if (warDetailsMap != null) {
            details = new WorldDominationGVGWarDetails();
            details.mGuilds = new ArrayList<WorldDominationGVGWarGuildDetails>();
            HashMap<String, Object> guildDetailsMap = (HashMap<String, Object>) warDetailsMap.get("guilds");
            Set<String> keys = guildDetailsMap.keySet();
            for (String key : keys) {
                HashMap<String, Object> guildMap = (HashMap<String, Object>) guildDetailsMap.get(key);
                WorldDominationGVGWarGuildDetails guild = new WorldDominationGVGWarGuildDetails();
                guild.mGuild = RPGPlusApplication.getObjectMapper().convertValue(guildMap.get("guild"), FZGuild.class);
                guild.mWar = RPGPlusApplication.getObjectMapper().convertValue(guildMap.get("war"), WorldDominationGVGWar.class);
                guild.mWarProgress = RPGPlusApplication.getObjectMapper().convertValue(guildMap.get("war_progress"), WorldDominationGVGWarProgress.class);
                guild.mWarFortifications = RPGPlusApplication.getObjectMapper().convertValue(guildMap.get("war_fortifications"), new TypeReference<ArrayList<WorldDominationGVGWarFortification>>() {
                });
                guild.mMembers = RPGPlusApplication.getObjectMapper().convertValue(guildMap.get("members"), new TypeReference<ArrayList<GuildMember>>() {
                });
                details.mGuilds.add(guild);
            }
        }
        return details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_domination_battle_list);

        // Opens the gate before any view can be clicked.
        actionEnabled = true;

        updateHealthDisplay();

        Ticker ticker = (Ticker) findViewById(R.id.ticker);
        // One ticker view feeds both the hotspot ticker controller and the announcement panel
        // below.
        tickerHelper = new HotspotTickerController(ticker);

        announcementPanel = new WDAnnouncementPanel(this, ticker);

        // Show the VIP bonus for WD points, or the VIP level it needs.
        DatabaseAgent dbAgent = RPGPlusApplication.getDatabaseAgent();
        // The background step looks up the minimum VIP level that grants wd_points_up and keeps it
        // in a field, so the post-execute step can show it when the player lacks the bonus.
        dbAgent.new DatabaseTask() {
            int vipBonusLevel;
            
            @Override
            protected void doInBackground( DatabaseAdapter database) {
                vipBonusLevel = RPGPlusApplication.getCustomDatabaseTable().getVipBonusRequiredMinimumLevel(database, "wd_points_up");
            }
            
            @Override
            protected void onPostExecute() {
                Resources res = getResources();
                // A missing VIP status is treated like a missing bonus and falls through to the
                // required-level text.
                VipStatus vipStatus = GameState.getInstance().inventoryState;
                PlayerVipBonus bonus;
                if (vipStatus == null) {
                    bonus = null;
                } else {
                    bonus = vipStatus.findBonus("wd_points_up");
                }
                CustomTextView vipBonus = (CustomTextView) findViewById(R.id.vip_bonus_text);

                // Click listener to direct users to the VIP UI.
                View.OnClickListener moreListener = new View.OnClickListener() {
                    @Override
                    public final void onClick( View v) {

                        HashMap<String,Object> params = new HashMap<String,Object>();
                        String url = GameState.getInstance().sharedGameProperties.pvpHelpUrl;
                        params.put("helpUrl", url);
                        RPGCocos2dxActivity.loadScene( WorldDominationBattleListActivity.this, "VipMainScene", params);
                    }
                };

                // If VIP is enabled, display the bonus amounts
                if ( bonus != null && bonus.enabled) {
                    // Hide the bonus display if it has expired.
                    if( bonus.isLimitReached() && bonus.isExpired()) {
                        // The whole bonus layout is hidden only when the limit is reached and the
                        // bonus has expired; either condition alone still shows text.
                        findViewById( R.id.vip_bonus_layout).setVisibility( View.GONE);
                    }
                    else {
                        // When isNotPurchasable() is false, the text becomes the inactive-bonus
                        // callout and links to the VIP scene. Otherwise it shows the plain bonus
                        // amount with no link.
                        if ( !bonus.isNotPurchasable()) {
                            vipBonus.setText(res.getString(R.string.wd_vip_bonus_inactive_text, bonus.getBonusAmount()));
                            vipBonus.setTextColor(res.getColor(R.color.cc_blue_call_out));
                            vipBonus.setOnClickListener(moreListener);
                        } else {
                            vipBonus.setText(res.getString(R.string.wd_vip_bonus_text, bonus.getBonusAmount()));
                        }
                    }
                } else {
                    // No bonus, or a disabled one, shows the VIP level looked up in the background
                    // step.
                    vipBonus.setText(res.getString(R.string.wd_vip_bonus_inactive_level_text, vipBonusLevel));
                    vipBonus.setTextColor(res.getColor(R.color.cc_blue_call_out));
                    vipBonus.setOnClickListener(moreListener);
                }
            }
        }.executeFor( this);
    }

    /**
     * We find the most recent battle and the opposing guild ID, then set the opponent's guild details to be for the
     * battle list
     */
    public final void refreshBattleList() {
        // The opponent is the last guild in the stored battle whose id differs from the player's
        // own. Example: for guilds [mine, B], opponentGuild becomes B. With no stored battle, the
        // previous opponent is kept.
        String myGuildId = GameState.getInstance().worldDominationDetails.mWDGuild.mGuildId;
        WorldDominationGVGWarDetails recentBattle = GameState.getInstance().worldDominationDetails.mRecentBattle;
        if (recentBattle != null) {
            for (WorldDominationGVGWarGuildDetails guild : recentBattle.mGuilds) {
                if (!guild.mGuild.mGuildId.equals(myGuildId)) {
                    opponentGuild = guild;
                }
            }
        }

        // Looked up on every call, so refreshUi can invalidate the current list view.
        battleListView = (ListView) findViewById(R.id.battle_listview);

        if (opponentGuild != null) {
            // The shield flag is read only when the adapter is created; later calls pass only the
            // guild details.
            if (adapter == null) {
                adapter = new WorldDominationBattleListAdapter(this, opponentGuild, ShieldState.getInstance().active);
                battleListView.setAdapter(adapter);
            } else {
                adapter.setGuildDetails(opponentGuild);
            }
        }
    }

    @Override
    protected void onResume() {
        // The list is refreshed before refreshUi, so the adapter already holds the current
        // opponent when it is told the data changed.
        super.onResume();
        refreshBattleList();
        refreshUi();
        // Any action left pending when the screen was paused is forgotten, and the gate reopens.
        actionEnabled = true;

        // Matches the recycle in onPause, reloading outfit images that were released.
        adapter.outfitLoader.refreshAll();
        announcementPanel.showAnnouncement();
        tickerHelper.refresh();

        // Registered with the local broadcast manager only, so only in-process broadcasts reach
        // it.
        LocalBroadcastManager.getInstance(this).registerReceiver(premiumMatchReceiver, PremiumMatchState.PREMIUM_MATCH_UPDATED_INTENT_FILTER);
    }
    
    private void updateHealthDisplay() {
        PlayerStats player = GameState.getInstance().player;
        // Health as a whole percentage of max health, truncated by the cast. Example: 45 of 60
        // gives 0.75 × 100 = 75, and 2 of 3 gives 66.
        final int currentHealthIntValue = (int) (((float) player.healthRegen.getCurrentHealth() / (float) player.player.mMaxHealth) * 100);
        // The refill icon comes from the base cache key of the World Domination health refill
        // consumable.
        String wdHealthRefillKey = GameState.getInstance().consumableManager.getWDHealthRefill().mBaseCacheKey;
        final String wdHealthRefillImagePath = ImagePaths.storeItemPath2x(wdHealthRefillKey);
        ProgressBar healthProgressBar = (ProgressBar) findViewById(R.id.health_progressbar);
        healthProgressBar.setProgress(currentHealthIntValue);
        TextView  localPlayerNameTextView = (TextView) findViewById(R.id.local_player_name);
        localPlayerNameTextView.setText(player.player.mUsername);
        Button     addHealthButton = (Button) findViewById(R.id.battle_list_add_battle_health);
        // Registered again on every refresh; it routes to the add-health case of onClick.
        addHealthButton.setOnClickListener(this);

        RPGPlusAsyncImageView wdHealthRefillImageView = (RPGPlusAsyncImageView) findViewById(R.id.health_pack_icon);
        // The null check lets layouts without this icon still work.
        if (wdHealthRefillImageView != null) {
            wdHealthRefillImageView.loadPath(wdHealthRefillImagePath);
        }
        
        final RPGPlusAsyncImageView localPlayerImageView = (RPGPlusAsyncImageView) findViewById(R.id.rivals_table_icon_asyncimageview);
        final PlayerOutfit outfit = new PlayerOutfit(player.player.mOutfitBaseCacheKey);
        
        // Async task will load the image and its overlay
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            OutfitOption      bodyOption;
            OutfitOption      hairOption;
            
            @Override
            protected void doInBackground( DatabaseAdapter database) {
                bodyOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption( database, outfit.mBody);
                hairOption = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption( database, outfit.mHair);
            }

            @Override
            protected void onPostExecute() {
                new CCPortraitImage().load( player.player.mOutfitBaseCacheKey, outfit, bodyOption, hairOption, player.player.mImageBaseCacheKey, localPlayerImageView);
            }
        }.executeFor( this);
    }

    @Override
    protected void onPause() {
        // Releases outfit images, marks the premium match as inactive and unregisters the receiver
        // added in onResume.
        super.onPause();
        adapter.outfitLoader.recycle();
        PremiumMatchState.getInstance().premiumMatchActive = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(premiumMatchReceiver);
    }

    /**
     * Health is always redrawn; the list is refreshed only once an adapter exists, both by
     * notifying the adapter and by invalidating the visible rows.
     */
    public final void refreshUi() {
        updateHealthDisplay();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            battleListView.invalidateViews();
        }
    }

    /**
     * Not static, so it writes the enclosing activity's gate.
     */
    public final class ResetFlagOnDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public final void onDismiss( DialogInterface dialog) {
            actionEnabled = true;
        }
    }

    /**
     * One instance is shared by every dialog that should reopen the gate when it is dismissed.
     */
    public final ResetFlagOnDismissListener resetFlagListener = new ResetFlagOnDismissListener();

    /**
     * Refreshes the announcement panel and ticker when a premium match update is broadcast.
     */
    final class PremiumMatchReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive( Context context, Intent intent) {
            // Broadcasts with any other action are ignored; a match reloads the announcement and
            // the ticker.
            if ( "premiumMatchUpdated".equals( intent.getAction())) {
                announcementPanel.showAnnouncement();
                tickerHelper.refresh();
            }
        }
    }
    
}
