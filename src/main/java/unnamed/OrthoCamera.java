/*
 * An orthographic 2D camera for a scene. Setters change position, size, rotation or scale, then
 * only mark the bounds dirty and invalidate the attached scene. draw() rebuilds the unrotated and
 * rotated bounds once after any change and loads them as the GL projection. draw() pushes the
 * projection matrix and endDraw() pops it, so each frame must call them as a pair around the
 * scene's drawing. The coordinate conversions use the bounds and matrices from the last draw, so
 * they lag behind any change made since then.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lorsarix.pure2D.Manipulatable;
import com.lorsarix.pure2D.Scene;
import com.lorsarix.pure2D.animators.Manipulator;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is a very handy orthogonal (or flat) camera complete with Manipulators. Control your view with clean API such as setPosition(), setSize(), setRotation(), setScale(), etc.
 */
public final class OrthoCamera implements Manipulatable {

    /**
     * Null until setScene is called; while it is null, transforms only set the dirty flag.
     */
    protected Scene scene;

    /**
     * unrotatedBounds is the view rectangle before rotation. rotatedBounds is the axis-aligned box
     * around it after rotating about position, and getBounds returns it.
     */
    protected RectF unrotatedBounds, rotatedBounds;
    /**
     * scale holds the reciprocal of the value passed to setScale; the constructor and setSize keep
     * halfSize equal to size / 2.
     */
    protected PointF position, size, halfSize, scale;
    protected float rotation;

    /**
     * Copied from the scene in setScene and passed to setProjection; stays 0 while no scene is
     * set.
     */
    protected int axisSystem;
    /**
     * Set by every transform and cleared in draw once the bounds have been rebuilt.
     */
    protected boolean dirty;

    // for Manipulators
    protected int manipulatorCount;
    /**
     * Only the first manipulatorCount entries are updated; nothing here creates the list.
     */
    protected ArrayList<Manipulator> manipulators;
    protected boolean enabled;

    // temp private
    private Matrix rotationMatrix, inverseRotationMatrix;

    /**
     * A scratch buffer shared by every camera instance; each conversion fills it and reads it back
     * within the same call.
     */
    protected static final float[] tmpPoints = new float[4];

    /**
     * normal view camera
     */
    public OrthoCamera(PointF atPoint, PointF viewSize) {
        super();

        // variables
        unrotatedBounds = new RectF();
        position = new PointF(0.0f, 0.0f);
        size = new PointF(0.0f, 0.0f);
        halfSize = new PointF(0.0f, 0.0f);
        rotation = 0.0f;
        scale = new PointF(1.0f, 1.0f);
        // The values are copied out of the arguments, so later changes to atPoint or viewSize do
        // not move the camera.
        size.x = viewSize.x;
        size.y = viewSize.y;
        position.x = atPoint.x;
        position.y = atPoint.y;

        manipulatorCount = 0;
        enabled = false;

        rotatedBounds = new RectF();

        halfSize.x = size.x / 2;
        halfSize.y = size.y / 2;
        // No scene is attached yet, so this only sets dirty; both bounds stay empty until the
        // first draw.
        invalidateBounds();
    }

    @Override
    public final PointF getPosition() {
        // Returns the live object; changing it directly skips invalidateBounds, so the bounds are
        // not rebuilt.
        return position;
    }

    @Override
    public final void setPosition(PointF pos) {
        setPosition(pos.x, pos.y);
    }

    @Override
    public final void setPosition(float x, float y) {
        position.x = x;
        position.y = y;
        invalidateBounds();
    }

    @Override
    public final void setX(float x) {
        position.x = x;
        invalidateBounds();
    }

    @Override
    public final float getX() {
        return position.x;
    }

    @Override
    public final void setY(float y) {
        position.y = y;
        invalidateBounds();
    }

    @Override
    public final float getY() {
        return position.y;
    }

    @Override
    public final void moveTo(float x, float y) {
        position.x = x;
        position.y = y;
        invalidateBounds();
    }

    @Override
    public final void move(float dx, float dy) {
        position.x += dx;
        position.y += dy;
        invalidateBounds();
    }

    @Override
    public final PointF getSize() {
        return size;
    }

    @Override
    public final void setSize(PointF size) {
        setSize(size.x, size.y);
    }

    @Override
    public final void setSize(float w, float h) {
        size.x = w;
        size.y = h;
        halfSize.x = w / 2;
        halfSize.y = h / 2;
        invalidateBounds();
    }

    @Override
    public final float getWidth() {
        return size.x;
    }

    @Override
    public final float getHeight() {
        return size.y;
    }

    @Override
    public final void setRotation(float degree) {
        rotation = degree;
        invalidateBounds();
    }

    @Override
    public final float getRotation() {
        return rotation;
    }

    @Override
    public final void rotate(float degree) {
        rotation += degree;
        invalidateBounds();
    }

    @Override
    public final void setScale(float sx, float sy) {
        // Stored inverted: setScale(2) keeps 0.5, and getScale turns it back into 2.
        scale.x = 1.0f / sx;
        scale.y = 1.0f / sy;
        invalidateBounds();
    }

    @Override
    public final void setScale(float s) {
        scale.x = scale.y = 1.0f / s;
        invalidateBounds();
    }

    @Override
    public final PointF getScale() {
        // Builds a new PointF on each call, unlike getPosition and getSize, which return the
        // fields themselves.
        return new PointF(1.0f / scale.x, 1.0f / scale.y);
    }

