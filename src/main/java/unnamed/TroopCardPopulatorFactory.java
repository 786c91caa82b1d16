/*
 * Builds troop card populators for ItemCardData models: the shared building base plus power label,
 * item reward highlight, street assault banner and rarity overlay. getInstance hands out one
 * lazily created instance.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class TroopCardPopulatorFactory implements CardPopulatorFactory< ItemCardData > {

    private static TroopCardPopulatorFactory sInstance = null;

    public static TroopCardPopulatorFactory getInstance() {
        if ( sInstance == null ) {
            sInstance = new TroopCardPopulatorFactory();
        }
        return sInstance;
    }

    @Override
    public final AbstractCardPopulator< ItemCardData > createCardPopulator( View view ) {
        // The wildcard element type lets the DisplayItem base from buildPopulator sit in a list
        // for ItemCardData, which compiles only when DisplayItem is ItemCardData or one of its
        // supertypes.
        List< AbstractCardPopulator< ? super ItemCardData > > populators = new ArrayList< AbstractCardPopulator< ? super ItemCardData > >();

        populators.add( BuildingCardPopulatorFactory.buildPopulator( view ) );
        populators.add( new PowerLabelPopulator( view ) );
        populators.add( new ItemRewardHighlightPopulator( view ) );
        populators.add( new StreetAssaultBannerPopulator( view ) );
        populators.add( new RarityOverlayPopulator( view ) );

        return new CompositePopulator< ItemCardData >( view, populators );
    }
}
