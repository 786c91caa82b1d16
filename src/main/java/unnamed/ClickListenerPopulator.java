/*
 * Attaches the listener passed at construction to the card's root view each time the card is
 * populated; the populated object itself is never read.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ClickListenerPopulator extends AbstractCardPopulator {

    private final View.OnClickListener clickListener;

    public ClickListenerPopulator(View view, View.OnClickListener l) {
        super(view);
        this.clickListener = l;
    }

    @Override
    public final void populate(Object obj) {
        this.view.setOnClickListener(this.clickListener);
    }
}
