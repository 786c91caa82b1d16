/*
 * Builds the profile stats screen for the rival held in RivalSession instead of for the local
 * player. getPlayer sorts the rival's items by type into fresh lists on the shared RivalInfo,
 * registers the rival's buildings with a PlayerInventory2 for the rival's player ID, and then asks
 * the RivalInfo for stats with the class buffs. onPlayerLoaded runs a database task that loads the
 * rival's outfit into the avatar and sums hourly money income in doInBackground. Its onPostExecute
 * then fills the counters and the income text and ends the loading state.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.PlayerBuilding;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.RivalInfo;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.profile.ProfileStatsActivity;
import jp.talveren.rpgplus.common.ui.ProfileView;

import unnamed.BodyAnimationLoader;
import unnamed.RivalSession;
import unnamed.BuildingProduction;
import unnamed.Outfit;
import unnamed.PlayerInventory2;
import unnamed.PlayerItemEntry;
import unnamed.PlayerStats;
import unnamed.PlayerStatus;

/**
 * Profile stats screen for the rival held in RivalSession.rivalInfo rather than for the local
 * player.
 */
public class GuildProfileStatsActivity extends ProfileStatsActivity {

    @Override
    protected PlayerStatus getPlayer(DatabaseAdapter database) {
        // Stays null when no rival is set, so the screen gets a null player.
        PlayerStats stats = null;
        if (RivalSession.getInstance().rivalInfo != null) {

            RivalInfo riv = RivalSession.getInstance().rivalInfo;
            List<CharacterClassBuff> buffs = RPGPlusApplication.getCustomDatabaseTable().getCharacterClassBuffs(database, RivalSession.getInstance().rivalInfo.mRival.mCharacterClassId);
            // The lists are recreated on each call, so loading the screen again does not add the
            // same entries twice.
            riv.mGuns = new ArrayList<PlayerItemEntry>();
            riv.mMelee = new ArrayList<PlayerItemEntry>();
            riv.mExplosives = new ArrayList<PlayerItemEntry>();
            riv.mArmor = new ArrayList<PlayerItemEntry>();
            riv.mVehicles = new ArrayList<PlayerItemEntry>();
            riv.mLoot = new ArrayList<PlayerItemEntry>();
            for (PlayerItem item : riv.mRivalItems) {
                Item i = RPGPlusApplication.getCustomDatabaseTable().getItem(database, item.mItemId);
                // Items that are missing from the table or have id 0 are skipped and land in no
                // list at all.
                if (i == null || i.mId == 0) {
                    continue;
                }

                PlayerItemEntry oi = new PlayerItemEntry(item, i);
                // The type match is exact and case-sensitive, and any other type string is put in
                // no type list, though the item can still count as loot below.
                if (i.mType.equals("gun")) {
                    riv.mGuns.add(oi);
                } else if (i.mType.equals("melee")) {
                    riv.mMelee.add(oi);
                } else if (i.mType.equals("explosive")) {
                    riv.mExplosives.add(oi);
                } else if (i.mType.equals("armor")) {
                    riv.mArmor.add(oi);
                } else if (i.mType.equals("car")) {
                    riv.mVehicles.add(oi);
                }
                // Loot is checked apart from type, so a gun with mIsLoot 1 is added to both mGuns
                // and mLoot.
                if (i.mIsLoot == 1) {
                    riv.mLoot.add(oi);
                }
            }

            PlayerInventory2 calculator = PlayerInventory2.forPlayer(riv.mRival.mPlayerID);
            for (PlayerBuilding pb : riv.mRivalBuildings) {
                Building b = RPGPlusApplication.getCustomDatabaseTable().getBuilding(database, pb.mBuildingId);
                calculator.addObject(new BuildingProduction(pb, b));
            }
            // Runs after the buildings are registered and the item lists are filled;
            // getPlayerWithStats is called only after both.
            calculator.setItemsFrom(riv);
            stats = riv.getPlayerWithStats(buffs);
        }
        return stats;
    }

    @Override
    protected final void onPlayerLoaded(PlayerStatus player) {
        super.onPlayerLoaded(player);

        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            PlayerStats stats;
            int incomePerHour;

            @Override
            protected final void doInBackground(DatabaseAdapter database) {
                stats = (PlayerStats) player;
                if (stats != null && contentView != null) {
                    ProfileView avatar = (ProfileView) contentView.findViewById(R.id.profile_imageview);
                    Outfit outfit = BodyAnimationLoader.load(database, RivalSession.getInstance().rivalInfo.mOutfit);
                    if (avatar != null) {
                        avatar.setAnimationBody(outfit);
                    }

                    float hourlyIncome = 0.0f;
                    for (PlayerBuilding pb : RivalSession.getInstance().rivalInfo.mRivalBuildings) {
                        Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(database, pb.mBuildingId);
                        BuildingProduction ownedBuilding = new BuildingProduction(pb, building);
                        if (ownedBuilding.isMoneyProducer()) {
                            // Only money producers count. For example, a harvest of 300 every 4
                            // base hours adds 75 per hour.
                            hourlyIncome += ownedBuilding.getHarvestQuantity() / building.mBaseHoursToOutput;
                        }
                    }

                    // Rounded up, so a total of 74.2 is shown as 75.
                    incomePerHour = (int) Math.ceil(hourlyIncome);
                }
            }
            @Override
            protected final void onPostExecute() {
                // When stats is null the counters keep their layout text, but the code text is
                // still hidden and loading still ends.
                if (stats != null) {
                    ((TextView) findViewById(R.id.number_armors_textview)).setText(String.valueOf(stats.armorCount));
                    ((TextView) findViewById(R.id.number_weapons_textview)).setText(String.valueOf(stats.weaponCount));
                    ((TextView) findViewById(R.id.number_vehicles_textview)).setText(String.valueOf(stats.vehicleCount));
                    ((TextView) findViewById(R.id.total_mafia_attack_textview)).setText(String.valueOf(stats.totalAttack));
                    ((TextView) findViewById(R.id.total_mafia_defense_textview)).setText(String.valueOf(stats.totalDefense));
                    ((TextView) findViewById(R.id.income_per_hour_textview)).setText(getString(R.string.money_format, incomePerHour));
                    ((TextView) findViewById(R.id.money_textview)).setText(getString(R.string.money_format, stats.getMoney()));
                }
                ((TextView) findViewById(R.id.code_textview)).setVisibility(View.GONE);
                setLoading(false);
                showContent();
            }
        }.executeFor(this);
    }
}
