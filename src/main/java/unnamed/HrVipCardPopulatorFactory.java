/*
 * Builds the populator for store item cards. Each card gets a composite holding four populators
 * bound to that card, and the buy button is wired to the listener given at construction.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class HrVipCardPopulatorFactory implements CardPopulatorFactory<DisplayItem> {

    private final View.OnClickListener clickListener;

    public HrVipCardPopulatorFactory(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public AbstractCardPopulator<DisplayItem> createCardPopulator(View card) {
        // Each call creates new populators for the given card, and the composite receives them in
        // this order, with the VIP lock keyed by the string hr_vip_unit.
        List populators = new ArrayList();
        populators.add(new ItemCardPopulator(card));
        populators.add(new HrStoreItemPopulator(card));
        populators.add(new BuyButtonPopulator(card, clickListener));
        populators.add(new VipLockedPopulator(card, "hr_vip_unit"));

        return new CompositePopulator<DisplayItem>(card, populators);
    }

}
