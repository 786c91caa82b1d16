package jp.talveren.rpgplus.datamodel;

import unnamed.JsonData;

/**
 * Base class for game objects.
 */
public class CCGameObject {

    /**
     * The object's ID
     */
    public int mObjectId = 0;

    /**
     * The object's name.
     */
    public String mName = null;

    /**
     * Left unset by both constructors, so it stays null unless assigned later.
     */
    public String mExplicitType;

    public CCGameObject() {
    }

    /**
     * Missing attributes leave the ID at 0 and the name null.
     */
    public CCGameObject(JsonData attributes) {
        mObjectId = attributes.getInt("id", 0);
        mName = attributes.getString("name", null);
    }
}
