package jp.talveren.rpgplus.avatar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a finger stroke into one of four swipes. The stroke runs from where
 * the finger goes down to where it is lifted; its longer axis decides the direction, and a stroke
 * whose longer side is not more than the minimum distance (in pixels) is no swipe.
 */
public class SwipeDetector implements View.OnTouchListener {

    public interface SwipeListener {
        void onSwipeTopToBottom();

        void onSwipeRightToLeft();

        void onSwipeLeftToRight();

        void onSwipeBottomToTop();
    }

    private final SwipeListener listener;
    private final int minDistance;
    private float downX;
    private float downY;

    public SwipeDetector(SwipeListener listener, int minDistance) {
        this.listener = listener;
        this.minDistance = minDistance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            float deltaX = event.getX() - downX;
            float deltaY = event.getY() - downY;
            if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                if (Math.abs(deltaX) > minDistance) {
                    if (deltaX > 0) {
                        listener.onSwipeLeftToRight();
                    } else {
                        listener.onSwipeRightToLeft();
                    }
                    return true;
                }
            } else if (Math.abs(deltaY) > minDistance) {
                if (deltaY > 0) {
                    listener.onSwipeTopToBottom();
                } else {
                    listener.onSwipeBottomToTop();
                }
                return true;
            }
            return false;
        default:
            return false;
        }
    }
}
