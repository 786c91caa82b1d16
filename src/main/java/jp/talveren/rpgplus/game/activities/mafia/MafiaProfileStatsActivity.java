/*
 * Shows a profile screen for another player, picked from the rivalOther, rival or neighbor held by
 * the GameSessionManager singleton. getPlayer resolves that player and, before building its stats,
 * installs the player's buildings into that player's PlayerInventory2. showPlayerStats then adds
 * the mafia stats on top of the base screen. onCreate copies four boolean intent extras into
 * fields and hides the bank views. setupButtons uses those fields to show or hide sections, and it
 * shows an avatar taken either from the selected map object or from an outfit loaded in a database
 * task.
 */
package jp.talveren.rpgplus.game.activities.mafia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.ProfileView;
import jp.talveren.rpgplus.data.NeighborInfo;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.game.activities.profile.ProfileStatsActivity;
import jp.talveren.rpgplus.game.model.animation.AnimationBody;

import unnamed.LocalPlayerOutfit;
import unnamed.MapObject;
import unnamed.BuildingProduction;
import unnamed.GameSessionManager;
import unnamed.PlayerStats;
import unnamed.HoodManager;
import unnamed.IdMap;
import unnamed.OutfitUtils;
import unnamed.PlayerInventory2;
import unnamed.PlayerStatus;
import unnamed.ResourceLookup;

/**
 * Mafia class screen that shows personal and item data about a player
 */
public class MafiaProfileStatsActivity extends ProfileStatsActivity {

    /**
     * Keys of boolean intent extras read in onCreate. Each defaults to false when absent, so a
     * caller that sends none gets the invite, faction and bonus sections shown and the buttons
     * hidden.
     */
    public static final String INTENT_HIDE_INVITE = "jp.talveren.rpgplus.extras.invite";
    public static final String INTENT_HIDE_FACTION = "jp.talveren.rpgplus.extras.faction";
    public static final String INTENT_HIDE_BONUS = "jp.talveren.rpgplus.extras.bonus";
    public static final String INTENT_IS_BUTTONS_VISIBLE = "jp.talveren.rpgplus.extras.buttons";
    /**
     * Compared with the "jp.talveren.rpgplus.extras.type" string extra in setupButtons. When it
     * matches and a neighbor exists, the neighbor's outfit is shown instead of a rival's.
     */
    public static final String TYPE_ALLY = "ally";
    private boolean hideInvite = false;
    private boolean hideFaction = false;
    private boolean hideBonus = false;
    /**
     * All four flags start false and only take the intent's values once onCreate has read them
     * after super.onCreate returns. Any code that reads them before that point sees the defaults.
     */
    private boolean buttonsVisible = false;