    public final void setScene(Scene scene) {
        this.scene = scene;
        if (this.scene != null) {
            // A null scene leaves the axis system and the dirty flag as they were.
            this.axisSystem = this.scene.getAxisSystem();
            this.dirty = true;
            this.scene.invalidate();
        }
    }

    private void invalidateBounds() {
        dirty = true;

        // mark this everytime the camera is transformed
        if (scene != null) {
            scene.invalidate();
        }
    }

    /**
     * Returns true when at least one manipulator was updated this frame; with a count of zero it
     * does nothing and returns false.
     */
    public final boolean updateManipulators(int elapsedTime) {

        // do the updates
        boolean updated = false;
        if (manipulatorCount > 0) {
            for (int i = 0; i < manipulatorCount; i++) {
                manipulators.get(i).update(elapsedTime);
            }
            updated = true;
        }

        return updated;
    }

    /**
     * Important to call this once per frame, just before drawing scene elements
     */
    public final void draw(GLState canvas) {
        if (dirty) {
            // first update the un-rotated bounds
            unrotatedBounds.left = position.x - halfSize.x / scale.x;
            unrotatedBounds.top = position.y - halfSize.y / scale.y;
            unrotatedBounds.right = position.x + halfSize.x / scale.x;
            unrotatedBounds.bottom = position.y + halfSize.y / scale.y;

            if (rotation != 0.0f) {
                // The matrices are created on the first rotated draw, which is why the conversions
                // check them for null.
                if (rotationMatrix == null) {
                    rotationMatrix = new Matrix();
                    inverseRotationMatrix = new Matrix();
                }

                rotationMatrix.setRotate(rotation, position.x, position.y);
                inverseRotationMatrix.setRotate(-rotation, position.x, position.y);
                // mapRect yields the axis-aligned box around the rotated rectangle, so under
                // rotation rotatedBounds is larger than unrotatedBounds.
                rotationMatrix.mapRect(rotatedBounds, unrotatedBounds);
            } else {
                rotatedBounds.set(unrotatedBounds);
            }

            dirty = false;
        }

        GL10 gl10 = canvas.gl;
        gl10.glMatrixMode(GL10.GL_PROJECTION);
        // Saves the current projection so endDraw can restore it.
        gl10.glPushMatrix();

        // OpenGL viewport setup
        canvas.setProjection(axisSystem, unrotatedBounds.left, unrotatedBounds.right, unrotatedBounds.top, unrotatedBounds.bottom);

        // setup rotation matrix
        if (rotation != 0.0f) {
            // Translating, rotating and translating back turns the view about the camera position
            // rather than the origin; the negated angle turns the scene against the camera.
            gl10.glTranslatef(position.x, position.y, 0.0f);
            gl10.glRotatef(-rotation, 0.0f, 0.0f, 1.0f);
            gl10.glTranslatef(-position.x, -position.y, 0.0f);
        }

        // Leaves GL in modelview mode for drawing the scene.
        gl10.glMatrixMode(GL10.GL_MODELVIEW);
    }

    /**
     * Must follow each draw(); otherwise the projection stack grows by one entry every frame.
     */
    public static void endDraw(GLState canvas) {
        GL10 gl10 = canvas.gl;

        gl10.glMatrixMode(GL10.GL_PROJECTION);
        gl10.glPopMatrix();
        gl10.glMatrixMode(GL10.GL_MODELVIEW);
    }

    /**
     * Bounding box in Scene coordinates. Note that this bounding box is rotated.
     */
    @Override
    public final RectF getBounds() {
        return rotatedBounds;
    }

    /**
     * Convert local coordinates of this camera to scene
     */
    public final void localToScene(float x, float y, PointF out) {
        // Offsets the point from the top-left of the unrotated view, then rotates it about
        // position. Example: no rotation, left 100 and top 50, so local (10,20) becomes scene
        // (110,70).
        tmpPoints[0] = unrotatedBounds.left + x;
        tmpPoints[1] = unrotatedBounds.top + y;
        if (rotation != 0.0f && rotationMatrix != null) {
            rotationMatrix.mapPoints(tmpPoints);
        }
        out.x = tmpPoints[0];
        out.y = tmpPoints[1];
    }

    /**
     * Convert scene coordinates to local of this camera
     */
    public final void sceneToLocal(float sx, float sy, PointF out) {
        tmpPoints[0] = sx;
        tmpPoints[1] = sy;
        if (rotation != 0.0f && inverseRotationMatrix != null) {
            inverseRotationMatrix.mapPoints(tmpPoints);
        }
        // The reverse of localToScene: undo the rotation first, then subtract the top-left corner.
        out.x = tmpPoints[0] - unrotatedBounds.left;
        out.y = tmpPoints[1] - unrotatedBounds.top;
    }

    /**
     * Convert scene rect to local of this camera
     */
    public final void sceneRectToLocal(RectF sRect, RectF out) {
        tmpPoints[0] = sRect.left;
        tmpPoints[1] = sRect.top;
        tmpPoints[2] = sRect.right;
        tmpPoints[3] = sRect.bottom;
        if (rotation != 0.0f && inverseRotationMatrix != null) {
            inverseRotationMatrix.mapPoints(tmpPoints);
        }
        // Only the top-left and bottom-right corners are mapped, each in the same way as
        // sceneToLocal.
        out.left = tmpPoints[0] - unrotatedBounds.left;
        out.top = tmpPoints[1] - unrotatedBounds.top;
        out.right = tmpPoints[2] - unrotatedBounds.left;
        out.bottom = tmpPoints[3] - unrotatedBounds.top;
    }

}
