package jp.talveren.uilib.common;

/**
 * Told by {@link HorizontalListView} when a fling starts scrolling fast and when scrolling has
 * slowed down again.
 */
public interface SpeedListener {
    void onFast();

    void onSlow();
}
