package jp.talveren.rpgplus.common.ui.populator;

import android.view.View;

/**
 * AbstractCardPopulator represents a pattern in which some view
 * can be filled given some data of a specific type.
 *
 * T - the type of data to populate the AbstractCardPopulator's view
 */
public abstract class AbstractCardPopulator<T> {


    /**
     * The view which this object will populate.
     */
    public final View view;

    /**
     * Constructs a AbstractCardPopulator responsible for filling in the
     * provided card view.
     *
     * @param viewToPopulate - the view to populate
     */
    public AbstractCardPopulator(View viewToPopulate) {

        // The view is kept as given and is never swapped, so each populator is bound to exactly
        // one card view for its whole life; populate only changes what that view shows.
        this.view = viewToPopulate;

    }

    /**
     * Populates the card view with the data provided.  It is up to the
     * implementer to determine what fields need to be populated and how
     * the data must be read.
     *
     * @param data - The data which a display item has.
     */
    public abstract void populate(T data);
}
