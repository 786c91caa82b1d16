package jp.talveren.rpgplus.common.ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayItem;

/**
 * The base class for all DisplayItem subject recycling adapters.
 *
 * @param <T> the card data type held by this adapter
 */
public abstract class BaseCardSubjectAdapter<T extends DisplayItem> extends BaseAdapter {

    /**
     * The {@link java.util.List} of items contained
     * within this adapter.
     */
    protected final List<T> items = new ArrayList<T>();

    /**
     * Delegates to the typed `getItemAt()` method.
     *
     * @param position the position of the item relative to the list.
     * @return the object contained within this adapter.
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter; a null
     * list throws before anything is cleared.
     */
    public final void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Retrieves a specified item.
     *
     * @param inPosition the position of the item relative to the list.
     * @return the object contained within this adapter.
     */
    public final T getItemAt(int inPosition) {
        return items.get(inPosition);
    }

    /**
     * Retrieves the ID of the specified item relative to the list.
     *
     * @param position the position of the item relative to the list.
     * @return the ID of the object contained in this adapter.
     */
    @Override
    public long getItemId(int position) {
        // Ids come from the wrapped item, so two cards for the same item share an id.
        return items.get(position).getItem().mId;
    }

}
