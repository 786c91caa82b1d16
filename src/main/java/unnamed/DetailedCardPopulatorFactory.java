/*
 * Builds the detailed card for a purchasable entry: the shared building base plus populators for
 * unlock state, the buy button, collect info, description, timers, ownership limit, banners, sale
 * pricing, crate odds, the info button, bonus, destruction and VIP lock. The factory holds the buy
 * click listener and two listeners for the info button, and hands them to every card it builds.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class DetailedCardPopulatorFactory implements CardPopulatorFactory< ItemCardData > {

    private final ScratcherClickListener primaryModel;
    private final CrateClickListener secondaryModel;
    private final View.OnClickListener clickListener;

    @Override
    public final AbstractCardPopulator< ItemCardData > createCardPopulator( View view ) {
        // The wildcard element type lets the DisplayItem base from buildPopulator sit beside
        // populators that cast to ItemCardData; this compiles only because DisplayItem is
        // ItemCardData or one of its supertypes.
        List< AbstractCardPopulator< ? super ItemCardData > > populators = new ArrayList< AbstractCardPopulator< ? super ItemCardData > >();

        populators.add( BuildingCardPopulatorFactory.buildPopulator( view ) );

        populators.add( new UnlockRequirementPopulator( view ) );
        populators.add( new BuyButtonPopulator2( view, this.clickListener ) );
        populators.add( new CollectInfoPopulator( view ) );
        populators.add( new BuildingDescriptionPopulator( view ) );
        populators.add( new LaundromatArrowPopulator( view ) );
        populators.add( new LimitedItemTimerPopulator( view ) );
        populators.add( new MaxOwnablePopulator( view ) );
        populators.add( new StreetAssaultBannerPopulator( view ) );
        populators.add( new SaleBannerPopulator( view ) );
        populators.add( new CratePopulator( view ) );
        populators.add( new ItemInfoButtonPopulator( view, this.primaryModel, this.secondaryModel ) );
        populators.add( new BonusCardPopulator( view ) );
        populators.add( new DestructionPopulator( view ) );
        populators.add( new VipLockedPopulator( view, "kh_vip_unit" ) );

        return new CompositePopulator< ItemCardData >( view, populators );
    }

    /**
     * @param primaryModel Passed to the item info button populator.
     * @param secondaryModel Passed to the item info button populator.
     * @param listener The click listener for the buy button.
     */
    public DetailedCardPopulatorFactory( ScratcherClickListener primaryModel, CrateClickListener secondaryModel,
            View.OnClickListener listener ) {
        super();
        this.clickListener = listener;
        this.primaryModel = primaryModel;
        this.secondaryModel = secondaryModel;
    }

    /**
     * Ties a click listener to the buy button in the card.
     * 
     * @param listener The click listener.
     */
    public DetailedCardPopulatorFactory( View.OnClickListener listener ) {
        // The info button populator then receives null for both of its listeners; only the buy
        // click listener is set.
        this( null, null, listener );
    }

}
