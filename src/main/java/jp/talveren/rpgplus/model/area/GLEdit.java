package jp.talveren.rpgplus.model.area;

import javax.microedition.khronos.opengles.GL10;

import jp.talveren.rpgplus.game.activities.map.MapViewRenderer;

/**
 * An edit that can change the appearance of the gl surface.
 */
public interface GLEdit {

    /**
     * Modifies the way the gl surface renders the map area.
     * 
     * @param mapView
     *            the map view renderer to modify
     * @param gl
     *            the gl surface
     */
    void apply(final MapViewRenderer mapView, final GL10 gl);
}
