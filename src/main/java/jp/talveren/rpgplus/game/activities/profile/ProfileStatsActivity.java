/*
 * Shared base for profile stats screens. It fills name, level and record views from a
 * PlayerStatus, income, strength and money views from PlayerStats, and bonus tables through
 * AsyncBonusEntryLoader. Each onResume inflates a fresh ProfileView into the frame, rebinds the
 * buttons, shows the wait dialog and starts AsyncPlayerStatsLoader, which calls the subclass's
 * getPlayer and then showPlayerStats. onPause removes that view again, so the two calls must stay
 * paired. The activity listens to the shake detector from onCreate to onDestroy and uses its
 * events to reset the rotation of the profile_imageview view after the display turns.
 */
package jp.talveren.rpgplus.game.activities.profile;

import static unnamed.ResourceLookup.idClass;
import static unnamed.ResourceLookup.layoutClass;
import static unnamed.ResourceLookup.stringClass;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Collection;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.ProfileView;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;
import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarCreatorActivity;
import jp.talveren.uilib.button.ThrottleOnClickListener;

import unnamed.BuildingProduction;
import com.lorsarix.crimecity.util.MafiaCodeUtil;
import unnamed.Game;
import unnamed.GameState;
import unnamed.PlayerInventory2;
import unnamed.PlayerStats;
import unnamed.PlayerStatus;
import unnamed.ResourceLookup;
import unnamed.TextFormatUtils;
import unnamed.WaitProgressDialog;

/**
 * Base profile stats activity
 * This activity is the base for showing Player Profile Stats and/or Temp Bonus Stats
 */
public abstract class ProfileStatsActivity extends CCActivity implements SensorEventListener {

    /**
     * Container for the ProfileView, which is added in onResume and removed in onPause.
     */
    private ViewGroup profileFrame;
    /**
     * The current ProfileView, or null between onPause and the next onResume.
     */
    private ProfileView profileView;
    private LayoutInflater layoutInflater;
    /**
     * Compared with the display rotation on each sensor event; it starts at 0, so a first event
     * seen while the display is already rotated also triggers a reset.
     */
    private int lastRotation = 0; // cached display rotation


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup view and inflater
        setContentView(ResourceLookup.getResourceId(layoutClass, "profile_stats"));
        // Kept so that a new ProfileView can be inflated on every resume.
        layoutInflater = getLayoutInflater();
        profileFrame = (ViewGroup) findViewById(ResourceLookup.getResourceId(idClass, "profile_view_frame"));

