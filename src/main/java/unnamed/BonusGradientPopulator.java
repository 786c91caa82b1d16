/*
 * Shows or hides a card's bonus gradient for a DisplayItem. The gradient view is looked up once by
 * resource name in the constructor, and each populate call only changes its visibility.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class BonusGradientPopulator extends AbstractCardPopulator {

    private final View bonusGradient;
    private final TextView bonusText;

    public BonusGradientPopulator(View v) {
        super(v);
        this.bonusGradient = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_gradient"));
        this.bonusText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_text"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        if (this.bonusGradient != null) {
            // The gradient needs both a non-empty description and the static retired flag. It is
            // hidden as INVISIBLE rather than GONE, so it keeps its space in the layout.
            boolean isVisible = !TextUtils.isEmpty(displayItem.getDescription()) && DisplayItem.isRetired();
            ViewUtils2.setVisibility(this.bonusGradient, isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
