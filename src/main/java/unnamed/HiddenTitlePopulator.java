/*
 * Always hides the title text view with GONE so the layout takes back its space; the populated
 * object is not read.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class HiddenTitlePopulator extends AbstractCardPopulator {

    private final TextView titleText;

    public HiddenTitlePopulator(View v) {
        super(v);
        this.titleText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
    }

    @Override
    public final void populate(Object obj) {
        ViewUtils2.setVisibility(this.titleText, View.GONE);
    }
}
