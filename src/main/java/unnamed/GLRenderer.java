package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;

import com.lorsarix.pure2D.DisplayObject;
import com.lorsarix.pure2D.Scene;
import com.lorsarix.pure2D.containers.Container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * The scene a stage renders: it holds display objects and draws them each frame through an
 * orthographic camera. Events queued from other threads run on the GL thread before the next
 * frame. Subclasses add their objects once the surface exists and set their camera when its size
 * is known.
 */
public class GLRenderer implements Scene, Container {

    protected final Context context = RPGPlusApplication.getAppContext();
    /** A transparent scene clears to no colour, so the views behind its stage show through. */
    public boolean transparent = false;
    /** Clears the depth buffer with the colour each frame. */
    public boolean clearDepth = false;
    /** Told when the surface is created, and whether it is the first time. */
    public Scene.Listener surfaceListener;

    private final List<DisplayObject> children = new CopyOnWriteArrayList<DisplayObject>();
    private final Map<DisplayObject, Integer> zOrders = new HashMap<DisplayObject, Integer>();
    private final List<Runnable> events = new ArrayList<Runnable>();
    private OrthoCamera camera;
    private GLState glState;
    private TextureManager textureManager;
    private long lastFrameTime = 0;

    protected TextureManager createTextureManager() {
        return new TextureManager(this, context.getResources());
    }

    @Override
    public final TextureManager getTextureManager() {
        return textureManager;
    }

    @Override
    public final Scene getScene() {
        return this;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public int getAxisSystem() {
        return GLState.AXIS_BOTTOM_LEFT;
    }

    public final void setCamera(OrthoCamera camera) {
        this.camera = camera;
        camera.setScene(this);
    }

    public final void addChild(DisplayObject child) {
        addChild(child, 0);
    }

    /**
     * Adds the child in front of those of lower or equal z-order and behind those of higher.
     */
    public final synchronized void addChild(DisplayObject child, int zOrder) {
        if (!children.contains(child)) {
            int index = children.size();
            while (index > 0 && zOrders.get(children.get(index - 1)) > zOrder) {
                index--;
            }
            zOrders.put(child, zOrder);
            children.add(index, child);
            child.onAdded(this);
        }
    }

    public final synchronized void removeChild(DisplayObject child) {
        if (children.remove(child)) {
            zOrders.remove(child);
            child.onRemoved();
        }
    }

    /**
     * Runs the event on the GL thread before the next frame is drawn.
     */
    public final void queueEvent(Runnable event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        final boolean firstTime = glState == null;
        glState = new GLState(gl);
        if (textureManager == null) {
            textureManager = createTextureManager();
        }
        if (surfaceListener != null) {
            surfaceListener.onSurfaceCreated(glState, firstTime);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        if (camera == null) {
            setCamera(new OrthoCamera(new PointF(width / 2f, height / 2f), new PointF(width, height)));
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        final List<Runnable> pending;
        synchronized (events) {
            pending = new ArrayList<Runnable>(events);
            events.clear();
        }
        for (Runnable event : pending) {
            event.run();
        }

        final long now = SystemClock.uptimeMillis();
        final int deltaTime = lastFrameTime == 0 ? 0 : (int) (now - lastFrameTime);
        lastFrameTime = now;

        if (transparent) {
            gl.glClearColor(0, 0, 0, 0);
        }
        gl.glClear(clearDepth ? GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT : GL10.GL_COLOR_BUFFER_BIT);
        if (glState == null || camera == null) {
            return;
        }
        camera.draw(glState);
        for (DisplayObject child : children) {
            child.update(deltaTime);
            child.draw(glState);
        }
        OrthoCamera.endDraw(glState);
    }
}
