/*
 * Collects map changes from any thread and replays them on the OpenGL thread. Each public static
 * method wraps its arguments in a GLEdit and appends it to one shared list, guarded by one lock.
 * applyAll, called with the renderer and GL handle, runs the queued edits in first-in order and
 * empties the list, so each edit runs at most once. clearAll drops pending edits without running
 * them.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.activities.map.MapViewRenderer;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CDSubdivision;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL Edits are performed on OpenGL thread. This class maintains a list of certain edits and logic of performing them.<br />
 * Contains list of all known {@link GLEdit}s, performs edits and clears the list.
 */
public class GLEditor {

    /**
     * Pending edits in the order they were queued. It is touched only while sEditLock is held.
     */
    private static final List<GLEdit> sEdits = new ArrayList<GLEdit>();

    /**
     * Guards sEdits between the enqueue methods, clearAll and applyAll. Because applyAll holds it
     * while edits run, a thread queuing an edit waits until the whole batch has been applied.
     */
    private static final Lock sEditLock = new ReentrantLock();

    /**
     * All members are static, so no instances are made.
     */
    private GLEditor() {
        // private
    }

    /**
     * Pending edits are discarded without running, so any change they carried is lost.
     */
    public static void clearAll() {
        sEditLock.lock();
        sEdits.clear();
        sEditLock.unlock();
    }

    /**
     * Runs edits in the order they were queued, then empties the list. If an edit throws, the list
     * is still emptied and the lock still released before the exception propagates.
     */
    public static void applyAll(MapViewRenderer theRend, GL10 gl) {
        sEditLock.lock();
        try {
            // An edit must not call an enqueue method from inside apply. The reentrant lock lets
            // the same thread add to sEdits, but the next step of this for-each then throws
            // ConcurrentModificationException.
            for (GLEdit edit : sEdits) {
                edit.apply(theRend, gl);
            }
        } finally {
            sEdits.clear();
            sEditLock.unlock();
        }
    }

    public static void addAnimating(GameAreaView theAreaView, MapItem theItem) {
        sEditLock.lock();
        sEdits.add(new AddAnimatingItem(theAreaView, theItem));
        sEditLock.unlock();
    }

    public static void addMapItem(GameAreaView theAreaView, MapItem theItem) {
        sEditLock.lock();
        sEdits.add(new AddMapItem(theAreaView, theItem));
        sEditLock.unlock();
    }

    public static void removeMapItem(GameAreaView theAreaView, MapItem theItem) {
        sEditLock.lock();
        sEdits.add(new RemoveMapItem(theAreaView, theItem));
        sEditLock.unlock();
    }

    public static void addObject(CCMapObject theObject, GameAreaView theAreaView) {
        sEditLock.lock();
        sEdits.add(new AddObjectToAreaView(theObject, theAreaView));
        sEditLock.unlock();
    }

    /**
     * This overload and the GameAreaView overload are chosen by the static type of the second
     * argument. The subdivision variant queues a different edit class.
     */
    public static void addObject(CCMapObject theObject, CDSubdivision theSubdivision) {
        sEditLock.lock();
        sEdits.add(new AddObjectToSubdivision(theObject, theSubdivision));
        sEditLock.unlock();
    }

    public static void removeObject(CCMapObject theObject, GameAreaView theAreaView) {
        sEditLock.lock();
        sEdits.add(new RemoveObjectFromAreaView(theObject, theAreaView));
        sEditLock.unlock();
    }

    public static void removeObject(CCMapObject theObject, CDSubdivision theSubdivision) {
        sEditLock.lock();
        sEdits.add(new RemoveObjectFromSubdivision(theObject, theSubdivision));
        sEditLock.unlock();
    }

    public static void moveObjectToFront(CCMapObject theObject, GameAreaView theAreaView) {
        sEditLock.lock();
        sEdits.add(new MoveObjectToFront(theObject, theAreaView));
        sEditLock.unlock();
    }

    /**
     * No arguments are captured. ExpandHood reads the game singletons when it is applied, so it
     * uses the state at apply time, not at queue time.
     */
    public static void expandHood() {
        sEditLock.lock();
        sEdits.add(new ExpandHood());
        sEditLock.unlock();
    }

    public static void reSortSubdivision(GameAreaView theAreaView) {
        sEditLock.lock();
        sEdits.add(new ReSortSubdivision(theAreaView));
        sEditLock.unlock();
    }

    /**
     * The removal from theFrom and the addition to theTo happen inside a single apply call, with
     * no other edit between them.
     */
    public static void moveObject(CCMapObject theObject, CDSubdivision theFrom, CDSubdivision theTo) {
        sEditLock.lock();
        sEdits.add(new MoveObject(theObject, theFrom, theTo));
        sEditLock.unlock();
    }

}
