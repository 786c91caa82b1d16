/*
 * Turns a SpeedUpEntryBuilder into one row of data for the pending speed-up list. The constructor
 * copies the timer values and map id from the builder's speedUpItem. It picks the display name
 * from the building, the research or the item, depending on the speed-up type. Each icon method
 * builds a drawable resource name from buildingType or speedUpIconName and resolves it through
 * ResourceLookup, returning 0 when that throws. The click listener opens BuildingSpeedUpActivity
 * for this entry.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import jp.talveren.rpgplus.common.alliancecity.speedup.BuildingSpeedUpActivity;
import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;
import jp.talveren.rpgplus.data.databaserow.AcResearch;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Defines the speed up entry - a row in the adapter.
 */
public class PendingSpeedUpEntry {
    private static final String TAG = PendingSpeedUpEntry.class.getSimpleName();

    public final String startDate;
    public final long initialSecondsToComplete;
    public long secondsToComplete;
    public final int acMapId;

    public final View.OnClickListener clickListener;

    public SpeedUpItem speedUpItem;

    private final String name;
    private int buildingType;
    private String speedUpIconName;
    private int type;

    /**
     * builder.speedUpItem must be non-null. Type 0 also needs builder.building and type 3 needs
     * both research and bonusType; every other type needs builder.item.
     */
    public PendingSpeedUpEntry(final SpeedUpEntryBuilder builder) {
        buildingType = builder.buildingType;
        speedUpItem = builder.speedUpItem;
        startDate = builder.speedUpItem.getStartDate();
        initialSecondsToComplete = builder.speedUpItem.getInitialSecondsToComplete();
        secondsToComplete = builder.speedUpItem.getSecondsToComplete();
        acMapId = builder.speedUpItem.getAcMapId();
        type = builder.speedUpItem.getType();

        if (builder.speedUpItem.getType() == 0) {
            name = builder.building.mName;
        } else if (builder.speedUpItem.getType() == 3) {
            name = builder.research.name;
            // speedUpIconName is set only for type 3, so getResearchIconResId is only meaningful
            // for research entries.
            speedUpIconName = builder.bonusType.mName;
        } else {
            name = builder.item.mName;
        }

        // The listener keeps a reference to the builder, so builder.activity is read at click
        // time. It also reads the mutable speedUpItem field at that moment, so a later
        // reassignment changes what opens.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuildingSpeedUpActivity.start(builder.activity, speedUpItem, name);
            }
        };
    }

    int getBuildingIconResId() {
        String type = null;
        // Values without a case leave type null. For example, buildingType 4 gives the name
        // "speed_icon_ac_boostbuilding".
        switch (buildingType) {
            case 1:
                type = "commandcenter";
                break;
            case 3:
                type = "researchbuilding";
                break;
            case 4:
                type = "boostbuilding";
                break;
            case 5:
                type = "marketbuilding";
                break;
            case 6:
                type = "materialbuilding";
                break;
            case 7:
                type = "resourcebuilding_3";
                break;
            case 8:
                type = "resourcebuilding_5";
                break;
            case 9:
                type = "resourcebuilding_2";
                break;
            case 10:
                type = "resourcebuilding_1";
                break;
            case 11:
                type = "resourcebuilding_4";
                break;
        }

        try {
            final String name = "speed_icon_ac_" + type;
            return ResourceLookup.getResourceId(ResourceLookup.drawableClass, name);
        } catch (Exception e) {
            e.getMessage();
            return 0;
        }
    }
    
    int getMaterialIconResId() {
        int type = -1;
        
        // Only four building types map to a material number. For example, buildingType 13 gives
        // "speed_icon_ac_material_3", and any other value yields the suffix -1.
        switch (buildingType) {
            case 1:
                type = 1;
                break;
            case 7:
                type = 2;
                break;
            case 13:
                type = 3;
                break;
            case 19:
                type = 4;
                break;
        }

        try {
            final String name = "speed_icon_ac_material_" + type;
            return ResourceLookup.getResourceId(ResourceLookup.drawableClass, name);
        } catch (Exception e) {
            e.getMessage();
            return 0;
        }
    }
    

    int getResourceIconResId() {
        // The building type number is appended unchanged. For example, buildingType 6 gives
        // "speed_icon_ac_resource_6".
        final int type = buildingType;

        try {
            final String name = "speed_icon_ac_resource_" + type;
            return ResourceLookup.getResourceId(ResourceLookup.drawableClass, name);
        } catch (Exception e) {
            e.getMessage();
            return 0;
        }
    }
    
    int getResearchIconResId() {
        final String type = speedUpIconName;

        try {
            final String name = "speed_icon_" + type;
            return ResourceLookup.getResourceId(ResourceLookup.drawableClass, name);
        } catch (Exception e) {
            e.getMessage();
            return 0;
        }
    }

    /**
     * This is a plain mutable holder filled field by field before the constructor reads it.
     * buildingType starts at -1, which matches no case in any icon switch.
     */
    public static final class SpeedUpEntryBuilder {
        public Activity activity;
        public Building building;
        public Item item;
        public SpeedUpItem speedUpItem;
        public int buildingType = -1;
        public AcResearch research;
        public BonusType bonusType;
    }
}
