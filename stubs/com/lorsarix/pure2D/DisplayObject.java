// Stand-in for the Pure2D engine's DisplayObject: holds an object's place, look and manipulators; drawing is left to subclasses.
package com.lorsarix.pure2D;

import android.graphics.PointF;
import android.graphics.RectF;

import com.lorsarix.pure2D.animators.Animator;
import com.lorsarix.pure2D.animators.Manipulator;
import com.lorsarix.pure2D.containers.Container;

import java.util.ArrayList;

import unnamed.RgbaColor;
import unnamed.RenderState;

public class DisplayObject implements Manipulatable {
    protected PointF position = new PointF();
    protected PointF size = new PointF();
    protected PointF scale = new PointF(1, 1);
    protected PointF skew = new PointF();
    protected float rotation;
    protected float alpha = 1;
    protected RgbaColor color;
    protected boolean visible = true;
    protected boolean alive = true;
    protected final ArrayList<Manipulator> manipulators = new ArrayList<Manipulator>();
    protected Container parent;
    /** The scene this object was added to, through its container. */
    protected Scene u;

    private final RectF bounds = new RectF();
    private RgbaColor inheritedColor;

    @Override
    public PointF getPosition() {
        return position;
    }

    @Override
    public void setPosition(PointF position) {
        setPosition(position.x, position.y);
    }

    @Override
    public void setPosition(float x, float y) {
        position.set(x, y);
        invalidate();
    }

    @Override
    public void setX(float x) {
        setPosition(x, position.y);
    }

    @Override
    public float getX() {
        return position.x;
    }

    @Override
    public void setY(float y) {
        setPosition(position.x, y);
    }

    @Override
    public float getY() {
        return position.y;
    }

    @Override
    public void moveTo(float x, float y) {
        setPosition(x, y);
    }

    @Override
    public void move(float dx, float dy) {
        setPosition(position.x + dx, position.y + dy);
    }

    @Override
    public PointF getSize() {
        return size;
    }

    @Override
    public void setSize(PointF size) {
        setSize(size.x, size.y);
    }

    @Override
    public void setSize(float width, float height) {
        size.set(width, height);
        invalidate();
    }

    @Override
    public float getWidth() {
        return size.x;
    }

    @Override
    public float getHeight() {
        return size.y;
    }

    @Override
    public void setRotation(float degree) {
        rotation = degree;
        invalidate();
    }

    @Override
    public float getRotation() {
        return rotation;
    }

    @Override
    public void rotate(float degree) {
        setRotation(rotation + degree);
    }

    @Override
    public void setScale(float sx, float sy) {
        scale.set(sx, sy);
        invalidate();
    }

    @Override
    public void setScale(float s) {
        setScale(s, s);
    }

    @Override
    public PointF getScale() {
        return scale;
    }

    /** The unrotated box of this object in its parent's coordinates. */
    @Override
    public RectF getBounds() {
        bounds.set(position.x, position.y, position.x + size.x * scale.x, position.y + size.y * scale.y);
        return bounds;
    }

    public void setSkew(float x, float y) {
        skew.set(x, y);
        invalidate();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setColor(RgbaColor color) {
        if (color == null) {
            this.color = null;
        } else {
            if (this.color == null) {
                this.color = new RgbaColor(1f, 1f, 1f, 1f);
            }
            this.color.copyFrom(color);
        }
        invalidate();
    }

    public RgbaColor getColor() {
        return color;
    }

    /** This object's colour, with its alpha, multiplied by the inherited colour of its parent object. */
    public RgbaColor getInheritedColor() {
        if (inheritedColor == null) {
            inheritedColor = new RgbaColor(1f, 1f, 1f, 1f);
        }
        float r = 1f, g = 1f, b = 1f, a = alpha;
        if (color != null) {
            r = color.red;
            g = color.green;
            b = color.blue;
            a *= color.alpha;
        }
        if (parent instanceof DisplayObject) {
            RgbaColor p = ((DisplayObject) parent).getInheritedColor();
            r *= p.red;
            g *= p.green;
            b *= p.blue;
            a *= p.alpha;
        }
        inheritedColor.setValues(r, g, b, a);
        return inheritedColor;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        invalidate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }

    /** Adds a manipulator; an animator gets this object as its target. */
    public void addManipulator(Manipulator manipulator) {
        if (manipulator instanceof Animator) {
            ((Animator) manipulator).setTarget(this);
        }
        synchronized (manipulators) {
            manipulators.add(manipulator);
        }
    }

    public boolean removeManipulator(Manipulator manipulator) {
        synchronized (manipulators) {
            return manipulators.remove(manipulator);
        }
    }

    public void removeAllManipulators() {
        synchronized (manipulators) {
            manipulators.clear();
        }
    }

    /** Runs the manipulators for the time passed; tells whether anything ran. */
    public boolean update(int deltaTime) {
        if (!alive) {
            return false;
        }
        boolean updated = false;
        synchronized (manipulators) {
            for (int i = 0; i < manipulators.size(); i++) {
                updated |= manipulators.get(i).update(deltaTime);
            }
        }
        return updated;
    }

    /** Draws this object if it is visible; the drawing itself is done by drawChildren. */
    public boolean draw(RenderState state) {
        return visible && drawChildren(state);
    }

    protected boolean drawChildren(RenderState state) {
        return false;
    }

    public void onAdded(Container container) {
        parent = container;
        u = container.getScene();
    }

    public void onRemoved() {
        parent = null;
        u = null;
    }

    public Container getParent() {
        return parent;
    }

    public Scene getScene() {
        return u;
    }

    public void dispose() {
    }

    protected void invalidate() {
        if (u != null) {
            u.invalidate();
        }
    }
}
