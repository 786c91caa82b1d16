/*
 * Builds a lighter troop card than TroopCardPopulatorFactory: the shared building base plus a
 * power label, rarity text and a hidden buy button, with no banners or highlights.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class TroopSimpleCardPopulatorFactory implements CardPopulatorFactory< ItemCardData > {

    private static TroopSimpleCardPopulatorFactory sInstance = null;

    /**
     * Created on the first call and returned on later ones.
     */
    public static TroopSimpleCardPopulatorFactory getInstance() {
        if ( sInstance == null ) {
            sInstance = new TroopSimpleCardPopulatorFactory();
        }
        return sInstance;
    }

    @Override
    public final AbstractCardPopulator< ItemCardData > createCardPopulator( View view ) {
        List< AbstractCardPopulator< ? super ItemCardData > > populators = new ArrayList< AbstractCardPopulator< ? super ItemCardData > >();

        // A fresh base composite for this view, nested as the first of four entries.
        populators.add( BuildingCardPopulatorFactory.buildPopulator( view ) );
        populators.add( new PowerLabelPopulator( view ) );
        populators.add( new RarityTextPopulator( view ) );
        populators.add( new HiddenBuyButtonPopulator( view ) );

        return new CompositePopulator< ItemCardData >( view, populators );
    }
}
