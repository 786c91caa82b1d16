/*
 * Opens the map menu over the shipped database for a level 1 player with no area masteries. It
 * waits for a "Canal Street" view, taps it with a synthetic down and up pair, and checks for the
 * 1005 result code and the area name extra.
 */
package jp.talveren.rpgplus.game.activities.mapmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.databasetable.CustomCrimeCityDatabaseTableTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.GameState;

@RunWith(RobolectricTestRunner.class)
public class MapMenuActivityTest {

    /** AREAS: a finger on Canal Street's row (on its name) travels there. */
    @Test
    public void tappingAnAreasRowTravelsThere() throws Exception {
        CustomCrimeCityDatabaseTableTest.installShippedDatabase();
        GameState.getInstance().player.player.mLevel = 1;
        GameState.getInstance().areaMasteries = new ArrayList<>();

        MapMenuActivity menu = Robolectric.buildActivity(MapMenuActivity.class).setup().get();
        View screen = menu.getWindow().getDecorView();
        ArrayList<View> names = new ArrayList<View>();
        // Polls for up to 5 s. Each round idles the looper and lays out the decor view at 800×480,
        // so the row gets a real window position for the tap.
        for (long end = System.currentTimeMillis() + 5000; names.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 800, 480);
            screen.findViewsWithText(names, "Canal Street", View.FIND_VIEWS_WITH_TEXT);
        }
        int[] at = new int[2];
        names.get(0).getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Both events fall 2 px inside the name's top-left corner, with the up 50 ms after the
        // down, so the screen reads a tap and not a drag.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // 1005 is the result code the menu is expected to set when an area row is picked.
        assertEquals(1005, shadowOf(menu).getResultCode());
        assertEquals("Canal Street", shadowOf(menu).getResultIntent().getStringExtra("jp.talveren.rpgplus.extras.areaName"));
    }
}
