/*
 * Writes an "x"-prefixed quantity into one of two text views: the centered one for currency items
 * when the layout has it, and the normal one otherwise. The other view is always hidden. Colours
 * are read once in the constructor and reused on every call.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public class QuantityPopulator extends AbstractCardPopulator {

    private final TextView quantityText;
    private final int moneyGreen;
    /**
     * This colour is captured once, so a recycled view goes back to its original colour after
     * showing cash in green.
     */
    private final int defaultTextColor;
    private TextView centeredQuantityText;

    public QuantityPopulator(View v) {
        super(v);
        this.quantityText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity_textview"));
        this.moneyGreen = view.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "money_green"));

        this.centeredQuantityText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "centered_quantity_textview"));
        if (centeredQuantityText != null) {
            this.defaultTextColor = this.centeredQuantityText.getCurrentTextColor();
        } else if (this.quantityText != null) {
            this.defaultTextColor = this.quantityText.getCurrentTextColor();
        } else {
            this.defaultTextColor = 0;
        }
    }

    @Override
    public void populate(Object obj) {
        DisplayItem item = (DisplayItem) obj;

        TextView resultsView;
        TextView hiddenResultsView;
        // Only one quantity view shows: whichever view is not chosen is set INVISIBLE at the end.
        if (item.getItem() instanceof CurrencyItem && centeredQuantityText != null) {
            resultsView = centeredQuantityText;
            hiddenResultsView = quantityText;
        } else {
            resultsView = quantityText;
            hiddenResultsView = centeredQuantityText;
        }

        // Cash quantities are shown in money green
        if ("Cash".equals(item.getName())) {
            ViewUtils2.setTextColor(resultsView, moneyGreen);
        } else {
            ViewUtils2.setTextColor(resultsView, defaultTextColor);
        }

        long quantity = item.getQuantity();
        // For example, quantity 3 shows "x3"; a quantity of 0 or below hides the text but keeps
        // its space.
        if (quantity > 0) {
            ViewUtils.setText(resultsView, "x" + quantity);
            ViewUtils2.setVisibility(resultsView, View.VISIBLE);
        } else {
            ViewUtils2.setVisibility(resultsView, View.INVISIBLE);
        }
        ViewUtils2.setVisibility(hiddenResultsView, View.INVISIBLE);
    }
}
