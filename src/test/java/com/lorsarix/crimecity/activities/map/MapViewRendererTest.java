/*
 * Checks that the map renderer can build its floor when only the static application context and a
 * hood area type are set, using a GL10 proxy whose every call returns the zero value of its
 * primitive return type, or null. The test sets that static state through reflection, and tearDown
 * resets it so later tests see no context and an invalid travel type.
 */
package com.lorsarix.crimecity.activities.map;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.game.CCGameController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older version's map renderer, on a GL that draws nothing (each call answers 0, false or null).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapViewRendererTest {

    /**
     * Writes the application's private static context field through reflection. Passing null
     * clears it.
     */
    private static void setContext(Object context) throws Exception {
        Field field = CrimeCityApplication.class.getDeclaredField("sContext");
        field.setAccessible(true);
        field.set(null, context);
    }

    @After
    public void tearDown() throws Exception {
        setContext(null);
        CCGameController.getInstance().mCurrentAreaIdentifier.type = MapViewActivity.TravelType.INVALID;
    }

    @Test
    public void aHometownFloorBuiltBeforeTheActivityIsAttachedDoesNotCrash() throws Exception {
        // As CrimeCityApplication.onCreate does: the textures read resources through its context.
        setContext(RuntimeEnvironment.getApplication());
        // The area type is static game state, so tearDown puts it back to INVALID.
        CCGameController.getInstance().mCurrentAreaIdentifier.type = MapViewActivity.TravelType.HOOD;
        // A one-element primitive array read back with Array.get gives that type's default, for
        // example 0 for int or false for boolean. Void is excluded because an array of void cannot
        // be made, so void and object returns both get null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> method.getReturnType().isPrimitive() && method.getReturnType() != void.class
                        ? Array.get(Array.newInstance(method.getReturnType(), 1), 0) : null);

        // onSurfaceCreated's first step, before setMapViewActivity.
        new MapViewRenderer(null).createFloor(gl);
    }
}
