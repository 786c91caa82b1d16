/*
 * Supplies the outfit grid with the bottom-clothing options for one gender: rows of type "bottom"
 * that are both in store and available, read through Game.data().
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;

public class AvatarBottomGridActivity extends AvatarOutfitGridActivity {
	@Override
	ArrayList<OutfitOption> getOutfitList(String gender) {
		// Same criteria as the body grid apart from the type value, ordered by display order, then
		// gold cost, then money cost.
		return Game.data().getList(
				OutfitOption.class,
				new Criteria(CrimeCityContent.DbOutfitOption.COLUMNS.GENDER, gender).addEq(
						CrimeCityContent.DbOutfitOption.COLUMNS.TYPE, "bottom").addEq(
						CrimeCityContent.DbOutfitOption.COLUMNS.IS_IN_STORE, true).addEq(
						CrimeCityContent.DbOutfitOption.COLUMNS.IS_AVAILABLE, true).addSortOrder(
						CrimeCityContent.DbOutfitOption.COLUMNS.DISPLAY_ORDER, true).addSortOrder(
						CrimeCityContent.DbOutfitOption.COLUMNS.GOLD_COST, true)
						.addSortOrder(CrimeCityContent.DbOutfitOption.COLUMNS.MONEY_COST, true));
	};
}
