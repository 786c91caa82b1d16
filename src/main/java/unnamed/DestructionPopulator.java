/*
 * Fills one text view on an item card with one of two string resources, chosen by the item's
 * simple destruction percent.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Displays a string describing whether the card's item is destroyed on use.
 */
public final class DestructionPopulator extends AbstractCardPopulator {

    private final TextView destructionText;

    @Override
    public final void populate( Object model ) {
        Item item = ( ( DisplayItem ) model ).getItem();
        // Cards without an item keep the text's space but hide it.
        if ( item == null ) {
            ViewUtils2.setVisibility(this.destructionText, View.INVISIBLE);
        }
        else {
            // Any positive percent selects the prefix string formatted with mConsumeDescription;
            // zero or below selects the fixed no-destruction string. For example a percent of 25
            // gives the prefix text and 0 gives the fixed text.
            String text = item.mSimpleDestructionPercent > 0 ? this.view.getResources().getString(
                    R.string.destruction_item_prefix, item.mConsumeDescription ) : this.view.getResources()
                    .getString( R.string.no_destruction_item );
            ViewUtils2.setText(this.destructionText, text);
            ViewUtils2.setVisibility(this.destructionText, View.VISIBLE);
        }
    }

    public DestructionPopulator( View view ) {
        super( view );
        // The view id is resolved by name through ResourceLookup instead of a compiled R.id
        // constant.
        int id = ResourceLookup.getResourceId( ResourceLookup.idClass, "destruction_text");
        this.destructionText = (TextView) this.view.findViewById( id );
    }
}
