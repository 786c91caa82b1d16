/*
 * Subclass of CCGameObject that adds no fields or methods of its own.
 */
package jp.talveren.rpgplus.data;

import jp.talveren.rpgplus.datamodel.CCGameObject;

public class LimitedTimeGoal extends CCGameObject {
}
