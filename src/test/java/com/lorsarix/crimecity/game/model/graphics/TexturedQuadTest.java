/*
 * Sets up a texture by hand, with no bitmap creation, plus a name and sizes. It gives the texture
 * to a quad placed at (100, 200) and flipped horizontally, then draws once through drawOptimized
 * on a GL proxy that counts glDrawArrays calls. Exactly one call is expected.
 */
package com.lorsarix.crimecity.game.model.graphics;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A map sprite draws through drawOptimized, flipped or not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TexturedQuadTest {

    @Test
    public void aFlippedQuadOnScreenIsDrawn() {
        // createBitmap is overridden to do nothing, so the test needs no image.
        Texture texture = new Texture("flipped-quad-test") {
            @Override
            protected void createBitmap(boolean sync) {
            }
        };
        texture.mName[0] = 1;
        texture.mWidth = 90;
        texture.mHeight = 60;
        texture.mMaxWidth = 0.7f;
        texture.mMaxHeight = 0.9f;
        TexturedQuad quad = new TexturedQuad();
        quad.mTexture = texture;
        // onTextureReady is called by hand because no bitmap load will ever report the texture
        // ready.
        quad.onTextureReady(texture);
        quad.setPosition(100, 200, 0);
        quad.flipHorizontally();

        final AtomicInteger draws = new AtomicInteger();
        GL10 gl = (GL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("glDrawArrays")) {
                        draws.incrementAndGet();
                    }
                    // The proxy returns null from every call, so any GL method with a primitive
                    // return would fail when its result is unboxed.
                    return null;
                });
        quad.drawOptimized(gl);

        assertEquals(1, draws.get());
    }
}
