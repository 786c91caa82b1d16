/*
 * Holds one npc table row as public final fields. ColumnName names its ten columns, and PROJECTION
 * lists them in enum order. The no-argument constructor gives zeros, empty strings and a start
 * date set to the moment of construction. The ten-argument constructor takes values in projection
 * order and stores them as given. Nothing changes a row after it is built.
 */
package jp.talveren.rpgplus.data.databaserow;

import java.util.Date;

import jp.talveren.databasesdk.DatabaseRow;

public final class Npc extends DatabaseRow {

    public static final String TABLE_NAME = "npc";
    /**
     * MIME types in Android's content convention: dir stands for many npc rows and item for one.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/npc";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.gree.npc"; 
    
    /**
     * Ten column names in ColumnName order, from ID at index 0 to DURATION at index 9.
     */
    public static final String[] PROJECTION =   {ColumnName.ID.getName(), 
                                                  ColumnName.NAME.getName(), 
                                                  ColumnName.AREA_ID.getName(),
                                                  ColumnName.BASE_CACHE_KEY.getName(),
                                                  ColumnName.DEFENSE.getName(), 
                                                  ColumnName.GENDER.getName(), 
                                                  ColumnName.IS_AVAILABLE.getName(),
                                                  ColumnName.NPC_OUTFIT_ID.getName(),
                                                  ColumnName.START_DATE.getName(),
                                                  ColumnName.DURATION.getName()};

    public final int mId;
    public final String mName;
    public final int mAreaId;
    public final String mBaseCacheKey;
    /**
     * Defense is the only long among the numeric fields, so it holds values beyond the int range.
     */
    public final long mDefense;
    public final String mGender;
    /**
     * Availability stays the raw int from the row, not a boolean as in StoreGroup.
     */
    public final int mIsAvailable;
    public final int mNpcOutfitId;
    public final Date mStartDate;
    public final int mDuration;

    public Npc() {
      mId = 0;
      mName = "";
      mAreaId = 0;
      mBaseCacheKey = "";
      mDefense = 0;
      mGender = "";
      mIsAvailable = 0;
      mNpcOutfitId = 0;
      // The default start date is the current time when this constructor runs. Two placeholder
      // rows made at different moments therefore differ here.
      mStartDate = new Date();
      mDuration = 0;
      
    }

    public Npc( int id, 
                String name, 
                int areaId, 
                String baseCacheKey, 
                long defense, 
                String gender, 
                int isAvailable,
                int npcOutfitId, 
                Date startDate, 
                int duration){
      mId = id;
      mName = name;
      mAreaId = areaId;
      mBaseCacheKey = baseCacheKey;
      mDefense = defense;
      mGender = gender;
      mIsAvailable = isAvailable;
      mNpcOutfitId = npcOutfitId;
      // The Date is stored by reference. Because java.util.Date is mutable, a caller that later
      // changes that Date also changes this row's start date.
      mStartDate = startDate;
      mDuration = duration;
    
    }
  
    public enum ColumnName {

        ID("id"), 
        NAME("name"), 
        AREA_ID("area_id"), 
        BASE_CACHE_KEY("base_cache_key"), 
        DEFENSE("defense"), 
        GENDER("gender"), 
        IS_AVAILABLE("is_available"),
        NPC_OUTFIT_ID("npc_outfit_id"),
        START_DATE("start_date"),
        DURATION("duration");

        private final String name;

        ColumnName(String name) {
            this.name = name;
        }

        public final String getName() {
            return name;
        }
    }
}
