/*
 * Stores the card's DisplayItem as a view tag and attaches the shared click listener, so the
 * listener can tell from the clicked view's tag which item was chosen.
 */
package unnamed;

import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.uilib.button.StyleableButton;

/**
 * Attaches the model and click listener to the card's buy button, or to the card itself if it has none.
 */
public final class BuyButtonPopulator2 extends AbstractCardPopulator {

    private final View.OnClickListener clickListener;
    private final StyleableButton buyButton;

    @Override
    public final void populate( Object model ) {
        // The cast throws ClassCastException for any model that is not a DisplayItem.
        final DisplayItem item = (DisplayItem) model;
        if ( this.buyButton != null ) {
            this.buyButton.setTag( item );
            this.buyButton.setOnClickListener( this.clickListener );
        }
        else {
            this.view.setTag( item );
            this.view.setOnClickListener( this.clickListener );
        }
    }

    public BuyButtonPopulator2( View view, View.OnClickListener listener ) {
        super( view );
        this.clickListener = listener;
        // Looked up once here; findViewById gives null when the layout has no buy_button view, and
        // populate checks for that on every call.
        this.buyButton = ( StyleableButton ) this.view.findViewById( R.id.buy_button );
    }
}
