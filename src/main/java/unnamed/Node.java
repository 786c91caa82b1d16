/*
 * Holds an ordered child list. addChild appends a child and calls its onAdded, while removeChild
 * calls onRemoved only when the child was in the list. update advances the node and then each
 * child. drawChildren draws the children in insertion order inside a matrix shifted by the node's
 * position.
 */
package unnamed;

import com.lorsarix.pure2D.DisplayObject;
import com.lorsarix.pure2D.Scene;
import com.lorsarix.pure2D.containers.Container;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A display object that holds others: its children are updated with it and drawn relative to its
 * position.
 */
public class Node extends DisplayObject implements Container {
    /**
     * Copy-on-write iteration works on a snapshot, so children added or removed during update or
     * draw do not disturb the loop.
     */
    private final List<DisplayObject> children = new CopyOnWriteArrayList<DisplayObject>();

    public final void addChild(DisplayObject child) {
        children.add(child);
        child.onAdded(this);
    }

    public final void removeChild(DisplayObject child) {
        if (children.remove(child)) {
            child.onRemoved();
        }
    }

    @Override
    public boolean update(int deltaTime) {
        boolean updated = super.update(deltaTime);
        for (DisplayObject child : children) {
            // The |= still updates every child after one returns true.
            updated |= child.update(deltaTime);
        }
        return updated;
    }

    @Override
    protected boolean drawChildren(RenderState state) {
        if (state.gl != null) {
            state.gl.glPushMatrix();
            state.gl.glTranslatef(position.x, position.y, 0);
        }
        for (DisplayObject child : children) {
            child.draw(state);
        }
        if (state.gl != null) {
            state.gl.glPopMatrix();
        }
        return true;
    }
}
