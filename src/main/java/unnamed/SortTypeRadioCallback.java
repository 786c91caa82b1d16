/*
 * Handles selection of one sort label in the radio group. On selection it marks the label and
 * reads its comparator from the label's tag. Selecting the same comparator again inverts it;
 * otherwise the new one is adopted. It shows a down arrow when inverted and an up arrow otherwise,
 * then reports the comparator. Unselecting clears the mark and the arrow.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import jp.talveren.rpgplus.common.sortfilter.InventoryComparator;
import jp.talveren.rpgplus.common.sortfilter.listeners.IUpdateSortType;
import jp.talveren.rpgplus.common.ui.RadioCollection;

public final class SortTypeRadioCallback implements RadioCollection.RadioCallback {

    private final TextView label;
    private final IUpdateSortType sortListener;
    private InventoryComparator sortOrder;

    public SortTypeRadioCallback(TextView label, IUpdateSortType sortListener) {
        this.label = label;
        this.sortListener = sortListener;
        // Starts in the unselected look, with no arrow.
        onUnselected();
    }

    @Override
    public void onSelected() {
        label.setSelected(true);
        InventoryComparator order = (InventoryComparator) label.getTag();

        // sortOrder is null before the first selection, so the first tap adopts the comparator
        // without inverting, and each later reselection flips it.
        if (sortOrder == order) {
            sortOrder.invert();
        } else {
            sortOrder = order;
        }
        
        Drawable image;
        if (sortOrder.inverted) {
        	image = label.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "arrow_down_white"));
        }
        else {
			image = label.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "arrow_up_white"));
		}
        label.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        sortListener.onSortTypeChanged(sortOrder);
    }

    @Override
    public void onUnselected() {
        label.setSelected(false);
        label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
