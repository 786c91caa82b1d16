/*
 * Shows a rival's stats from mRivalInfo.getPlayerWithStats(). populateViews runs the base setup
 * first and stops there if no rival is loaded. Otherwise it draws the rival's body from the map's
 * area view, computes hourly income from the rival's buildings, and writes mafia counts, total
 * attack, total defense, income and money to their text views.
 */
package com.lorsarix.crimecity.activities.rivals;

import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.profile.ProfileStatsActivity;
import com.lorsarix.crimecity.activities.profile.ProfileView;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GameAreaView;

import java.util.ArrayList;

public class RivalProfileStatsActivity extends ProfileStatsActivity {

    @Override
    protected CCActivePlayer getPlayer() {
        final CCActivePlayer rival = CCGameController.getInstance().mRivalInfo != null ? CCGameController.getInstance().mRivalInfo.getPlayerWithStats() : null;
        return rival;
    }

    @Override
    protected void populateViews() {
        super.populateViews();

        CCActivePlayer rival = getPlayer();
        if (rival == null) {
            // With no rival data, only the base class's views are filled.
            return;
        }

        // Show the rival
        final ProfileView profileView = (ProfileView)findViewById(R.id.profile_imageview);
        final CCMapCity mapCity = CCMapCity.getInstance();
        final GameAreaView areaView = mapCity.mAreaModel.mAreaView;
        CCCharacter areaRival = areaView.getRivalOrNeighbor();
        if (areaRival != null) {
            profileView.setAnimationBody(areaRival.mAnimationBody);
        }

        // Money/hr
        float income = 0;
        // Only money-producing buildings count, and each adds its harvest quantity divided by its
        // base hours. For example, 300 over 3 hours plus 100 over 4 hours gives 100 + 25 = 125.
        ArrayList<CCPlayerBuilding> playerBuildings = CCGameController.getInstance().mRivalInfo.mRivalBuildings;
        for (CCPlayerBuilding building : playerBuildings) {
            if (building.isMoneyProducing()) {
                income += (building.harvestQuantity() / building.getBuilding().mBaseHoursToOutput);
            }
        }
        // The cast drops any fraction, so 125.75 is shown as 125.
        final int showIncomePerHour = (int)income;
        ((TextView)findViewById(R.id.number_weapons_textview)).setText(String.valueOf(rival.mMafiaWeapons));
        ((TextView)findViewById(R.id.number_armors_textview)).setText(String.valueOf(rival.mMafiaArmors));
        ((TextView)findViewById(R.id.number_vehicles_textview)).setText(String.valueOf(rival.mMafiaVehicles));
        ((TextView)findViewById(R.id.total_mafia_attack_textview)).setText(String.valueOf(rival.mTotalMafiaAttack));
        ((TextView)findViewById(R.id.total_mafia_defense_textview)).setText(String.valueOf(rival.mTotalMafiaDefense));
        ((TextView)findViewById(R.id.income_per_hour_textview)).setText(getString(R.string.money_format, showIncomePerHour));
        ((TextView)findViewById(R.id.money_textview)).setText(getString(R.string.money_format, rival.getMoney()));

        final TextView codeTextView = (TextView)findViewById(R.id.code_textview);
        codeTextView.setVisibility(View.GONE);

        toggleViews(false);

    }
}
