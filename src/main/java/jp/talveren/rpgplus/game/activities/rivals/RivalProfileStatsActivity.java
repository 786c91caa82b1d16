/*
 * Builds and shows a rival's profile stats from the RivalInfo held by RivalSession. getPlayer
 * sorts the rival's items into category lists through database lookups, loads them into a
 * PlayerInventory2 and derives stats using the rival's class buffs. displayPlayer writes the
 * counts, mafia totals and cash straight away. It then runs a database task that totals hourly
 * income from the rival's money-producing buildings and, if no cached body exists, loads one from
 * the rival's outfit. That task fills the income view and calls finishLoading when done.
 */
package jp.talveren.rpgplus.game.activities.rivals;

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

import unnamed.AnimationBody;
import unnamed.AppStorage;
import unnamed.BodyAnimationLoader;
import unnamed.GameContext;
import unnamed.RivalSession;
import unnamed.BuildingProduction;
import unnamed.Outfit;
import unnamed.PlayerInventory2;
import unnamed.PlayerItemEntry;
import unnamed.PlayerStats;
import unnamed.PlayerStatus;

public class RivalProfileStatsActivity extends ProfileStatsActivity {

    @Override
    protected PlayerStatus getPlayer(DatabaseAdapter dbAdapter) {

        PlayerStats displayTarget = null;
        RivalInfo target = RivalSession.getInstance().rivalInfo;

        if (target != null) {
            final List<CharacterClassBuff> buffs = AppStorage.getCharacterClassBuffs(target.mRival.mCharacterClassId);

            PlayerInventory2 calculator = PlayerInventory2.forPlayer(target.mRival.mPlayerID);
            target.mGuns = new ArrayList<PlayerItemEntry>();
            target.mMelee = new ArrayList<PlayerItemEntry>();
            target.mExplosives = new ArrayList<PlayerItemEntry>();
            target.mArmor = new ArrayList<PlayerItemEntry>();
            target.mVehicles = new ArrayList<PlayerItemEntry>();
            target.mLoot = new ArrayList<PlayerItemEntry>();
            for (PlayerItem playerItem : target.mRivalItems) {
                Item realItem = RPGPlusApplication.getCustomDatabaseTable().getItem(dbAdapter, playerItem.mItemId);
                // Items with no database row, or a row with id 0, are dropped from every list.
                if (realItem != null && realItem.mId != 0) {
                    PlayerItemEntry i = new PlayerItemEntry(playerItem, realItem);
                    // place in a general category
                    if (realItem.mType.equals("gun")) {
                        target.mGuns.add(i);
                    } else if (realItem.mType.equals("melee")) {
                        target.mMelee.add(i);
                    } else if (realItem.mType.equals("explosive")) {
                        target.mExplosives.add(i);
                    } else if (realItem.mType.equals("armor")) {
                        target.mArmor.add(i);
                    } else if (realItem.mType.equals("car")) {
                        target.mVehicles.add(i);
                    }
                    // if it's loot, add to the loot list
                    if (realItem.mIsLoot == 1) {
                        target.mLoot.add(i);
                    }
                }
            }
            // Called only after all six lists are rebuilt, with the same target that
            // getPlayerWithStats reads next.
            calculator.setItemsFrom(target);
            displayTarget = target.getPlayerWithStats(buffs);
        }

        return displayTarget;
    }

    @Override
    protected final void displayPlayer(PlayerStatus displayTarget) {
        super.displayPlayer(displayTarget);

        // A null argument makes the cast yield null, which falls through to the plain
        // finishLoading branch.
        PlayerStats stats = (PlayerStats) displayTarget;
        if (stats != null && contentView != null) {
            final ProfileView view = (ProfileView) contentView.findViewById(R.id.profile_imageview);

            // show avatar
            final AnimationBody cachedAnimationBody = GameContext.getInstance().session.bodies.getAnimationBody();
            if (cachedAnimationBody != null && view != null) {
                view.setAnimationBody(cachedAnimationBody.bodyAnimation);
            }

            RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                // Written in doInBackground and read in onPostExecute; income stays 0 when the
                // rival has no buildings.
                int income;
                Outfit animationBody;

                @Override
                protected void doInBackground(DatabaseAdapter databaseAdapter) {
                    float incomePerHour = 0;

                    // Query for current rival's businesses
                    for (PlayerBuilding rivalBuilding : RivalSession.getInstance().rivalInfo.mRivalBuildings) {
                        final int buildingId = rivalBuilding.mBuildingId;

                        Building building = RPGPlusApplication.getCustomDatabaseTable().getBuilding(databaseAdapter, buildingId);
                        BuildingProduction ownedBuilding = new BuildingProduction(rivalBuilding, building);
                        if (ownedBuilding.isMoneyProducer()) {
                            // Only money producers count; for example, a harvest of 300 over 4
                            // base hours adds 75 per hour.
                            incomePerHour += ownedBuilding.getHarvestQuantity() / building.mBaseHoursToOutput;
                        }
                    }

                    // If no cached body was found, we must load it.
                    if (cachedAnimationBody == null && RivalSession.getInstance().rivalInfo != null) {
                        animationBody = BodyAnimationLoader.loadBody(databaseAdapter,
                                RivalSession.getInstance().rivalInfo.mOutfit);
                    }

                    // Rounds partial income up, so 75.5 per hour shows as 76.
                    income = (int) Math.ceil(incomePerHour);
                }

                @Override
                protected void onPostExecute() {
                    if (animationBody != null && view != null) {
                        view.setAnimationBody(animationBody);
                    }
                    final TextView incomePerHourTextView = (TextView) findViewById(R.id.income_per_hour_textview);
                    incomePerHourTextView.setText(getString(R.string.money_format, income));

                    // Called after the income text is set, while the synchronous part below
                    // already called setLoading(false) after filling the other stats.
                    finishLoading();
                }
            }.executeFor(this);

            final TextView numberWeaponsTextView = (TextView) findViewById(R.id.number_weapons_textview);
            numberWeaponsTextView.setText(String.valueOf(stats.weaponCount));

            final TextView numberArmorsTextView = (TextView) findViewById(R.id.number_armors_textview);
            numberArmorsTextView.setText(String.valueOf(stats.armorCount));

            final TextView numberVehicleTextView = (TextView) findViewById(R.id.number_vehicles_textview);
            numberVehicleTextView.setText(String.valueOf(stats.vehicleCount));

            final TextView totalMafiaAttackTextView = (TextView) findViewById(R.id.total_mafia_attack_textview);
            totalMafiaAttackTextView.setText(String.valueOf(stats.mafiaAttack));

            final TextView totalMafiaDefenseTextView = (TextView) findViewById(R.id.total_mafia_defense_textview);
            totalMafiaDefenseTextView.setText(String.valueOf(stats.mafiaDefense));

            final TextView balanceTextView = (TextView) findViewById(R.id.money_textview);
            balanceTextView.setText(getString(R.string.money_format, stats.getCash()));

            ((TextView) findViewById(R.id.code_textview)).setVisibility(View.GONE);

            setLoading(false);
        } else {
            // Still called when there is nothing to show.
            finishLoading();
        }
    }

}
