/*
 * Shows a neighbor's mafia stats on the shared profile stats screen, reading the player and
 * buildings from CCGameController's mNeighborInfo. After the base class fills the common views, it
 * sets the character model from the city area view's rival or neighbor. It then computes an hourly
 * income from the neighbor's buildings and writes the weapons, armors, vehicles, attack, defense,
 * income and money values into their labels.
 */
package com.lorsarix.crimecity.activities.mafia;

import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.profile.ProfileStatsActivity;
import com.lorsarix.crimecity.activities.profile.ProfileView;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GameAreaView;

import java.util.ArrayList;

/**
 * 
 * The profile stats activity, used for displaying a neighbor's mafia stats
 * 
 */
public class MafiaProfileStatsActivity extends ProfileStatsActivity {

    @Override
    protected CCPlayer getPlayer() {
        return CCGameController.getInstance().mNeighborInfo != null ? CCGameController.getInstance().mNeighborInfo.getPlayerWithStats()
                : null;
    }

    @Override
    protected void populateViews() {
        super.populateViews();

        // getPlayerWithStats must return a CCActivePlayer here, or the cast throws. A null result
        // passes through the cast and skips the block.
        CCActivePlayer player = (CCActivePlayer) getPlayer();

        if (player != null) {

            //set the view with the character model.
            ProfileView profileView = (ProfileView) findViewById(R.id.profile_imageview);
            GameAreaView areaView = CCMapCity.getInstance().mAreaModel.mAreaView;
            CCCharacter character = areaView.getRivalOrNeighbor();
            // With no character, the profile image keeps whatever body it already had.
            if(character != null){
                profileView.setAnimationBody(character.mAnimationBody);
            }
            
            int incomePerHour;
            {//calculate the income per hour
                float diff = 0f;
                // Read without a null check, since a non-null player means mNeighborInfo was set
                // when getPlayer ran.
                ArrayList<CCPlayerBuilding> buildings = CCGameController.getInstance().mNeighborInfo.mNeighborBuildings;
                for (CCPlayerBuilding playerBuilding : buildings) {
                    if (playerBuilding.isMoneyProducing()) {
                        // Each money-producing building adds its harvest divided by its base
                        // hours. For example, 100 over 4 hours and 60 over 2 hours sum to 55 per
                        // hour.
                        diff += playerBuilding.harvestQuantity() / playerBuilding.getBuilding().mBaseHoursToOutput;
                    }
                }
                // The cast truncates toward zero, so 55.9 shows as 55.
                incomePerHour = (int) diff;
            }
            
            
            TextView labelView = (TextView) findViewById(R.id.number_weapons_textview);
            labelView.setText(String.valueOf(player.mMafiaWeapons));

            labelView = (TextView) findViewById(R.id.number_armors_textview);
            labelView.setText(String.valueOf(player.mMafiaArmors));

            labelView = (TextView) findViewById(R.id.number_vehicles_textview);
            labelView.setText(String.valueOf(player.mMafiaVehicles));

            labelView = (TextView) findViewById(R.id.total_mafia_attack_textview);
            labelView.setText(String.valueOf(player.mTotalMafiaAttack));

            labelView = (TextView) findViewById(R.id.total_mafia_defense_textview);
            labelView.setText(String.valueOf(player.mTotalMafiaDefense));
            
            labelView = (TextView) findViewById(R.id.income_per_hour_textview);
            labelView.setText(getString(R.string.money_format, incomePerHour));
            
            labelView = (TextView) findViewById(R.id.money_textview);
            // Current money uses the same money_format string as the hourly income.
            labelView.setText(getString(R.string.money_format, player.getMoney()));
            
            // disable the buttons only player can use
        toggleViews(false);
    }
}
}
