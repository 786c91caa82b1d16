package unnamed;

/**
 * Told when a timer view's countdown reaches zero.
 */
public interface TimeUpListener {
    void onTimeUp();
}
