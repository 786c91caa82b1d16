/*
 * Builds the simplest card populator in this package: a composite over the item card and item
 * stats populators, both bound to the one DisplayItem card view passed in.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class BasicCardPopulatorFactory implements CardPopulatorFactory< DisplayItem > {

    @Override
    public final AbstractCardPopulator< DisplayItem > createCardPopulator( View view ) {
        List< AbstractCardPopulator< DisplayItem > > populators = new ArrayList< AbstractCardPopulator< DisplayItem > >();

        populators.add( new ItemCardPopulator( view ) );
        populators.add( new ItemStatsPopulator( view ) );

        // Each call makes new populators, so no two card views share them.
        return new CompositePopulator< DisplayItem >( view, populators );
    }

}
