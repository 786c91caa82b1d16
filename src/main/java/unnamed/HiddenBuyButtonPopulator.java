package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

/**
 * Always removes the buy button, whatever the item: a reward or loot card is not for sale.
 */
public final class HiddenBuyButtonPopulator extends AbstractCardPopulator {

    private final View buyButton;

    public HiddenBuyButtonPopulator(View v) {
        super(v);
        this.buyButton = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button"));
    }

    @Override
    public final void populate(Object obj) {
        ViewUtils2.setVisibility(this.buyButton, View.GONE);
    }
}
