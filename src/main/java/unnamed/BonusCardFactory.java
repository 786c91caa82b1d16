/*
 * Builds the populator tree for bonus item cards. A nested composite of item, item-stats, bonus
 * and quantity populators is followed by an increase-arrow populator and another quantity
 * populator, all bound to the same card view.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class BonusCardFactory implements CardPopulatorFactory<DisplayItem> {

	@Override
	public final AbstractCardPopulator<DisplayItem> createCardPopulator(final View cardView) {
		final List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();

		// create base sub populators
		final List<AbstractCardPopulator<DisplayItem>> basePopulators = new ArrayList<AbstractCardPopulator<DisplayItem>>();
		basePopulators.add(new ItemCardPopulator(cardView));
		basePopulators.add(new ItemStatsPopulator(cardView));
		basePopulators.add(new BonusCardPopulator(cardView));
		basePopulators.add(new QuantityPopulator(cardView));

		// The base group is wrapped as a single populator inside the outer composite.
		populators.add(new CompositePopulator<DisplayItem>(cardView, basePopulators));

		populators.add(new IncreaseArrowPopulator(cardView));
		// quantity
		populators.add(new QuantityPopulator(cardView));
		
		return new CompositePopulator<DisplayItem>(cardView, populators);
	}
}
