/*
 * Resolves one VIP bonus row into the master-data rows it refers to, all looked up once in the
 * constructor through the application's custom database table: the bonus type by typeId, the item
 * and bonus carrier by itemId, then the bonus group through the carrier and the bonus type through
 * that group.
 */
package jp.talveren.rpgplus.common.model;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.VipBonus;
import jp.talveren.rpgplus.data.databaserow.VipBonusType;

public class VipBonusWrapper {

    public final VipBonus     vipBonus;
    public final VipBonusType vipBonusType;
    public final Item         item;
    public final BonusGroup   bonusGroup;
    public final BonusType    bonusType;

    public VipBonusWrapper( VipBonus vipBonusArg, DatabaseAdapter dbArg ) {
        this.vipBonus = vipBonusArg;

        this.vipBonusType = RPGPlusApplication.getCustomDatabaseTable().getVipBonusType( dbArg, vipBonusArg.typeId );
        this.item = RPGPlusApplication.getCustomDatabaseTable().getItem( dbArg, vipBonus.itemId );

        // The carrier is only a step to reach the group id, and both it and the group are
        // dereferenced without a check, so both lookups must find a row.
        BonusCarrier bonusCarrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier( dbArg, this.vipBonus.itemId );
        this.bonusGroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById( dbArg, bonusCarrier.mBonusGroupId );
        this.bonusType = RPGPlusApplication.getCustomDatabaseTable().getBonusTypeById( dbArg, bonusGroup.mBonusTypeId );
    }
}
