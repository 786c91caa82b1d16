/*
 * Builds item card populators from the shared building base followed by leaderboard and syndicate
 * reward, street assault banner, bonus gradient and quantity populators. A single lazily created
 * instance serves all callers.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ItemCardPopulatorFactory implements CardPopulatorFactory< DisplayItem > {

    private static ItemCardPopulatorFactory sInstance = null;

    public static ItemCardPopulatorFactory getInstance() {
        if ( sInstance == null ) {
            sInstance = new ItemCardPopulatorFactory();
        }
        return sInstance;
    }

    @Override
    public final AbstractCardPopulator< DisplayItem > createCardPopulator( View view ) {
        List< AbstractCardPopulator< DisplayItem > > populators = new ArrayList< AbstractCardPopulator< DisplayItem > >();

        // The base composite counts as one entry, so this outer composite holds six.
        populators.add( BuildingCardPopulatorFactory.buildPopulator( view ) );
        populators.add( new LeaderboardRewardPopulator( view ) );
        populators.add( new StreetAssaultBannerPopulator( view ) );
        populators.add( new SyndicateRewardPopulator( view ) );
        populators.add( new BonusGradientPopulator( view ) );
        populators.add( new QuantityPopulator( view ) );

        return new CompositePopulator< DisplayItem >( view, populators );
    }

    private ItemCardPopulatorFactory() {
    }
}
