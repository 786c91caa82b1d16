/*
 * Gives a wrapper around a view's populator. A populator already stored in the view's tag is
 * reused; otherwise the factory builds one and stores it in the tag, so each view builds its
 * populator only once. A null view gives a null holder.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

/**
 * Wrapper class that contains a field populator.  This class stores the field populator and provides methods to create it
 */
public final class PopulatorHolder {

    private final AbstractCardPopulator populator;

    public static PopulatorHolder forView(View v) {
        PopulatorHolder holder = null;

        if (v != null) {
            AbstractCardPopulator populator;
            Object tag = v.getTag();
            // Any other tag value, including null, is overwritten by the new populator.
            if (tag instanceof AbstractCardPopulator) {
                populator = (AbstractCardPopulator) tag;
            } else {
                populator = BuildingCardPopulatorFactory.getInstance().createCardPopulator(v);
                v.setTag(populator);
            }
            holder = new PopulatorHolder(populator);
        }

        return holder;
    }

    private PopulatorHolder(AbstractCardPopulator populator) {
        this.populator = populator;
    }

    public final void populate(DisplayItem item) {
        this.populator.populate(item);
    }
}
