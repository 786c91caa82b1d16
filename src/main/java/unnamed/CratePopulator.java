/*
 * Shows or hides a card's crate odds block, passing the crate and the three rarity text views to a
 * CrateOdds helper that writes the values.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Crate;

/**
 * Displays the rarity odds of the card's crate.
 */
public final class CratePopulator extends AbstractCardPopulator {

    private final View crateStatsLayout;
    private final TextView commonValueView;
    private final TextView uncommonValueView;
    private final TextView rareValueView;
    private final CrateOdds crateStatsBinder;

    @Override
    public final void populate( Object model ) {
        // The model must be an ItemCardData; the cast throws for any other type.
        ItemCardData cardData = (ItemCardData) model;

        Crate crate = cardData.getCrate();
        if ( crate != null ) {
            ViewUtils.setViewVisibility( this.crateStatsLayout, View.VISIBLE );
            this.crateStatsBinder.showOdds( crate, this.commonValueView, this.uncommonValueView, this.rareValueView );
        }
        else {
            // INVISIBLE rather than GONE keeps the block's space, so cards with and without a
            // crate keep the same layout.
            ViewUtils.setViewVisibility( this.crateStatsLayout, View.INVISIBLE );
        }
    }

    public CratePopulator( View view ) {
        super( view );
        this.crateStatsLayout = this.view.findViewById( R.id.crate_stats_layout );
        this.commonValueView = (TextView) this.view.findViewById( R.id.common_value_tv );
        this.uncommonValueView = (TextView) this.view.findViewById( R.id.uncommon_value_tv );
        this.rareValueView = (TextView) this.view.findViewById( R.id.rare_value_tv );
        // One CrateOdds per populator, created with the card view's context and reused for every
        // model bound to this view.
        this.crateStatsBinder = new CrateOdds( this.view.getContext() );
    }

}