        // Register ourself with the shake detector.
        Game.getCardService().shakeDetector.registerSensorListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the super call so the shake detector drops this activity while it is
        // still fully alive, pairing with the register in onCreate.
        Game.getCardService().shakeDetector.unregisterSensorListener(this);
        super.onDestroy();
    }

    /**
     * Loads Player stats into view
     * 
     * @param player The player details to view.
     */
    protected void showPlayerStats(PlayerStatus player) {
        // A null player leaves every view with whatever text it already held.
        if (player != null) {
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "name_textview"))).setText(player.player.mUsername);
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "code_textview"))).setText(getString(ResourceLookup
                    .getResourceId(stringClass, "profile_user_info_tv_code"), MafiaCodeUtil
                    .formatCode(player.player.mFriendID)));
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "level_textview"))).setText(String.valueOf(player
                    .getLevel()));
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "jobs_completed_textview")))
                    .setText(TextFormatUtils.formatCount( player.player.mStatJobsCompleted ));
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "fights_won_textview")))
                    .setText( TextFormatUtils.formatCount( player.player.mStatFightsWon ));
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "fights_lost_textview")))
                    .setText( TextFormatUtils.formatCount( player.player.mStatFightsLost ));
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "robberies_won_textview")))
                    .setText(TextFormatUtils.formatCount(player.player.mBuildingRobsWon ));
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "robberies_lost_textview")))
                    .setText(TextFormatUtils.formatCount(player.player.mBuildingRobsLost ));
            ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "number_mafia_members_textview")))
                    .setText(TextFormatUtils.formatCount(player.getClanSize() ));
        }
    }

    /**
     * Loads mafia stats into view
     * 
     * @param stats The stats to show
     */
    protected final void showMafiaStats(PlayerStats stats) {
        // display mafia stats
        float moneyPerHour = 0;
        // The buildings come from the inventory of the player inside stats, which need not be the
        // local player.
        PlayerInventory2 playerInventory = PlayerInventory2.forPlayer(stats.player.mPlayerID);
        Collection<BuildingProduction> buildings = playerInventory.getObjects();

        // Runs before weaponCount, mafiaAttack and mafiaDefense are read below.
        stats.recalculateStats();
        for (BuildingProduction buildingStats : buildings) {
            // Only money producers count; each adds its harvest spread over its base hours, so a
            // building yielding 600 every 3 hours adds 200 per hour.
            if (buildingStats.isMoneyProducer()) {
                final Building building = buildingStats.building;
                moneyPerHour += (buildingStats.getHarvestQuantity() / building.mBaseHoursToOutput);
            }
        }

        // Rounds the hourly sum to the nearest whole amount for display, e.g. 212.5 becomes 213.
        final int round = Math.round(moneyPerHour);
        ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "number_units_textview")))
                .setText(TextFormatUtils.formatCount(stats.weaponCount ));
        ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "total_mafia_attack_textview")))
                .setText(TextFormatUtils.formatCount(stats.mafiaAttack ));
        ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "total_mafia_defense_textview")))
                .setText(TextFormatUtils.formatCount(stats.mafiaDefense ));
        ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "income_per_hour_textview")))
                .setText(TextFormatUtils.formatCount( round ));

        // Fill in the player's money
        ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "money_textview")))
                .setText(TextFormatUtils.formatCount(stats.getMoney() ));
        ((TextView) findViewById(ResourceLookup.getResourceId(idClass, "bank_textview")))
                .setText(TextFormatUtils.formatCount( stats.player.mBankBalance ));
    }

    /**
     * Loads bonuses into the view
     * 
     * @param stats The player's stats
     * @param temp whether the temporary bonuses are shown
     */
    protected final void showBonuses(PlayerStats stats, boolean temp) {
        TableLayout bonusesView;
        // temp picks the temporary-bonus table and its button; otherwise the permanent ones are
        // used.
        if (temp)
            bonusesView = (TableLayout) findViewById(ResourceLookup.getResourceId(idClass, "temp_bonuses_tablelayout"));
        else
            bonusesView = (TableLayout) findViewById(ResourceLookup.getResourceId(idClass, "bonuses_tablelayout"));

        View viewBonusesBtn = temp ? findViewById(ResourceLookup.getResourceId(idClass, "view_temp_bonuses_button"))
                : findViewById(ResourceLookup.getResourceId(idClass, "view_bonuses_button"));
        // Clears rows from any earlier call, because the loader only appends; the new rows appear
        // later, when the loader posts back.
        bonusesView.removeAllViews();

        // requireNonNull throws if the application has no database agent, so no loader starts
        // without one.
        new AsyncBonusEntryLoader(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), temp, stats,
                bonusesView, viewBonusesBtn).executeFor(this);
    }

    /* Sets up on click listeners for each of the buttons. */
    protected void setupButtons() {
        // Called from every onResume, so the listeners are replaced and the faction texts reflect
        // the guild state at each resume.
        findViewById(ResourceLookup.getResourceId(idClass, "customize_button")).setOnClickListener(
                new ThrottleOnClickListener() {
                    @Override
                    protected void doOnClick(View v) {
                        Intent intent = new Intent(ProfileStatsActivity.this, AvatarCreatorActivity.class);
                        startActivity(intent);
                    }
                });

        TextView factionButton = (TextView) findViewById(ResourceLookup.getResourceId(idClass, "view_faction_button"));
        TextView factionLabel = (TextView) findViewById(ResourceLookup.getResourceId(idClass, "faction_name_label"));
        TextView factionName = (TextView) findViewById(ResourceLookup.getResourceId(idClass, "faction_name_textview"));
        // With guild members, the button views the faction and the name row shows the faction's
        // name; otherwise the texts invite the player to join one.
        if (GameState.getInstance().hasGuildMembers()) {
            factionButton.setText(ResourceLookup.getResourceId(stringClass, "view_faction"));
            factionLabel.setText(ResourceLookup.getResourceId(stringClass, "profile_stats_tv_faction_name"));
            factionName.setText(GameState.getInstance().getGuildDetails().mSummary.mName);
        } else {
            factionButton.setText(ResourceLookup.getResourceId(stringClass, "join_faction"));
            factionLabel.setText(ResourceLookup.getResourceId(stringClass, "profile_not_in_faction"));
            factionName.setText(ResourceLookup.getResourceId(stringClass, "profile_join_faction_today"));
        }

        factionButton.setOnClickListener(new ThrottleOnClickListener() {
            @Override
            protected void doOnClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ProfileStatsActivity.this, CCGuildActivity.class);

                // Guild membership is checked again at click time, and only a player without
                // members is sent to the faction_list tab.
                if (!GameState.getInstance().hasGuildMembers()) {
                    intent.putExtra("jp.talveren.rpgplus.extras.startingTab", "faction_list");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // inflate and insert profile view
        profileView = (ProfileView) layoutInflater.inflate(ResourceLookup.getResourceId(layoutClass,
                "profile_view_renderer"), null);

        // Inserted as the first child, so the frame's other children draw over it.
        profileFrame.addView(profileView, 0);

        setupButtons();

        // The wait dialog is closed through hideDialog in the stats loader's callbacks.
        WaitProgressDialog.showDialog(this);
        new AsyncPlayerStatsLoader(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()))
                .executeFor(this);

        if (profileView != null) {
            profileView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and detaches the view, then drops the reference, so the next onResume adds exactly
        // one fresh view.
        if (profileView != null) {
            profileView.onPause();
            profileFrame.removeView(profileView);
            profileView = null;
        }
    }

    /**
     * Subclasses should override this method to provide a PlayerStatus that the profile tab will use to set the stats
     * display.
     * @param db Caller's {@link jp.talveren.databasesdk.DatabaseAdapter}
     * @return the PlayerStatus that should be bound to the views.
     */
    protected abstract PlayerStatus getPlayer(DatabaseAdapter db);

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing.
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Reads the current display rotation on every sensor event; only a change from the cached
        // value resets the view.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (lastRotation != rotation) {
            // Reset the ProfileView's rotation
            ProfileView profileView = (ProfileView) findViewById(R.id.profile_imageview);
            if (profileView != null) {
                profileView.resetRotation();
            }
        }
        // Updated on every event, so each change of rotation causes only one reset.
        lastRotation = rotation;
    }
}
