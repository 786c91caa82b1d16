package jp.talveren.uilib.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import jp.talveren.uilib.common.IndexChangeListener;
import jp.talveren.uilib.common.SpeedListener;

/**
 * Adapter for tiled views that also reacts to index and speed changes.
 */
public abstract class AbstractNTileAdapter<T> extends BaseAdapter implements IndexChangeListener, SpeedListener {

    private static final String TAG = AbstractNTileAdapter.class.getSimpleName();
    public int index;
    /**
     * How many tiles the adapter stacks in one column of the list.
     */
    public int tileCount = 1;

    protected abstract void bindViewData(int index, boolean isSelected, View view, T referrer);
}
