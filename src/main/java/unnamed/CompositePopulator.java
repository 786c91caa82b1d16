/*
 * Passes one populate call on to a list of child populators, in list order, so that one card can
 * combine several field populators; a later child can overwrite a view that an earlier one set.
 */
package unnamed;

import android.view.View;

import java.util.List;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

/**
 * Class that merges together a series of field populators that take a given object type.
 */
public final class CompositePopulator<T extends DisplayItem> extends AbstractCardPopulator {

    private final List<? extends AbstractCardPopulator<? super T>> populators;

    public CompositePopulator(View view, List<? extends AbstractCardPopulator<? super T>> populators) {
        super(view);
        this.populators = populators;
    }

    @Override
    public final void populate(Object obj) {
        // After erasure the cast checks only against the DisplayItem bound, so an object that is
        // not a DisplayItem fails here with ClassCastException.
        populateAll((T) obj);
    }

    public final void populateAll(T obj) {
        for (AbstractCardPopulator<? super T> populator : this.populators) {
            populator.populate(obj);
        }
    }
}
