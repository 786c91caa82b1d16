/*
 * Shows one display item per row, filling each row with a card populator that the given factory
 * makes from the inflated layout. The populator also serves as the view holder: it is saved as the
 * row's tag when the row is inflated and read back when the row is recycled, so getView only has
 * to repopulate it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.rpgplus.common.ui.adapter.BaseCardSubjectAdapter;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

/**
 * Adapter for displaying a single card populator per row.
 *
 */
public final class SingleCardAdapter<T extends DisplayItem> extends BaseCardSubjectAdapter<T>{

    private final LayoutInflater inflater;

    private final int layoutResId;

    private final CardPopulatorFactory<T> populatorFactory;

    public SingleCardAdapter(Context context, int layoutResId, CardPopulatorFactory<T> populatorFactory) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.populatorFactory = populatorFactory;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractCardPopulator<T> populator;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);

            // Create and save a holder for this view.
            populator = populatorFactory.createCardPopulator(convertView);

            convertView.setTag(populator);
        } else {
            // Reuse the existing holder.
            populator = (AbstractCardPopulator<T>) convertView.getTag();
        }

        // A recycled row keeps the previous item's content until populate is called with the item
        // for this position.
        populator.populate(getItemAt(position));

        return convertView;
    }
}
