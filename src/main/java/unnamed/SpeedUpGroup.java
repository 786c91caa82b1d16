package unnamed;

import android.app.Activity;

import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * One running speed-up of the alliance city HUD list, with what it speeds up: the produced item,
 * the building being upgraded, or the research with its bonus type.
 */
public final class SpeedUpGroup {
    public final Activity activity;
    /** The produced id, or the building id for a building upgrade, or the research id. */
    public final int id;
    public final Item item;
    public final Building building;
    public final AcResearch research;
    public final BonusType bonusType;
    public final SpeedUpItem speedUpItem;

    public SpeedUpGroup(Builder builder, byte unused) {
        this.activity = builder.activity;
        this.id = builder.id;
        this.item = builder.item;
        this.building = builder.building;
        this.research = builder.research;
        this.bonusType = builder.bonusType;
        this.speedUpItem = builder.speedUpItem;
    }

    public static final class Builder {
        public Activity activity;
        public int id;
        public Item item;
        public Building building;
        public AcResearch research;
        public BonusType bonusType;
        public SpeedUpItem speedUpItem;
    }
}
