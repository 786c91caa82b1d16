/*
 * Builds the standard item card populator. A base composite of eight populators covers title and
 * image, stats layout, arrows, item stats, building stats, bonus, quantity and mob tag. That base
 * is wrapped together with leaderboard, street assault and syndicate reward populators. The base
 * builder is public and static, so it can be called without a factory instance.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class DefaultCardFactory implements CardPopulatorFactory<DisplayItem> {
	/**
	 * Creates the base populator for the main content of an item card.
	 */
	public static AbstractCardPopulator<DisplayItem> createBasePopulator(final View cardView) {
		// create base sub populators
		final List<AbstractCardPopulator<DisplayItem>> basePopulators = new ArrayList<AbstractCardPopulator<DisplayItem>>();
		// Every sub populator receives the same card view and finds its own child views in it.
		basePopulators.add(new ItemCardPopulator(cardView));
		basePopulators.add(new StatsLayoutPopulator(cardView));
		basePopulators.add(new IncreaseArrowPopulator(cardView));
		basePopulators.add(new ItemStatsPopulator(cardView));
		basePopulators.add(new BuildingStatsPopulator(cardView));
		basePopulators.add(new BonusCardPopulator(cardView));
		basePopulators.add(new QuantityPopulator(cardView));
		basePopulators.add(new MobTagPopulator(cardView));

		return new CompositePopulator<DisplayItem>(cardView, basePopulators);
	}

	@Override
	public final AbstractCardPopulator<DisplayItem> createCardPopulator(final View cardView) {
		final List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();
		
		// Each call builds a new base composite, so populators built by separate calls are never
		// shared between card views.
		populators.add(createBasePopulator(cardView));
		populators.add(new LeaderboardRewardPopulator(cardView));
		populators.add(new StreetAssaultBannerPopulator(cardView));
		populators.add(new SyndicateRewardPopulator(cardView));

		return new CompositePopulator<DisplayItem>(cardView, populators);
	}
}
