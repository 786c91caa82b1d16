/*
 * Dimmed popup that shows what a scratcher play won, choosing between a currency card and an item
 * card by prize type. The constructor inflates the layout and makes close and okay both dismiss
 * through the shared dismissListener. It then picks one of the two card views and fills it through
 * a populator from ObservableCardFactory.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public class ScratcherWinDialog
extends UncrashableDialog {
    private static final String TAG = ScratcherWinDialog.class.getSimpleName();
    protected View.OnClickListener dismissListener = new View.OnClickListener(){

        @Override
        public final void onClick(View view) {
            ScratcherWinDialog.this.dismiss();
        }
    };

    public ScratcherWinDialog(Context context, DisplayItem displayItem) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "scratcher_you_won_popup"));
        View view = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "scratcher_item_view"));
        View currencyView = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "scratcher_currency_view"));
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this.dismissListener);
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button")).setOnClickListener(this.dismissListener);
        // The type comes from the attached item's mType when getItem() returns one, otherwise from
        // scratcherItem.type.
        String itemType = displayItem.getItem() != null ? displayItem.getItem().mType : displayItem.scratcherItem.type;
        AbstractCardPopulator<DisplayItem> abstractCardPopulator;
        // Only money and respect prizes that carry a scratcher item use the currency view. For
        // example, a scratcher item with type respect fills the currency card and passes 8 for the
        // item view, while any other type with a scratcher item fills the item card.
        if (displayItem.scratcherItem != null && ("money".equals(itemType) || "respect".equals(itemType))) {
            abstractCardPopulator = new ObservableCardFactory().createCardPopulator(currencyView);
            ViewUtils2.setVisibility(currencyView, 0);
            ViewUtils2.setVisibility(view, 8);
        } else {
            if (displayItem.scratcherItem == null) {
                // Without a scratcher item the constructor stops early, so no card is filled in
                // (the card's matches text needs it); the buttons are already wired above.
                return;
            }
            abstractCardPopulator = new ObservableCardFactory().createCardPopulator(view);
            ViewUtils2.setVisibility(currencyView, 8);
            ViewUtils2.setVisibility(view, 0);
        }
        abstractCardPopulator.populate(displayItem);
    }
}
