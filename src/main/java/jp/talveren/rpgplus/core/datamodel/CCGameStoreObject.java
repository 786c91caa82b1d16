/*
 * Static game object whose image path getter returns null at this level.
 */
package jp.talveren.rpgplus.core.datamodel;

public class CCGameStoreObject extends CCGameStaticObject {
    public String getImagePath() { return null; }
}
