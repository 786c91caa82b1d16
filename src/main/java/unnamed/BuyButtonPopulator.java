/*
 * Attaches one shared click listener to a card and stores the card data as the view's tag, so the
 * listener can tell which card was clicked. The buy button is used when the layout has one;
 * otherwise the whole card view is used.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.uilib.button.StyleableButton;

public final class BuyButtonPopulator extends AbstractCardPopulator<DisplayItem> {

	private final StyleableButton buyButton;
	private final View.OnClickListener clickListener;

	public BuyButtonPopulator(final View cardView, final View.OnClickListener clickListener) {
		super(cardView);

		// The same listener instance is given to every card this populator fills.
		this.clickListener = clickListener;
		buyButton = (StyleableButton) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button"));

	}

	@Override
	public final void populate(final DisplayItem card) {

		if (buyButton != null) {
			buyButton.setTag(card); // for button handler
			buyButton.setOnClickListener(clickListener);
		} else { // no buy button: the whole card handles the click
			view.setTag(card); // for button handler
			view.setOnClickListener(clickListener);
		}

	}
}
