/*
 * Lazily created singleton that builds a composite card populator for a detail view. The composite
 * holds a base populator followed by reward, banner, gradient and quantity populators, all bound
 * to the same view.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

/**
 * Factory that builds the composite card populator for {@link DisplayItem}s.
 */
public final class CardPopulatorFactoryImpl implements CardPopulatorFactory<DisplayItem> {

    /**
     * Get the singleton of PopulatorFactory
     */
    public static CardPopulatorFactoryImpl getInstance() {
        // The instance is built on the first call and the same one is returned afterwards.
        if (instance == null) {
            instance = new CardPopulatorFactoryImpl();
        }
        return instance;
    }

    private static CardPopulatorFactoryImpl instance;

    private CardPopulatorFactoryImpl() {
        // To prevent instantiation
    }


    @Override
    public final AbstractCardPopulator<DisplayItem> createCardPopulator(View detailView) {

        // A raw list lets populators of differing generic types share one list, and the order they
        // are added is the order the composite receives.
        List populators = new ArrayList<>();

        //Check for Base populators
        populators.add(DefaultCardFactory.createBasePopulator(detailView));

        populators.add(new LeaderboardRewardPopulator(detailView));

        populators.add(new StreetAssaultBannerPopulator(detailView));

        populators.add(new SyndicateRewardPopulator(detailView));

        populators.add(new BonusGradientPopulator(detailView));

        populators.add(new QuantityPopulator(detailView));

        // The composite gets the detail view and the six populators in the order they were added
        // above.
        return new CompositePopulator<>(detailView, populators);
    }
}
