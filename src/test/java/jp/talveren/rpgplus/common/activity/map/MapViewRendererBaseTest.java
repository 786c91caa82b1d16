/*
 * Runs GroundMapRenderer against a proxy GL10 on a landscape 800x480 configuration. MapScreenRule
 * supplies the map activity. The test creates the renderer's surface before that activity exists
 * and only then attaches the activity. It checks that the activity still receives both expansion
 * bounds. The session's travel mode is a shared singleton value: the test sets it to HOOD and
 * teardown returns it to INVALID.
 */
package jp.talveren.rpgplus.common.activity.map;

import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.activities.map.MapScreenRule;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.GameSessionManager;
import unnamed.GroundMapRenderer;
import unnamed.MapTravelController;

/**
 * The map's renderer, on a GL that draws nothing (each call answers 0, false or null).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MapViewRendererBaseTest {
    @Rule
    public final MapScreenRule mapScreen = new MapScreenRule();

    @After
    public void tearDown() {
        // GameSessionManager is a singleton, so without this reset a later test would start in
        // HOOD mode.
        GameSessionManager.getInstance().state.mode = MapTravelController.TravelDestination.INVALID;
    }

    @Test
    public void aHoodSurfaceCreatedBeforeTheActivityHandsItTheExpansionBounds() {
        // The renderer reads the mode from the shared session, so HOOD has to be set before the
        // surface is created.
        GameSessionManager.getInstance().state.mode = MapTravelController.TravelDestination.HOOD;
        // For a primitive, non-void return type, element 0 of a new one-element array gives that
        // type's zero or false. Every other method, void included, returns null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);
        GroundMapRenderer renderer = new GroundMapRenderer(null);

        // The surface exists before any activity is attached, which is the order this case is
        // about.
        renderer.onSurfaceCreated(gl, null);
        MapViewActivity activity = mapScreen.open();
        // Attached after the surface, the renderer still has to supply the bounds that the surface
        // callback could not give to an activity.
        renderer.setActivity(activity);

        assertNotNull(activity.verticalBounds);
        assertNotNull(activity.horizontalBounds);
    }
}
