package jp.talveren.rpgplus.datamodel;

import unnamed.JsonData;

/**
 * Common base class for static, unchanging objects.
 */
public class CCGameStaticObject extends CCGameObject {
    public CCGameStaticObject() {
    }

    /**
     * Reads the ID and name through the CCGameObject constructor.
     */
    public CCGameStaticObject(JsonData attributes) {
        super(attributes);
    }

    /**
     * Does nothing here; subclasses may override it to merge in newer static data.
     */
    public void updateWithOtherStaticObject() {
        //no op
    }

}
