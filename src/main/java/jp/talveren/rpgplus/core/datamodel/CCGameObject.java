package jp.talveren.rpgplus.core.datamodel;

import unnamed.JsonData;

/**
 * Base class for game data objects.
 */
public class CCGameObject {
    public int mObjectId = 0;
    /**
     * Explicit type of the object, for object types that are ambiguous.
     */
    public String mExplicitType;
    /** The name of the object. */
    public String mName = null;

    /** Default constructor. */
    public CCGameObject() {}

    /**
     * Create a game object using the provided JSON representation of a game object.
     * @param jsonObject Object to create
     */
    public CCGameObject(JsonData jsonObject) {
        // A missing "id" leaves 0 and a missing "name" leaves null, the same as the default
        // constructor.
        mObjectId = jsonObject.getInt("id", 0);
        mName = jsonObject.getString("name", null);
    }
}
