/*
 * Shows the active player's profile stats: the avatar, a class section, mafia item counts and
 * totals, hourly income and money. populateViews runs the base population first. It then switches
 * on mCharacterClassId: with no class it shows the choose section, with class 4 the upgrade
 * section without its button, and with any other class the upgrade section with its button. It
 * also sums the hourly income of money-producing buildings. The two click handlers open the class
 * selection and upgrade screens.
 */
package com.lorsarix.crimecity.activities.profile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.datamodel.CCPlayerBuilding;
import com.lorsarix.crimecity.datamodelnew.CharacterClass;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.area.AreaModel;
import com.lorsarix.crimecity.game.model.area.CCMapCity;

import java.util.ArrayList;

public class PlayerProfileStatsActivity extends ProfileStatsActivity {

	@Override
	protected CCPlayer getPlayer() {
		// Returns the active player, which is why the cast to CCActivePlayer in populateViews
		// holds.
		return CCGameInformation.getInstance().mActivePlayer;
	}

	public void chooseClassOnClickListener(View v) {
		Intent myIntent = new Intent(this, PlayerClassSelectionActivity.class);
		startActivity(myIntent);
	}

	public void upgradeClassOnClickListener(View v) {
		Intent myIntent = new Intent(this, PlayerClassUpgradeActivity.class);
		startActivity(myIntent);
	}

	@Override
	protected void populateViews() {
		super.populateViews();

		// We can do an unchecked cast because this activity was instantiated with a CCActivePlayer already
		final CCActivePlayer player = (CCActivePlayer) getPlayer();

		ProfileView profileView = (ProfileView) findViewById(R.id.profile_imageview);

		AreaModel areaModel = CCMapCity.getInstance().mAreaModel;
		// The avatar body comes from the city map's area model, not from the player object.
		profileView.setAnimationBody(areaModel.mAvatar.mAnimationBody);

		// Populate the views
		switch (player.mCharacterClassId) {
		// Class 0 means no class has been chosen yet, so only the choose-class section is shown.
		case 0:
			findViewById(R.id.upgrade_linearlayout).setVisibility(View.GONE);
			findViewById(R.id.choose_class_linearlayout).setVisibility(View.VISIBLE);
			break;
		// Class 4 is the one PlayerClassUpgradeActivity sets. The upgrade section is shown with
		// its upgrade button hidden, along with the class name in capitals.
		case 4:
			findViewById(R.id.choose_class_linearlayout).setVisibility(View.GONE);
			findViewById(R.id.upgrade_linearlayout).setVisibility(View.VISIBLE);
			findViewById(R.id.upgrade_button).setVisibility(View.GONE);
			((TextView) findViewById(R.id.upgrade_class_value_textview)).setText(Game.data().get(CharacterClass.class, player.mCharacterClassId).mName
					.toUpperCase());
			break;
		// For any other id the upgrade section and its button stay visible. The name is set only
		// when the lookup gives a class with a name; otherwise the text view keeps its earlier
		// text.
		default:
			findViewById(R.id.choose_class_linearlayout).setVisibility(View.GONE);
			findViewById(R.id.upgrade_linearlayout).setVisibility(View.VISIBLE);
			CharacterClass charclass = Game.data().get(CharacterClass.class, player.mCharacterClassId);
			if (charclass != null && charclass.mName != null) {
				((TextView) findViewById(R.id.upgrade_class_value_textview)).setText(charclass.mName.toUpperCase());
			}
			break;
		}

		// Calculate total income per hour
		float incomePerHour = 0;
		ArrayList<CCPlayerBuilding> playerBuildings = CCGameInformation.getInstance().mPlayerBuildings;
		for (CCPlayerBuilding building : playerBuildings) {
			if (building.isMoneyProducing()) {
				// Each money-producing building adds its harvest quantity divided by its base
				// hours, so 300 over 6 hours adds 50 per hour.
				incomePerHour += building.harvestQuantity() / building.getBuilding().mBaseHoursToOutput;
			}
		}
		// Rounded to the nearest whole number for money_format, so a total of 49.5 shows as 50.
		int showIncomePerHour = Math.round(incomePerHour);

		((TextView) findViewById(R.id.number_weapons_textview)).setText(String.valueOf(player.mMafiaWeapons));
		((TextView) findViewById(R.id.number_armors_textview)).setText(String.valueOf(player.mMafiaArmors));
		((TextView) findViewById(R.id.number_vehicles_textview)).setText(String.valueOf(player.mMafiaVehicles));
		((TextView) findViewById(R.id.total_mafia_attack_textview)).setText(String.valueOf(player.mTotalMafiaAttack));
		((TextView) findViewById(R.id.total_mafia_defense_textview)).setText(String.valueOf(player.mTotalMafiaDefense));
		((TextView) findViewById(R.id.income_per_hour_textview)).setText(getString(R.string.money_format, showIncomePerHour));
		((TextView) findViewById(R.id.money_textview)).setText(getString(R.string.money_format, player.getMoney()));
	}
}
