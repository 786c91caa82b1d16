/*
 * Fills a store card from the DisplayItem's store item. It sets either a special item's
 * description or a percentage effect, then the span text, the currency icon, the cost and a cost
 * colour chosen by currency type. All six views are looked up once in the constructor. The span
 * text comes from the store item through a formatter that turns seconds into whole minutes.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import jp.talveren.rpgplus.common.hateandrevenge.store.HrStoreItem;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.HrItem;
import jp.talveren.rpgplus.data.databaserow.HrItemModel;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

public final class HrStoreItemPopulator extends AbstractCardPopulator {

    private final CustomTextView effectTextView;
    private final CustomTextView effectText;
    private final CustomTextView spanText;
    private final CustomTextView bonusDescriptionText;
    private final ImageView currencyImage;
    private final AutoResizeTextView currencyValueText;

    public HrStoreItemPopulator(View v) {
        super(v);
        this.effectTextView = (CustomTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "effect_textview"));
        this.effectText = (CustomTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "effect"));
        this.spanText = (CustomTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "span"));
        this.bonusDescriptionText = (CustomTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_description"));
        this.currencyImage = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "currency_image_imageview"));
        this.currencyValueText = (AutoResizeTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "currency_value_textview"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        // A card with no store item is left untouched, so a recycled view keeps whatever the
        // previous item set.
        HrStoreItem storeItem = displayItem.getHrStoreItem();
        if (storeItem != null) {
            HrItem hrItem = storeItem.hrItem;
            // This local spanText shadows the field of the same name, which is why the field is
            // reached as this.spanText further down.
            String spanText = storeItem.getSpanValueText(new HrStoreItem.DurationFormatter() {
                @Override
                public final String format(int span) {
                    // Integer division truncates, so a span of 150 seconds gives 2 minutes and any
                    // span under 60 gives 0.
                    int minutes = span / 60; // seconds to minutes
                    return NumberFormatter.formatMinutes(minutes);
                }
            });

            // Special items show their description in place of the effect. Both effect views
            // become INVISIBLE rather than GONE, so the rows keep their positions.
            if (HrItemModel.Category.convertFromId(hrItem.category) == HrItemModel.Category.SPECIAL) {
                this.bonusDescriptionText.setText(storeItem.hrItem.description);
                ViewUtils2.setVisibility(this.bonusDescriptionText, View.VISIBLE);
                ViewUtils2.setVisibility(this.effectText, View.INVISIBLE);
                ViewUtils2.setVisibility(this.effectTextView, View.INVISIBLE);
            } else {
                // Every other category shows the amount as a percentage; for example, amount 15
                // gives "15%".
                this.effectText.setText(hrItem.amount + "%");
                ViewUtils2.setVisibility(this.bonusDescriptionText, View.INVISIBLE);
                ViewUtils2.setVisibility(this.effectText, View.VISIBLE);
                ViewUtils2.setVisibility(this.effectTextView, View.VISIBLE);
            }

            this.spanText.setText(spanText);

            int iconId = storeItem.getCurrencyIconId();
            this.currencyImage.setImageResource(iconId);

            // text color follows the currency type
            Resources resources = view.getResources();
            int currencyTextColor = 0;
            // The literal is on the left of each equals call, so a null mType does not throw and
            // falls through to the last branch.
            if ("gold".equals(storeItem.currencyItem.mType)) {
                currencyTextColor = resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "text_color_primary"));
            } else if ("money".equals(storeItem.currencyItem.mType)) {
                currencyTextColor = resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_money"));
            } else if ("respect".equals(storeItem.currencyItem.mType)) {
                currencyTextColor = resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white"));
            } else {
                // This branch only keeps the colour at 0.
            }
            this.currencyValueText.setTextColor(currencyTextColor);
            // The cost shown comes from the item row, not from the currency item.
            this.currencyValueText.setText(NumberFormatter.format(hrItem.currencyCost));

        }
    }
}
