/*
 * Builds shop card populators: the shared building base followed by a hidden title, item reward
 * highlight, background, street assault banner and hidden buy button. One instance is created
 * lazily and reused.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ShopCardPopulatorFactory implements CardPopulatorFactory< DisplayItem > {

    private static ShopCardPopulatorFactory sInstance = null;

    public static ShopCardPopulatorFactory getInstance() {
        if ( sInstance == null ) {
            sInstance = new ShopCardPopulatorFactory();
        }
        return sInstance;
    }

    @Override
    public final AbstractCardPopulator< DisplayItem > createCardPopulator( View view ) {
        List< AbstractCardPopulator< DisplayItem > > populators = new ArrayList< AbstractCardPopulator< DisplayItem > >();

        // buildPopulator supplies its own composite of eight, nested as the first of six entries
        // here.
        populators.add( BuildingCardPopulatorFactory.buildPopulator( view ) );
        populators.add( new HiddenTitlePopulator( view ) );
        populators.add( new ItemRewardHighlightPopulator( view ) );
        populators.add( new BackgroundCardPopulator( view ) );
        populators.add( new StreetAssaultBannerPopulator( view ) );
        populators.add( new HiddenBuyButtonPopulator( view ) );

        return new CompositePopulator< DisplayItem >( view, populators );
    }

    private ShopCardPopulatorFactory() {}

}