    /**
     * Returns a mafia player info.
     *
     * @param databaseAdapter the database to read from
     * @return the player to show
     */
    @Override
    protected PlayerStatus getPlayer(DatabaseAdapter databaseAdapter) {
        // The first non-null source wins, in the order rivalOther, rival, neighbor. Each branch
        // registers that player's buildings before building the stats, and an empty PlayerStats is
        // returned when none is set.
        GameSessionManager recruitManager = GameSessionManager.getInstance();
        NeighborInfo mNeighborInfo = recruitManager.neighbor;
        RivalInfo mRivalInfo = recruitManager.rival;
        RivalInfo mOtherRivalInfo = recruitManager.rivalOther;
        PlayerStats mPlayer;

        if (mOtherRivalInfo != null) {
            loadBuildings(databaseAdapter, mOtherRivalInfo.mRival.mPlayerID, mOtherRivalInfo.mRivalBuildings);
            // Character class buffs are looked up by the rival's class id and passed to
            // getPlayerWithStats. The resulting stats are then filled with the rival's items from
            // the same database adapter.
            mPlayer = mOtherRivalInfo.populateRivalItems(databaseAdapter, mOtherRivalInfo.getPlayerWithStats(RPGPlusApplication.getCustomDatabaseTable().getCharacterClassBuffs(databaseAdapter, mOtherRivalInfo.mRival.mCharacterClassId)));
        } else if (mRivalInfo != null) {
            loadBuildings(databaseAdapter, mRivalInfo.mRival.mPlayerID, mRivalInfo.mRivalBuildings);
            mPlayer = mRivalInfo.populateRivalItems(databaseAdapter, mRivalInfo.getPlayerWithStats(RPGPlusApplication.getCustomDatabaseTable().getCharacterClassBuffs(databaseAdapter, mRivalInfo.mRival.mCharacterClassId)));
        } else if (mNeighborInfo != null) {
            loadBuildings(databaseAdapter, mNeighborInfo.mNeighbor.mPlayerID, mNeighborInfo.mNeighborBuildings);
            // Neighbors go through the same steps but fill items with populateNeighborItems and
            // read ids from mNeighbor rather than mRival.
            mPlayer = mNeighborInfo.populateNeighborItems(databaseAdapter, mNeighborInfo.getPlayerWithStats(RPGPlusApplication.getCustomDatabaseTable().getCharacterClassBuffs(databaseAdapter, mNeighborInfo.mNeighbor.mCharacterClassId)));
        } else {
            mPlayer = new PlayerStats();
        }
        return mPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        hideInvite = intent.getBooleanExtra(INTENT_HIDE_INVITE, false);
        hideFaction = intent.getBooleanExtra(INTENT_HIDE_FACTION, false);
        hideBonus = intent.getBooleanExtra(INTENT_HIDE_BONUS, false);
        buttonsVisible = intent.getBooleanExtra(INTENT_IS_BUTTONS_VISIBLE, false);

        // These views are found by name through ResourceLookup rather than by R.id constant. Both
        // are hidden on every mafia profile, whatever extras were sent.
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bank_textview")).setVisibility(View.GONE);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bank_label_textview")).setVisibility(View.GONE);

    }

    /**
     * Builds a fresh map from object id to BuildingProduction, made from each of the player's
     * buildings and its database row. It then replaces the inventory's objectsById with that map.
     * An empty list still replaces the previous map with an empty one.
     */
    private static void loadBuildings(DatabaseAdapter db, String playerId, List<PlayerBuilding> buildings) {
        IdMap<Integer, BuildingProduction> rivalBuildings = new IdMap<Integer, BuildingProduction>();
        final PlayerInventory2 playerInventory = PlayerInventory2.forPlayer(playerId);
        for (PlayerBuilding pb : buildings) {

            // Get row for building.
            final int buildingId = pb.mBuildingId;
            Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(db, buildingId);
            final BuildingProduction buildingProduction = new BuildingProduction(pb, building);
            // Keyed by object id rather than building id, so two placements of the same building
            // type, such as building 5 placed as objects 11 and 12, stay two separate entries.
            rivalBuildings.put(pb.mObjectId, buildingProduction);
        }
        // The field is assigned once, after the loop, so the inventory only ever sees the finished
        // map.
        playerInventory.objectsById = rivalBuildings;
    }

    /**
     * updates the contents of the screen with the supplied player information.
     *
     * @param player
     */
    @Override
    final protected void showPlayerStats(PlayerStatus player) {
        // The base class fills the shared profile fields first; the mafia stats are added
        // afterwards.
        super.showPlayerStats(player);
        // The cast assumes getPlayer returned a PlayerStats. The null check only guards a null
        // player, not a player of another type.
        PlayerStats ply = (PlayerStats) player;

        if (ply != null) {
            showMafiaStats(ply);
        }
    }

    /**
     * setup the buttons on the page
     */
    @Override
    final protected void setupButtons() {
        super.setupButtons();
        // find the user avatar from the map instead than from the cached recruit
        MapObject building = HoodManager.getInstance().selectedObject;
        // A selected map object takes priority over the session's cached players. If it exists but
        // has no animation body, no avatar is set, and the outfit loading in the else branch is
        // not tried.
        if (building != null) {
            final AnimationBody animationBody = building.animationBody;
            final ProfileView profileImage = (ProfileView) findViewById(R.id.profile_imageview);
            if (profileImage != null && animationBody != null) {
                profileImage.setAnimationBody(animationBody);
                profileImage.clearAnimation();
            }
        } else {
            // Get the opponent outfit
            GameSessionManager recruitManager = GameSessionManager.getInstance();
            NeighborInfo ninfo = recruitManager.neighbor;
            RivalInfo rinfo = recruitManager.rival;
            RivalInfo orinfo = recruitManager.rivalOther;
            final PlayerOutfit outfit;
            // Outfit choice: the ally type with a neighbor present uses the neighbor, then
            // rivalOther, then rival, then a new empty PlayerOutfit. For example, the ally type
            // with no neighbor but a rival set shows the rival's outfit. This order differs from
            // getPlayer, which only falls back to the neighbor after both rivals.
            if (MafiaProfileStatsActivity.TYPE_ALLY.equals(getIntent().getStringExtra("jp.talveren.rpgplus.extras.type"))
                    && ninfo != null) {
                outfit = ninfo.mOutfit;
            } else if (orinfo != null) {
                outfit = orinfo.mOutfit;
            } else {
                outfit = rinfo != null ? rinfo.mOutfit : new PlayerOutfit();
            }

            // The outfit is resolved from the database in doInBackground and kept in the avatar
            // field. onPostExecute reads that field, looks the image view up again and sets the
            // avatar only if the view exists.
            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

                private LocalPlayerOutfit avatar;

                @Override
                protected final void doInBackground(DatabaseAdapter databaseAdapter) {
                    avatar = OutfitUtils.getOutfit(databaseAdapter, outfit);
                }

                @Override
                protected final void onPostExecute() {
                    ProfileView profileImage = (ProfileView) findViewById(R.id.profile_imageview);
                    if (profileImage != null) {
                        profileImage.setAnimationBody(avatar);
                        profileImage.clearAnimation();
                    }
                }
            }.executeFor(this);
        }

        // The customize button becomes INVISIBLE, so it keeps its layout space, while the nation
        // views become GONE and collapse.
        int rVis = buttonsVisible ? View.VISIBLE : View.INVISIBLE;
        int vis = buttonsVisible ? View.VISIBLE : View.GONE;
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "customize_button")).setVisibility(rVis);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "nation_layout")).setVisibility(vis);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "nation_section_textview")).setVisibility(vis);

        // The hide flags only ever hide views. A false flag leaves each view as the layout or the
        // base class set it.
        if (hideInvite) {
            // Don't show invite code
            findViewById(R.id.code_textview).setVisibility(View.GONE);
        }

        if (hideFaction) {
            // Don't show faction/guild info
            findViewById(R.id.faction_tablelayout).setVisibility(View.GONE);
            findViewById(R.id.faction_section_textview).setVisibility(View.GONE);
            findViewById(R.id.changename_button).setVisibility(View.GONE);
        }

        if (hideBonus) {
            // Don't show shared bonuses
            findViewById(R.id.bonuses_tablelayout).setVisibility(View.GONE);
            findViewById(R.id.bonuses_section_text).setVisibility(View.GONE);
            findViewById(R.id.view_bonuses_button).setVisibility(View.GONE);
        }
    }

}
