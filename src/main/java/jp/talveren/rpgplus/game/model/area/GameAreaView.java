package jp.talveren.rpgplus.game.model.area;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.model.graphics.JobProgressBar;

import unnamed.AvatarCharacter;
import unnamed.Camera;
import unnamed.ClickableMapObject;
import unnamed.Game;
import unnamed.HoodManager;
import unnamed.Logger3;
import unnamed.MapObject;
import unnamed.MapTile;
import unnamed.MoveManager;
import unnamed.NpcCharacter;

/**
 * Base view of a game area. Holds the area's characters, tiles and map objects
 * and draws them.
 */
public abstract class GameAreaView {

    // MARK: - Variables
    public final MoveManager moveManager = new MoveManager();
    /** ClickableMapObjects found finished while drawing; removed after the draw loop. **/
    private final List<ClickableMapObject> pendingRemoval = new ArrayList<ClickableMapObject>();
    /** Map objects currently shown in the map. Finished objects are removed after drawing. */
    public List<ClickableMapObject> mapObjects = new ArrayList<ClickableMapObject>();
    /** The characters in this area. */
    public final List<NpcCharacter> characters;
    /** The avatar character. */
    public final AvatarCharacter avatar;
    /** The tiles that make up the floor. */
    public final List<MapTile> tiles;
    /** The floorings on top of the tiles. */
    public final List<MapTile> floorings;
    /** The Center of the camera */
    public final MapObject centerViewOn;
    public String areaName;
    /**
     * Copy-on-write so the draw loop can iterate while other code adds or removes animated objects
     * without a ConcurrentModificationException.
     */
    public List<ClickableMapObject> animatedObjects = new CopyOnWriteArrayList<ClickableMapObject>();

    // MARK: - Initializers.
    public GameAreaView(AvatarCharacter avatar, List<NpcCharacter> characters, List<MapTile> tiles, List<MapTile> floorings, MapObject centerViewOn, String areaName) {
        this.avatar = avatar;
        this.characters = characters;
        this.tiles = tiles;
        this.floorings = floorings;
        this.centerViewOn = centerViewOn;
        this.areaName = areaName;
    }

    /**
     * True while characters of this area are still walking, so the area should not be replaced yet.
     */
    public boolean isBusy() {
        synchronized (moveManager) {
            return !moveManager.pending.isEmpty();
        }
    }

    /**
     * True while at least one clickable map object is still shown.
     */
    public boolean hasObjects() {
        return ! mapObjects.isEmpty();
    }

    /**
     * Clears the move manager on each update; subclasses that override should keep this call.
     */
    public void update() {
        moveManager.clearAll();
    }

    /**
     * The base view has no avatar NPC and always returns null; subclasses may return one.
     */
    public NpcCharacter getAvatarCharacter() {
        return null;
    }
    public abstract void add(MapObject mapObject);

    public abstract void remove(MapObject mapObject);
    public abstract void reSort();
    public abstract void moveToFront(MapObject mapObject);

    public abstract void appendXMLSaveInfo(StringBuilder xml);
    /**
     * Builds a property-list XML document whose subdivision_record array is filled by the
     * subclass. The subclass must append only whole array elements, because the closing tags are
     * written after it returns.
     */
    public final String buildSaveXml(){
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
            .append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n")
                .append("<plist version=\"1.0\">\n")
                .append("<dict>\n")
                .append("<key>area_record</key>\n")
                .append("<dict/>\n")
                .append("<key>subdivision_record</key>\n")
                .append("<array>\n");
        appendXMLSaveInfo(xml);
        xml.append("</array>\n")
                .append("</dict>\n")
                .append("</plist>\n");
        return xml.toString();
    }

    public abstract void drawObjects(GL10 gl, Camera camera);
    public abstract void drawIcons(GL10 gl, Camera camera);

    /**
     * Draw order sets layering: objects, icons, selected object, animated objects, progress bar,
     * then map objects. Any Throwable is caught and logged so one bad frame never stops the render
     * loop.
     */
    public void draw(GL10 gl, Camera camera) {
        try {
            drawObjects(gl, camera);

            // Draw icons related to the map objects.
            drawIcons(gl, camera);

            // Draw the selected map object, if any.
            MapObject selectedObject = HoodManager.getInstance().selectedObject;
            if (selectedObject != null) {
                selectedObject.drawSprite(camera, gl);
            }
			// Draw the animated objects.
            for (ClickableMapObject animObject : this.animatedObjects) {
                animObject.update();
                animObject.sprite.draw(gl);
                animObject.draw(gl);
            }

            JobProgressBar bar = JobProgressBar.getInstance();
			// The bar is drawn only while its visible flag is false, so the condition is kept as
			// written.
			if (! bar.visible) {
                // The outer push and load identity draw the bar in screen space, independent of
                // the current camera transform.
                gl.glPushMatrix();
                gl.glLoadIdentity();
                // Center the progress bar on the player.
                gl.glTranslatef((float) Math.floor(avatar.posX * camera.zoom + camera.cameraX),
                        (float) Math.floor(avatar.posY * camera.zoom + camera.cameraY + 68 + 68 * camera.zoom), 0);

                // Clamp the elapsed time to the animation length and notify the listener once it is reached.
                long elapsed = Game.getStore().getCurrentTime() - bar.lastUpdateTime;
                // Clamping keeps the fill from overrunning the bar. The listener is cleared after
                // its one call so it is not notified again on later frames.
                if (elapsed > bar.animationDuration) {
                    elapsed = bar.animationDuration;
                    if (bar.listener != null) {
                        bar.listener.finishedAnimation();
                        bar.listener = null;
                    }
                }

                // Set the middle fill to stop just before the moving cap.
                float distance = Math.round((float) elapsed / bar.animationDuration * 86.0f) - 24;
                bar.middleFill.setRight(distance + 1.0f);
                bar.rightCap.setLeft(distance);
                bar.rightCap.setRight(distance + 4.f);
                gl.glPushMatrix();
                // The inner push scales only the bar parts and label. Both pops must stay paired
                // with the two pushes.
                gl.glScalef(0.8f, 0.8f, 0.0f);
                bar.background.draw(gl);
                bar.leftCap.draw(gl);
                bar.rightCap.draw(gl);
                bar.middleFill.draw(gl);

                bar.label.draw(gl, 1, 1, 1);
                gl.glPopMatrix();
                gl.glPopMatrix();
            }
            // Draw the map objects.
            for (ClickableMapObject object : mapObjects) {
                object.update();
                object.sprite.draw(gl);

                // Finished objects are collected rather than removed here, because removing from
                // mapObjects inside its for-each would throw ConcurrentModificationException.
                if (object.finished) {
                    pendingRemoval.add(object);
                }
            }

            // Flush completed objects from the view.
            mapObjects.removeAll(pendingRemoval);
            // Cleared after each flush so the next frame starts with an empty removal list.
            pendingRemoval.clear();
        } catch (Throwable t) {
            // The message names the area and method so a logged trace can be traced to the map
            // that failed.
            String errorMessage = "Exception caught in map: " + areaName + "   ";
            String className = GameAreaView.class.getSimpleName();
            className += ".draw(...)\n";

            StringWriter buffer = new StringWriter();
            buffer.append(errorMessage + className);
            PrintWriter pw = new PrintWriter(buffer);
            t.printStackTrace(pw);
            pw.flush();
            pw.close();
            Logger3.log("", buffer.toString());
        }
    }


}
