/*
 * Shows a faction member's profile as three tabs (stats, inventory, comments), all built from the
 * rival info held in RivalSession. onCreate stores that info as GameSessionManager's rivalOther
 * and resets its six item lists. A background database task then looks up each of the rival's
 * items and buildings, sorts the items into category lists and builds a building map keyed by
 * object id. Only in onPostExecute are the tabs added, so the other tabs never see half-sorted
 * lists. onDestroy clears rivalOther again.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCTabActivity;
import jp.talveren.rpgplus.game.activities.mafia.MafiaProfileStatsActivity;

import unnamed.BuildingProduction;
import unnamed.GameSessionManager;
import unnamed.IdMap;
import unnamed.PlayerInventory2;
import unnamed.PlayerItemEntry;
import unnamed.RivalSession;

public class GuildProfileActivity extends CCTabActivity {
    /**
     * Boolean extra used to show the comments tab
     */
    public static final String INTENT_EXTRA_ADD_COMMENT = "jp.talveren.rpgplus.extras.addComment";

    /**
     * Closing this activity leads to onDestroy, which clears rivalOther.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_tab);

        // No tabs exist yet at this point; the same extra is read again after the tabs are added
        // in onPostExecute.
        boolean addComment = getIntent().getBooleanExtra(INTENT_EXTRA_ADD_COMMENT, false);
        if (addComment) {
            getTabHost().setCurrentTab(2);
        } else {
            getTabHost().setCurrentTab(0);
        }

        Resources r = getResources();

        final TextView title = (TextView) findViewById(R.id.title_textview);
        title.setText(r.getString(R.string.faction_member_profile));

        // Without rival info there is nothing to show, and the inventory and comment tabs would
        // have no data, so the activity closes before anything else is set up.
        final RivalInfo rivalInfo = RivalSession.getInstance().rivalInfo;
        if (rivalInfo == null) {
            finish();
            return;
        }
        // The stats tab (MafiaProfileStatsActivity) reads the profile opened from elsewhere as rivalOther.
        GameSessionManager.getInstance().rivalOther = rivalInfo;
        // Fresh lists on every open, so reopening a profile does not add items a second time to
        // lists left from an earlier visit.
        rivalInfo.mGuns = new ArrayList<PlayerItemEntry>();
        rivalInfo.mMelee = new ArrayList<PlayerItemEntry>();
        rivalInfo.mExplosives = new ArrayList<PlayerItemEntry>();
        rivalInfo.mArmor = new ArrayList<PlayerItemEntry>();
        rivalInfo.mVehicles = new ArrayList<PlayerItemEntry>();
        rivalInfo.mLoot = new ArrayList<PlayerItemEntry>();

        // Sort the rival's items and buildings in the background, then add the tabs.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {

            @Override
            protected final void doInBackground(DatabaseAdapter adapter) {
                // Inventory for the rival's player id; it receives the sorted items and the
                // building map once both are ready.
                PlayerInventory2 rival = PlayerInventory2.forPlayer(rivalInfo.mRival.mPlayerID);

                for (PlayerItem playerItem : rivalInfo.mRivalItems) {
                    // Null entries in the item list are skipped.
                    if (playerItem == null) {
                        continue;
                    }

                    Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, playerItem.mItemId);

                    // Items with no database row, or with id 0, are left out of every list.
                    if (item == null || item.mId == 0) {
                        continue;
                    }

                    PlayerItemEntry ri = new PlayerItemEntry(playerItem, item);
                    // The type string picks at most one category; any other type goes into none of
                    // them. Loot is checked separately, so a gun with mIsLoot == 1 appears under
                    // both guns and loot.
                    if (item.mType.equals("gun")) {
                        rivalInfo.mGuns.add(ri);
                    } else if (item.mType.equals("melee")) {
                        rivalInfo.mMelee.add(ri);
                    } else if (item.mType.equals("explosive")) {
                        rivalInfo.mExplosives.add(ri);
                    } else if (item.mType.equals("armor")) {
                        rivalInfo.mArmor.add(ri);
                    } else if (item.mType.equals("car")) {
                        rivalInfo.mVehicles.add(ri);
                    }

                    if (item.mIsLoot == 1) {
                        rivalInfo.mLoot.add(ri);
                    }
                }

                // Called only after the loop, so the inventory gets the fully sorted lists.
                rival.setItemsFrom(rivalInfo);

                // Keyed by mObjectId rather than mBuildingId, so two buildings of the same kind
                // (same building id, different object ids) stay separate entries.
                IdMap<Integer, BuildingProduction> buildingMap = new IdMap<Integer, BuildingProduction>();
                for (PlayerBuilding playerBuilding : rivalInfo.mRivalBuildings) {
                    int bid = playerBuilding.mBuildingId;
                    Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(adapter, bid);
                    BuildingProduction rivalBuilding = new BuildingProduction(playerBuilding, building);
                    buildingMap.put(playerBuilding.mObjectId, rivalBuilding);
                }
                rival.objectsById = buildingMap;
            }

            @Override
            protected final void onPostExecute() {
                // If the user left while the task ran, no tabs are added to a closing activity.
                if (GuildProfileActivity.this == null || GuildProfileActivity.this.isFinishing()) {
                    return;
                }

                Intent statsIntent = new Intent(GuildProfileActivity.this, MafiaProfileStatsActivity.class);
                statsIntent.putExtra("jp.talveren.rpgplus.extras.bonus", true);
                statsIntent.putExtra("jp.talveren.rpgplus.extras.faction", true);
                statsIntent.putExtra("jp.talveren.rpgplus.extras.invite", false);
                // Tab order fixes the indices: stats 0, inventory 1, comments 2.
                addTab(getString(R.string.profile_tab_tv_tab_stats), R.id.name, R.layout.tab_button, R.drawable.tabstore_left, statsIntent);

                addTab(getString(R.string.profile_tab_tv_tab_inventory), R.id.name, R.layout.tab_button, R.drawable.tabstore_center, new Intent(GuildProfileActivity.this, GuildProfileInventoryActivity.class));

                addTab(getString(R.string.profile_tab_tv_tab_comments), R.id.name, R.layout.tab_button, R.drawable.tabstore_right, new Intent(GuildProfileActivity.this, GuildProfileCommentActivity.class));
                // Now that the comments tab exists at index 2, the requested switch to it can take
                // effect.
                if (getIntent().getBooleanExtra(INTENT_EXTRA_ADD_COMMENT, false)) {
                    getTabHost().setCurrentTab(2);
                }

            }
        }.executeFor(this);
    }

    @Override
    protected void onDestroy() {
        // A rival's or a mafia member's profile opened afterwards shows its own player again.
        GameSessionManager.getInstance().rivalOther = null;
        super.onDestroy();
    }
}
