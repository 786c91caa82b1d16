/*
 * Collects scene changes into one static list of edits, guarded by a lock so any thread can queue
 * them. flush then applies the edits with the renderer and GL handle. Each public helper wraps its
 * arguments in one edit object and appends it, and edits run in the order they were queued.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.common.ui.area.GLEdit;
import jp.talveren.rpgplus.game.model.area.GameAreaView;

/**
 * Queues edits to be applied by the GL map renderer.
 */
public final class GlRenderUtil {

    /**
     * Shared by all callers and touched only while the lock is held.
     */
    private static final List<GLEdit> pendingEdits = new ArrayList<GLEdit>();

    private static final Lock lock = new ReentrantLock();

    /**
     * Applies all pending edits and clears the queue.
     */
    public static void flush(final GroundMapRenderer renderer, final GL10 gl) {
        // An edit must not queue another edit from inside apply. The lock is reentrant, so the add
        // would succeed, and the list's iterator would then throw ConcurrentModificationException.
        lock.lock();
        try {
            for (GLEdit edit : pendingEdits) {
                edit.apply(renderer, gl);
            }
            // The list is cleared only after every edit has run. If one edit throws, the whole
            // list, including edits already applied, stays queued for the next flush.
            pendingEdits.clear();
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Each helper only queues its edit; nothing in the scene changes until the next flush.
     */
    public static void addSprite(final GameAreaView area, final ClickableMapObject sprite) { enqueue(new AddSpriteEdit(area, sprite)); }
    public static void addOverlay(final GameAreaView area, final ClickableMapObject overlay) { enqueue(new AddOverlayEdit(area, overlay)); }
    public static void removeOverlay(final GameAreaView area, final ClickableMapObject overlay) { enqueue(new RemoveOverlayEdit(area, overlay)); }
    public static void addMapObject(final MapObject mapObject, final GameAreaView area) { enqueue(new AddMapObjectEdit(mapObject, area)); }
    public static void addZoneItem(final MapObject item, final MapZone zone) { enqueue(new AddZoneItemEdit(item, zone)); }
    public static void removeMapObject(final MapObject mapObject, final GameAreaView area) { enqueue(new RemoveMapObjectEdit(mapObject, area)); }
    public static void moveToFront(final MapObject mapObject, final GameAreaView area) { enqueue(new MoveToFrontEdit(mapObject, area)); }
    public static void removeZoneItem(final MapObject item, final MapZone zone) { enqueue(new RemoveZoneItemEdit(item, zone)); }
    public static void resetRender() { enqueue(new ResetRenderEdit()); }
    public static void resort(final GameAreaView area) { enqueue(new ResortEdit(area)); }

    private static void enqueue(final GLEdit edit) {
        lock.lock();
        try {
            pendingEdits.add(edit);
        } finally {
            lock.unlock();
        }
    }
}
