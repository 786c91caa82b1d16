package jp.talveren.rpgplus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowViewGroup;

import com.lorsarix.crimecity.R;
import gameserver.GameServer;
import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.commonlocal.rivals.CCPVPActivity;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;
import jp.talveren.rpgplus.game.activities.MenuActivity;
import jp.talveren.rpgplus.game.activities.MoreActivity;
import jp.talveren.rpgplus.game.activities.bank.BankActivity;
import jp.talveren.rpgplus.game.activities.goals.GoalBrowserActivity;
import jp.talveren.rpgplus.game.activities.inventory.InventoryActivity;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.mapmenu.MapMenuActivity;
import jp.talveren.rpgplus.game.activities.profile.ProfileTabActivity;
import jp.talveren.rpgplus.game.activities.store.StoreActivity;
import unnamed.PrefKeys;

/**
 * The walk from the start on a phone of 360 x 740 dp: starts the program as the start command does (see README and
 * ProgramStartTest), as a returning player (the tutorial done, so every HUD button acts), and follows each way in by
 * real touches: the map's HUD, the screens its buttons open (Menu, Goals, Rivals, Areas) and the screens the Menu's
 * items open. On each screen every shown control (clickable, a text or an image) must have a size, lie inside the
 * window (unless it lies in a scrolling list) and, if clickable, take a touch at its centre. All faults are listed at
 * the end. The Profile screen is only reached (its tabs are activities, which Robolectric cannot start in a TabHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi", shadows = {PhoneScreenWalkTest.FrameworkTabHost.class,
        PhoneScreenWalkTest.FrameworkTabSpec.class, PhoneScreenWalkTest.FrameworkTabActivity.class})
public class PhoneScreenWalkTest {
    // The framework's TabHost code, not Robolectric's shadows, which show no tab and tell the tab listener of each
    // setCurrentTab, even of the current tab (the Goals screen's listener sets it again, without end).
    @Implements(TabHost.class) public static class FrameworkTabHost extends ShadowViewGroup { }
    @Implements(TabHost.TabSpec.class) public static class FrameworkTabSpec { }
    @Implements(TabActivity.class) public static class FrameworkTabActivity extends ShadowActivity { }

    private final List<String> faults = new ArrayList<String>();
    private MapViewActivity map;
    private GL10 gl;
    private long last;

    @Test
    public void everyControlWithinTwoTouchesOfTheMapIsShownAndTakesItsTouch() throws Exception {
        GameServer server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(8080);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // A returning player: the device keeps the last tutorial section done.
            app.getSharedPreferences(PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode())
                    .edit().putInt(PrefKeys.KEY_TUTORIAL_COMPLETED_SECTION, 25).commit();
            last = System.currentTimeMillis();
            map = (MapViewActivity) ProgramStartTest.launch(app).get();
            assertTrue("the first map never loaded", pumpUntil(() -> map.isMapReady, 120_000));
            drawFirstFrame();
            pumpUntil(() -> false, 3000);

            check("map", map.getWindow().getDecorView(), map.getWindow().getDecorView(), false);
            Object[][] hud = {{"Goals", R.id.mapview_goals_button, GoalBrowserActivity.class},
                    {"Rivals", R.id.mapview_mafia_button, CCPVPActivity.class},
                    {"Areas", R.id.mapview_areas_button, MapMenuActivity.class},
                    {"Menu", R.id.mapview_menu_button, MenuActivity.class}};
            Activity menu = null;
            for (Object[] b : hud) {
                menu = tap("map", map, (Integer) b[1], (Class<?>) b[2], (String) b[0]);
            }
            if (menu != null) {
                Object[][] items = {{"Store", R.id.store_button, StoreActivity.class},
                        {"Inventory", R.id.inventory_button, InventoryActivity.class},
                        {"Syndicate", R.id.syndicate_button, CCGuildActivity.class},
                        {"Add funds", R.id.add_funds_button, AddFundsActivity.class},
                        {"Bank", R.id.bank_button, BankActivity.class},
                        {"More", R.id.more_button, MoreActivity.class},
                        {"Profile", R.id.profile_button, ProfileTabActivity.class}};
                for (Object[] b : items) {
                    tap("Menu", menu, (Integer) b[1], (Class<?>) b[2], "Menu > " + b[0]);
                }
            }
            assertTrue(faults.size() + " faults on a 360 x 740 dp phone:\n" + String.join("\n", faults), faults.isEmpty());
        } finally {
            server.stop();
        }
    }

    /**
     * Touches the control at its centre (DOWN, UP to the window), checks that it started the screen cls, builds that
     * screen as the system would and checks it under name; returns it, or null when the touch opened nothing.
     */
    private Activity tap(String screen, Activity from, int id, Class<?> cls, String name) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) { /* forget what was started before */ }
        View control = from.findViewById(id), root = from.getWindow().getDecorView();
        int[] at = new int[2], rootAt = new int[2];
        control.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        float x = at[0] - rootAt[0] + control.getWidth() / 2f, y = at[1] - rootAt[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
            root.dispatchTouchEvent(e);
            e.recycle();
            pumpUntil(() -> false, 100);
        }
        pumpUntil(() -> false, 1000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            faults.add(screen + ": a touch at the centre of " + idName(control) + " did not open " + cls.getSimpleName()
                    + (intent == null ? "" : " (it opened " + intent.getComponent().getShortClassName() + ")"));
            return null;
        }
        if (cls == ProfileTabActivity.class) {
            return null; // its tabs are activities, which a TabHost cannot start under Robolectric (LocalActivityManager)
        }
        Activity opened = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
        pumpUntil(() -> false, 1000);
        check(name, opened.getWindow().getDecorView(), opened.getWindow().getDecorView(), false);
        return opened;
    }

    /** Adds a fault for each shown control in v (of the window root) that is 0 px, off the window or not reached by a touch. */
    private void check(String screen, View root, View v, boolean inScroller) {
        if (v.getVisibility() != View.VISIBLE) return;
        // A list counts when it has items (an empty one takes touches but shows nothing).
        boolean content = (v instanceof AdapterView ? ((AdapterView<?>) v).getCount() > 0 : v.isClickable())
                || (v instanceof TextView && ((TextView) v).getText().length() > 0) || (v instanceof ImageView && ((ImageView) v).getDrawable() != null);
        if (content && v != root) {
            String name = v.getClass().getSimpleName() + " " + idName(v)
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
            int[] at = new int[2], rootAt = new int[2];
            v.getLocationOnScreen(at);
            root.getLocationOnScreen(rootAt);
            Rect r = new Rect(at[0] - rootAt[0], at[1] - rootAt[1], at[0] - rootAt[0] + v.getWidth(), at[1] - rootAt[1] + v.getHeight());
            Rect seen = new Rect();
            if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                faults.add(screen + ": 0 px: " + name + " " + v.getWidth() + "x" + v.getHeight());
            } else if (!inScroller && !new Rect(0, 0, root.getWidth(), root.getHeight()).contains(r)) {
                faults.add(screen + ": off the window: " + name + " at " + r.toShortString() + " in " + root.getWidth() + "x" + root.getHeight());
            } else if (v.isClickable() && (!inScroller || v.getGlobalVisibleRect(seen) && seen.width() == v.getWidth() && seen.height() == v.getHeight())
                    && !within(touchTarget(root, r.centerX(), r.centerY()), v)) {
                faults.add(screen + ": not reached by a touch at its centre: " + name);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            boolean scrolls = inScroller || v instanceof ScrollView || v instanceof HorizontalScrollView || v instanceof AbsListView
                    || v.getClass().getSimpleName().matches(".*(ListView|Pager|RecyclerView).*");
            for (int i = 0; i < g.getChildCount(); i++) check(screen, root, g.getChildAt(i), scrolls);
        }
    }

    /** Whether the view is v or lies inside it. */
    private static boolean within(View view, View v) {
        for (Object p = view; p instanceof View; p = ((View) p).getParent()) if (p == v) return true;
        return false;
    }

    /** The view that a touch at (x, y) of v goes to, as ViewGroup dispatches it (last child first, a clickable one takes it). */
    private static View touchTarget(View v, int x, int y) {
        if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                View t = touchTarget(c, x - c.getLeft() + g.getScrollX(), y - c.getTop() + g.getScrollY());
                if (t != null) return t;
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(v.getId());
        }
    }

    /** Runs the main looper (its clock following the wall clock) and, once the map has its GL, a map frame each 20 ms. */
    private boolean pumpUntil(BooleanSupplier done, long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (gl != null) map.mapView.renderer.onDrawFrame(gl);
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - last));
            last = now;
        }
        return done.getAsBoolean();
    }

    /** As the start command does: the map's renderer gets its surface and a first frame on a GL that draws nothing. */
    private void drawFirstFrame() {
        gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
        map.mapView.renderer.onSurfaceCreated(gl, null);
        map.mapView.renderer.onSurfaceChanged(gl, 360, 740);
        map.mapView.renderer.onDrawFrame(gl);
    }
}
