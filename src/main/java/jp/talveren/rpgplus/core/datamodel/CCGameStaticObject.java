/*
 * Adds no state to CCGameObject; reading the JSON is left to the base constructor.
 */
package jp.talveren.rpgplus.core.datamodel;

import unnamed.JsonData;

public class CCGameStaticObject extends CCGameObject {
    public CCGameStaticObject() {}

    public CCGameStaticObject(JsonData jsonObject) {
        super(jsonObject);
    }

    public void updateWithOtherStaticObject() { }
}
