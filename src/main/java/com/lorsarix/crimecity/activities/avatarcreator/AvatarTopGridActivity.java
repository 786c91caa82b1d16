/*
 * Supplies the avatar top grid with outfit options of the given gender whose type is "top" and
 * that are both in the store and available, sorted by display order, then gold cost, then money
 * cost.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.provider.CrimeCityContent.DbOutfitOption.COLUMNS;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.ArrayList;

public class AvatarTopGridActivity extends AvatarOutfitGridActivity {

    @Override
    ArrayList<OutfitOption> getOutfitList(String gender) {
        // Sort keys apply in the order they are added, so cost only orders options that share a
        // display order.
        return Game.data().getList(
                OutfitOption.class,
                new Criteria(COLUMNS.GENDER, gender).addEq(COLUMNS.TYPE, "top").addEq(COLUMNS.IS_IN_STORE, true).
                        addEq(COLUMNS.IS_AVAILABLE, true).addSortOrder(COLUMNS.DISPLAY_ORDER, true)
                        .addSortOrder(COLUMNS.GOLD_COST, true).addSortOrder(COLUMNS.MONEY_COST, true));
    }

}
