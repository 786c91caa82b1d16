/*
 * Builds the populator composite for cards that summarise an item and may report changes through
 * an Observable. In list order it holds summary, stats layout, arrow, item stats, bonus, scratcher
 * reward, mob tag and hidden buy button populators.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ObservableCardFactory implements CardPopulatorFactory<DisplayItem> {
    private final Observable observable;

    public ObservableCardFactory() {
        // With no argument, the summary populator receives a null observable.
        this.observable = null;
    }

    public ObservableCardFactory(final Observable observable) {
        this.observable = observable;
    }

    @Override
    public final AbstractCardPopulator<DisplayItem> createCardPopulator(final View cardView) {
        final List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<>();

        // The same observable instance is passed to every card view this factory builds.
        populators.add(new ItemSummaryPopulator(cardView, observable));
        populators.add(new StatsLayoutPopulator(cardView));

        populators.add(new IncreaseArrowPopulator(cardView));
        populators.add(new ItemStatsPopulator(cardView));
        populators.add(new BonusCardPopulator(cardView));
        populators.add(new ScratcherRewardPopulator(cardView));
        populators.add(new MobTagPopulator(cardView));
        populators.add(new HiddenBuyButtonPopulator(cardView));

        return new CompositePopulator<DisplayItem>(cardView, populators);
    }
}
