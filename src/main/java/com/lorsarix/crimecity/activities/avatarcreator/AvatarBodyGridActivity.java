/*
 * Supplies the outfit grid with the body options for one gender: rows of type "body" that are both
 * in store and available, read through Game.data().
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;

public class AvatarBodyGridActivity extends AvatarOutfitGridActivity {
	@Override
	public ArrayList<OutfitOption> getOutfitList(String gender) {
		// Sorted by display order first, with gold cost and then money cost breaking ties between
		// equal positions.
		return Game.data().getList(
				OutfitOption.class,
				new Criteria(CrimeCityContent.DbOutfitOption.COLUMNS.GENDER, gender).addEq(
						CrimeCityContent.DbOutfitOption.COLUMNS.TYPE, "body").addEq(
						CrimeCityContent.DbOutfitOption.COLUMNS.IS_IN_STORE, true).addEq(
						CrimeCityContent.DbOutfitOption.COLUMNS.IS_AVAILABLE, true).addSortOrder(
						CrimeCityContent.DbOutfitOption.COLUMNS.DISPLAY_ORDER, true).addSortOrder(
						CrimeCityContent.DbOutfitOption.COLUMNS.GOLD_COST, true)
						.addSortOrder(CrimeCityContent.DbOutfitOption.COLUMNS.MONEY_COST, true));
	};
}
