/*
 * Base for map area views. It holds the avatar, characters, tiles, floorings and the overlay items
 * drawn on top of the map. draw paints the subclass objects and icons first, then the city's
 * temporarily selected object, the map items, the job progress bar above the avatar, and finally
 * the animated items, which are dropped once finished. Subclasses supply the drawing, sorting,
 * add/remove/move-to-front and save XML through the abstract hooks. Queued GLEdits call those
 * hooks on the GL thread.
 */
package com.lorsarix.crimecity.game.model.area;

import com.lorsarix.crimecity.communication.Logger;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.CCCharacter;
import com.lorsarix.crimecity.game.model.CCMapTile;
import com.lorsarix.crimecity.game.model.animation.TweenManager;
import com.lorsarix.crimecity.game.model.graphics.CCCamera;
import com.lorsarix.crimecity.game.model.graphics.JobProgressBar;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Abstract base class of all the area views.
 */
public abstract class GameAreaView {

    /**
     * Only clear() empties this manager. The base draw does not touch it.
     */
    public final TweenManager mTweenManager = new TweenManager();

    public final CCAvatar mAvatar;

    public final List<CCMapTile> mFloorings;

    /**
     * Plain ArrayList, iterated in draw. Finished entries are removed there after the loop.
     */
    protected List<MapItem> mAnimatedMapItems;

    /**
     * CopyOnWriteArrayList, so the for-each in draw walks a snapshot. Items added or removed from
     * another thread during a frame do not break that loop.
     */
    protected List<MapItem> mMapItems;

    /**
     * Scratch list reused every frame to collect finished animated items. They are removed after
     * the loop because removing during the for-each over an ArrayList would throw
     * ConcurrentModificationException.
     */
    private List<MapItem> mMapItemsToRemove = new ArrayList<MapItem>();

    public final List<CCCharacter> mCharacters;

    public final List<CCMapTile> mTiles;

    /**
     * May be null; NullAreaView passes null.
     */
    public final CCMapObject mCenterViewOn;

    public GameAreaView(CCAvatar avatar, List<CCCharacter> theCharacters, List<CCMapTile> theTiles,
            List<CCMapTile> theFlooring, CCMapObject theCenterOn) {

        mAnimatedMapItems = new ArrayList<MapItem>();
        mMapItems = new CopyOnWriteArrayList<MapItem>();

        mAvatar = avatar;
        mCharacters = theCharacters;
        mTiles = theTiles;
        mFloorings = theFlooring;
        mCenterViewOn = theCenterOn;

    }

    public void clear() {
        mTweenManager.removeAllTweens();
    }

    /**
     * Base returns null, meaning no rival or neighbor.
     */
    public CCCharacter getRivalOrNeighbor() {
        return null;
    }

    public boolean isAnimatingItems() {
        return !mAnimatedMapItems.isEmpty();
    }

    /**
     * Builds a property-list XML document with an empty area_record dict and a subdivision_record
     * array filled by appendXMLSaveInfo. If a subclass appends nothing, the array is empty:
     * "<array>\n</array>\n".
     */
    public String generateSubdivisionXML() {
        final StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        builder.append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
        builder.append("<plist version=\"1.0\">\n");
        builder.append("<dict>\n");
        builder.append("<key>area_record</key>\n");
        builder.append("<dict/>\n");
        builder.append("<key>subdivision_record</key>\n");
        builder.append("<array>\n");
        appendXMLSaveInfo(builder);
        builder.append("</array>\n");
        builder.append("</dict>\n");
        builder.append("</plist>\n");
        return builder.toString();
    }

    /**
     * Items are drawn in the listed order, so later layers are issued after earlier ones. Any
     * Throwable is logged and swallowed, so a failed frame does not escape to the renderer.
     */
    public void draw(final GL10 gl, final CCCamera camera) {
        try {
            drawObjects(gl, camera);
            drawIcons(gl, camera);

            // draw temp selected
            final CCMapObject tempSelected = CCMapCity.getInstance().mTempSelected;
            // The temporarily selected object comes from the CCMapCity singleton and is drawn
            // whenever one is set, such as a building being placed before purchase.
            if (tempSelected != null) {
                tempSelected.draw(camera, gl);
            }

            // draw map items
            for (final MapItem mapItem : mMapItems) {
                mapItem.update();
                mapItem.mQuad.drawTexture(gl);
                mapItem.drawIcon(gl);
            }

            final JobProgressBar aProgressBar = JobProgressBar.getInstance();
            if (!aProgressBar.mHidden) {
                // The matrix is pushed and reset to identity so the translation below is in
                // absolute screen terms. The matrix is popped afterwards, so later drawing is
                // unaffected.
                gl.glPushMatrix();
                gl.glLoadIdentity();
                float theXValue = mAvatar.mDisplayIsoX * camera.mZoom + camera.mX;
                // Worked example: with mDisplayIsoY 10, mZoom 2 and mY 5, the result is 10*2 + 5 +
                // 68 + 2*68 = 229. For X, with mDisplayIsoX 10, the result is 10*2 + 5 = 25. Both
                // are floored to whole units before translating.
                float theYValue = mAvatar.mDisplayIsoY * camera.mZoom + camera.mY + 68.0f
                        + camera.mZoom * 68.0f;
                gl.glTranslatef((float) Math.floor(theXValue), (float) Math.floor(theYValue), 0.0f);
                aProgressBar.draw(gl);
                gl.glPopMatrix();
            }

            for (final MapItem mapItem : mAnimatedMapItems) {
                mapItem.update();
                mapItem.mQuad.drawTexture(gl);
                // An item is removed only after a frame in which mFinished was true, so its last
                // frame is still drawn.
                if (mapItem.mFinished) {
                    mMapItemsToRemove.add(mapItem);
                }

            }
            mAnimatedMapItems.removeAll(mMapItemsToRemove);
            mMapItemsToRemove.clear();

        }
        catch (final Throwable e) {
            final StringWriter errors = new StringWriter();
            errors.append("Exception caught in GameAreaView.draw(...)\n");
            final PrintWriter writer = new PrintWriter(errors);
            e.printStackTrace(writer);
            writer.flush();
            writer.close();
            Logger.logError(errors.toString());
        }
    }

    private void debugFloors() {
        for (int i = 0; i < mFloorings.size(); i++) {
            @SuppressWarnings("unused")
            final CCMapTile obj = mFloorings.get(i);
        }
    }

    /**
     * Appends this view's subdivision entries inside the subdivision_record array.
     */
    protected abstract void appendXMLSaveInfo(StringBuilder builder);

    protected abstract void drawObjects(GL10 gl, CCCamera camera);

    protected abstract void drawIcons(GL10 gl, CCCamera camera);

    /**
     * Called through queued edits on the GL thread.
     */
    protected abstract void reSort();

    protected abstract void add(CCMapObject theObject);

    protected abstract void remove(CCMapObject theObject);

    protected abstract void moveToFront(CCMapObject theObject);

    /**
     * Must be implemented by every subclass; NullAreaView does nothing here.
     */
    public abstract void onSurfaceCreated(GL10 gl);
}
