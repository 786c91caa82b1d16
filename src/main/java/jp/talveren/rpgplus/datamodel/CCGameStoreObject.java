package jp.talveren.rpgplus.datamodel;

/**
 * Base class for objects sold in the in-game store
 */
public class CCGameStoreObject extends CCGameStaticObject {

    /**
     * Returns the path to the image associated with the store item
     *
     * @return the image path, or null if none exists
     */
    public String getImagePath() {
        // The base store object has no image; subclasses override this to supply one.
        return null;
    }
}
