/*
 * Shows the power label only when the displayed item's expiry time is greater than zero, and
 * otherwise sets it to GONE so it takes no layout space. Each populate call sets it one way or the
 * other.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class PowerLabelPopulator extends AbstractCardPopulator {
    private final View powerLabel;

    public PowerLabelPopulator(View view) {
        super(view);

        this.powerLabel = this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "power_label_textview"));
    }

    @Override
    public final void populate(Object data) {
        DisplayItem displayItem = (DisplayItem) data;

        if (displayItem.getExpiryTime() > 0) {
            ViewUtils.setViewVisibility(this.powerLabel, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(this.powerLabel, View.GONE);
        }
    }
}
