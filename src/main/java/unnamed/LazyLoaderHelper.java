package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Lets a horizontal list load more content once a fling has come to rest: the list hands its
 * touches to the gesture detector and reports the end of each scroll to the finish listener.
 * Scrolls that no fling started do not load.
 */
public abstract class LazyLoaderHelper {
    private final GestureDetector gestureDetector;
    private boolean flung;

    private final OnScrollerFinishListener scrollerFinishListener = new OnScrollerFinishListener() {
        @Override
        public void onScrollerFinished() {
            if (flung) {
                flung = false;
                loadMore();
            }
        }
    };

    public LazyLoaderHelper(Context context) {
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flung = true;
                return false;
            }
        });
    }

    /**
     * Called once each time a fling has finished.
     */
    public abstract void loadMore();

    public static GestureDetector getGestureDetector(LazyLoaderHelper helper) {
        return helper.gestureDetector;
    }

    public static OnScrollerFinishListener getScrollerFinishListener(LazyLoaderHelper helper) {
        return helper.scrollerFinishListener;
    }
}
