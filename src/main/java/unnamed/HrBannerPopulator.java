/*
 * Shows the banner view when the item reports a weapon, and otherwise hides it as INVISIBLE so it
 * keeps its layout space.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class HrBannerPopulator extends AbstractCardPopulator {

    private final View hrBanner;

    public HrBannerPopulator(View v) {
        super(v);
        this.hrBanner = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hr_banner"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        ViewUtils2.setVisibility(this.hrBanner, displayItem.hasWeapon() ? View.VISIBLE : View.INVISIBLE);
    }
}
