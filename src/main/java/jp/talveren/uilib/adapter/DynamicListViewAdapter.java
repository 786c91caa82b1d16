/*
 * List adapter whose items can be swapped in place, with the list refreshed afterwards.
 */
package jp.talveren.uilib.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Custom adapter which allows dynamic swapping of data at runtime.
 */
public abstract class DynamicListViewAdapter<T> extends BaseAdapter {

    protected List<T> items;

    public final void swapItems(int index1, int index2) {
        // Only the upper bound is checked. A negative index throws, and a null list throws
        // NullPointerException.
        if (index1 < items.size() && index2 < items.size()) {
            T item2 = items.get(index2);
            items.set(index2, items.get(index1));
            items.set(index1, item2);
            notifyDataSetChanged();
        }

    }

    @Override
    public abstract View getView(int i, View view, ViewGroup viewGroup);
}
