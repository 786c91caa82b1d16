package jp.talveren.rpgplus.common.ui.factory;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

import unnamed.DisplayItem;

/**
 * CardPopulatorFactory constructs an AbstractCardPopulator
 * which can be used to fill the provided card view.
 *
 * T - the type of item the card can represent.
 */
public interface CardPopulatorFactory<T extends DisplayItem> {

    /**
     * Creates an AbstractCardPopulator which will populate the provided card view with
     * the correct data given an item.
     *
     * @param itemCardView - The view which will be populated.
     * @return An AbstractCardPopulator which will fill the provided card view.
     */
    AbstractCardPopulator<T> createCardPopulator(View itemCardView);

}
