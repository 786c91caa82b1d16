/*
 * Abstract base whose package-private fields VipPointType hides with same-named fields.
 */
package jp.talveren.rpgplus.data.databaserow;

public abstract class VipPointTypeModel {

    int id; 
    String name; 
    boolean isAvaiable;
}
