/*
 * Shows the banner only for items with a positive expiry time; an expiry of zero or less removes
 * it with GONE.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class StreetAssaultBannerPopulator extends AbstractCardPopulator {

    private final View streetAssaultBanner;

    public StreetAssaultBannerPopulator(View v) {
        super(v);
        this.streetAssaultBanner = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "street_assault_banner"));
    }

    @Override
    public final void populate(Object obj) {
        if (((DisplayItem) obj).getExpiryTime() > 0) {
            ViewUtils2.setVisibility(this.streetAssaultBanner, View.VISIBLE);
        } else {
            ViewUtils2.setVisibility(this.streetAssaultBanner, View.GONE);
        }
    }
}
