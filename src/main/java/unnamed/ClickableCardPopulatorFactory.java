/*
 * Builds, for each card view, a composite that adds click handling, card stats and an
 * equipped-item overlay to the item card and item stats populators. The one listener given to the
 * constructor is shared by the click populators of every card this factory builds.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ClickableCardPopulatorFactory implements CardPopulatorFactory<DisplayItem> {

    /**
     * Kept for the factory's lifetime and handed to each new ClickListenerPopulator.
     */
    private final View.OnClickListener clickListener;

    @Override
    public final AbstractCardPopulator<DisplayItem> createCardPopulator(View view) {
        List<AbstractCardPopulator<DisplayItem>> populators = new ArrayList<AbstractCardPopulator<DisplayItem>>();

        populators.add(new ItemCardPopulator(view));
        populators.add(new ItemStatsPopulator(view));
        populators.add(new ClickListenerPopulator(view, this.clickListener));
        populators.add(new CardStatsPopulator(view));
        populators.add(new EquippedItemOverlayPopulator(view));

        return new CompositePopulator<DisplayItem>(view, populators);
    }

    public ClickableCardPopulatorFactory(View.OnClickListener listener) {
        super();
        this.clickListener = listener;
    }
}
