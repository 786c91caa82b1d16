package jp.talveren.rpgplus.data.databaserow;

/**
 * Package-private fields shadowed by same-named public fields in VipPoint.
 */
public abstract class VipPointModel {
   int id;
   int typeId;
   long requiredNum;
   long points;
}
