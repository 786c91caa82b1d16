/*
 * Shows the stats layout when the item reports stats, and removes it with GONE otherwise so that
 * cards without stats close up that space.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class StatsLayoutPopulator extends AbstractCardPopulator {

    private final View statsLayout;

    public StatsLayoutPopulator(View v) {
        super(v);
        this.statsLayout = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "stats_layout"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        if (displayItem.hasStats()) {
            ViewUtils2.setVisibility(this.statsLayout, View.VISIBLE);
        } else {
            ViewUtils2.setVisibility(this.statsLayout, View.GONE);
        }
    }
}
