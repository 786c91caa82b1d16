package unnamed;

/**
 * Told when a horizontal list's scroller has come to rest.
 */
public interface OnScrollerFinishListener {
    void onScrollerFinished();
}
