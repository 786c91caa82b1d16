package jp.talveren.uilib.common;

/**
 * Told by {@link HorizontalListView} when a view at the left or right edge of the list has been
 * taken out of the layout.
 */
public interface IndexChangeListener {
    void onSomeIndexRemoved(int index);
}
