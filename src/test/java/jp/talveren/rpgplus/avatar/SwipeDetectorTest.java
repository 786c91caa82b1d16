/*
 * Each case feeds a SwipeDetector one press and one release and checks which of the four listener
 * calls it makes; the detector is built with 30 as its minimum distance.
 */
package jp.talveren.rpgplus.avatar;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The avatar screens rotate the avatar by a horizontal swipe: the stroke's longer axis gives the
 * direction, and a stroke no longer than the minimum distance is no swipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeDetectorTest {

    /**
     * Collects the names of the listener calls that one stroke causes, so an empty string means no
     * swipe was seen and two names would mean two calls.
     */
    private static String swipe(float fromX, float fromY, float toX, float toY) {
        final StringBuilder seen = new StringBuilder();
        SwipeDetector detector = new SwipeDetector(new SwipeDetector.SwipeListener() {
            @Override public void onSwipeTopToBottom() { seen.append("down"); }
            @Override public void onSwipeRightToLeft() { seen.append("left"); }
            @Override public void onSwipeLeftToRight() { seen.append("right"); }
            @Override public void onSwipeBottomToTop() { seen.append("up"); }
        }, 30);
        // The press and release are the stroke's only points, and the detector is given no view.
        detector.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        detector.onTouch(null, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, toY, 0));
        return seen.toString();
    }

    @Test
    public void longerAxisGivesTheDirection() {
        // The stroke moves 60 across and 40 down, so the horizontal axis is longer and 60 is past
        // 30.
        assertEquals("right", swipe(100, 100, 160, 140));
        // The stroke moves 20 left and 60 up, so the vertical axis decides it.
        assertEquals("up", swipe(100, 100, 80, 40));
    }

    @Test
    public void strokeWithinMinimumIsNoSwipe() {
        // A move of 30 across only reaches the minimum and does not pass it, so no direction is
        // reported.
        assertEquals("", swipe(100, 100, 130, 110));
    }
}
