/*
 * Builds an animation clip from XML in which a child element comes before any frame, then checks
 * that the result callback is called exactly once, with false. The game's private static state is
 * replaced through reflection with one built around a proxy asset store, and the application
 * context is set. tearDown clears both so later tests start without them.
 */
package com.lorsarix.crimecity.game.model.animation;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Handler;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.util.WorkDoneWithResultCallback;
import com.lorsarix.framework.services.assets.AssetParser;
import com.lorsarix.framework.services.assets.AssetStore;
import com.lorsarix.framework.services.data.DataDictionary;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The clip parser tells its caller whether the animation XML could be read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XMLFlashAnimationTest {

    @After
    public void tearDown() throws Exception {
        field(Game.class, "state").set(null, null);
        field(CrimeCityApplication.class, "sContext").set(null, null);
    }

    @Test
    public void aChildBeforeAnyFrameIsReportedAsAFailureOnly() throws Exception {
        // The child element has no enclosing frame element, which the test expects the parser to
        // report as a failure.
        final byte[] xml = "<animation id=\"walk\"><child name=\"Head\" a=\"1\" b=\"0\" c=\"0\" d=\"1\" tx=\"0\" ty=\"0\"/></animation>"
                .getBytes("UTF-8");
        // An asset store that hands the clip straight to the parser, as the real one does once read.
        AssetStore assets = (AssetStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { AssetStore.class },
                (proxy, method, args) -> ((AssetParser<?>) args[1]).parse((String) args[0], new ByteArrayInputStream(xml)));
        // The same application context goes into the static field and into the game state.
        Context context = RuntimeEnvironment.getApplication();
        field(CrimeCityApplication.class, "sContext").set(null, context);
        // Game.State's constructor is not public, so the test looks it up by class name and
        // parameter types and opens it with setAccessible.
        Constructor<?> state = Class.forName("com.lorsarix.crimecity.game.Game$State")
                .getDeclaredConstructor(Context.class, Handler.class, AssetStore.class, DataDictionary.class);
        state.setAccessible(true);
        field(Game.class, "state").set(null, state.newInstance(context, new Handler(), assets, null));

        // A list is used rather than a flag, so a callback made twice or made with true shows up
        // in the assertion.
        final List<Boolean> results = new ArrayList<Boolean>();
        // The assertion right after this relies on the proxy store parsing on the calling thread,
        // so the callback has already run when the constructor returns.
        new XMLFlashAnimation("walk.xml", false, new WorkDoneWithResultCallback() {
            @Override
            public void onWorkDone(boolean result) {
                results.add(result);
            }
        });

        // singletonList(false) demands exactly one callback, and a failed one.
        assertEquals(Collections.singletonList(false), results);
    }

    /**
     * Finds a declared field and makes it accessible. The callers use it for static fields, set
     * with a null target.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
