/*
 * Opens the named SQLite database at a fixed schema version and hands table work to the entity
 * classes. On a new database, onCreate has each of 31 classes create its own table; when the
 * stored version is older, onUpgrade passes the old and new version to the same 31 classes.
 * SQLiteOpenHelper calls these hooks itself on first access, so nothing here is called directly.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.talveren.rpgplus.data.AnimationMap;
import jp.talveren.rpgplus.data.Area;
import jp.talveren.rpgplus.data.AreaBuilding;
import jp.talveren.rpgplus.data.AreaFlag;
import jp.talveren.rpgplus.data.AreaMasteryReward;
import jp.talveren.rpgplus.data.AreaProp;
import jp.talveren.rpgplus.data.BonusCarrier;
import jp.talveren.rpgplus.data.BonusGroup;
import jp.talveren.rpgplus.data.BonusType;
import jp.talveren.rpgplus.data.Boss;
import jp.talveren.rpgplus.data.Building;
import jp.talveren.rpgplus.data.CharacterClass;
import jp.talveren.rpgplus.data.CharacterClassBuff;
import jp.talveren.rpgplus.data.Crate;
import jp.talveren.rpgplus.data.CrateItem;
import jp.talveren.rpgplus.data.GuildBonusTree;
import jp.talveren.rpgplus.data.GuildDonateables;
import jp.talveren.rpgplus.data.Item;
import jp.talveren.rpgplus.data.ItemCost;
import jp.talveren.rpgplus.data.Job;
import jp.talveren.rpgplus.data.JobReq;
import jp.talveren.rpgplus.data.Level;
import jp.talveren.rpgplus.data.LockBox;
import jp.talveren.rpgplus.data.Loot;
import jp.talveren.rpgplus.data.LootGroup;
import jp.talveren.rpgplus.data.LootGroupLocation;
import jp.talveren.rpgplus.data.Npc;
import jp.talveren.rpgplus.data.NpcOutfit;
import jp.talveren.rpgplus.data.OutfitOption;
import jp.talveren.rpgplus.data.Prop;
import jp.talveren.rpgplus.data.ScratcherReward;

/**
 * Opens the database that RPGPlusProvider serves, creating each cached table from its entity class
 * and rebuilding them all when the schema version changes.
 */
public final class RPGPlusDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file; raising it
     * makes the next open run onUpgrade with the stored value as oldVersion.
     */
    private static final int DATABASE_VERSION = 1;

    public RPGPlusDatabaseHelper(ContentProvider provider, Context context, String name) {
        // name is the database file name, and the null cursor factory means the default cursors
        // are used.
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database has no version yet, inside a transaction,
     * so a table class that throws leaves no half-built schema behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AnimationMap.createTable(db);
        Area.createTable(db);
        AreaBuilding.createTable(db);
        AreaFlag.createTable(db);
        AreaMasteryReward.createTable(db);
        AreaProp.createTable(db);
        BonusCarrier.createTable(db);
        BonusGroup.createTable(db);
        BonusType.createTable(db);
        Boss.createTable(db);
        Building.createTable(db);
        CharacterClass.createTable(db);
        CharacterClassBuff.createTable(db);
        Crate.createTable(db);
        CrateItem.createTable(db);
        GuildBonusTree.createTable(db);
        GuildDonateables.createTable(db);
        Item.createTable(db);
        ItemCost.createTable(db);
        Job.createTable(db);
        JobReq.createTable(db);
        Level.createTable(db);
        LockBox.createTable(db);
        Loot.createTable(db);
        LootGroup.createTable(db);
        LootGroupLocation.createTable(db);
        Npc.createTable(db);
        NpcOutfit.createTable(db);
        OutfitOption.createTable(db);
        Prop.createTable(db);
        ScratcherReward.createTable(db);
    }

    /**
     * Called inside a transaction when the stored version is below DATABASE_VERSION; with the
     * version at 1, an existing database does not reach this method until the constant is raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AnimationMap.upgradeTable(db, oldVersion, newVersion);
        Area.upgradeTable(db, oldVersion, newVersion);
        AreaBuilding.upgradeTable(db, oldVersion, newVersion);
        AreaFlag.upgradeTable(db, oldVersion, newVersion);
        AreaMasteryReward.upgradeTable(db, oldVersion, newVersion);
        AreaProp.upgradeTable(db, oldVersion, newVersion);
        BonusCarrier.upgradeTable(db, oldVersion, newVersion);
        BonusGroup.upgradeTable(db, oldVersion, newVersion);
        BonusType.upgradeTable(db, oldVersion, newVersion);
        Boss.upgradeTable(db, oldVersion, newVersion);
        Building.upgradeTable(db, oldVersion, newVersion);
        CharacterClass.upgradeTable(db, oldVersion, newVersion);
        CharacterClassBuff.upgradeTable(db, oldVersion, newVersion);
        Crate.upgradeTable(db, oldVersion, newVersion);
        CrateItem.upgradeTable(db, oldVersion, newVersion);
        GuildBonusTree.upgradeTable(db, oldVersion, newVersion);
        GuildDonateables.upgradeTable(db, oldVersion, newVersion);
        Item.upgradeTable(db, oldVersion, newVersion);
        ItemCost.upgradeTable(db, oldVersion, newVersion);
        Job.upgradeTable(db, oldVersion, newVersion);
        JobReq.upgradeTable(db, oldVersion, newVersion);
        Level.upgradeTable(db, oldVersion, newVersion);
        LockBox.upgradeTable(db, oldVersion, newVersion);
        Loot.upgradeTable(db, oldVersion, newVersion);
        LootGroup.upgradeTable(db, oldVersion, newVersion);
        LootGroupLocation.upgradeTable(db, oldVersion, newVersion);
        Npc.upgradeTable(db, oldVersion, newVersion);
        NpcOutfit.upgradeTable(db, oldVersion, newVersion);
        // The last three classes are reached through dropTable and onUpgrade instead of
        // upgradeTable, with the same three arguments.
        OutfitOption.dropTable(db, oldVersion, newVersion);
        Prop.dropTable(db, oldVersion, newVersion);
        ScratcherReward.onUpgrade(db, oldVersion, newVersion);
    }
}
