/*
 * Resolves a player's outfit into database outfit options with defaults, keeps a process-wide list
 * of unlocked option ids that zeroes their costs, checks limited-time availability of items and
 * buildings, formats option names, and maps target types to database rows. resolveOutfit
 * substitutes a fixed outfit for null, looks each part up through the custom database table by
 * name and type, and falls back to a created default option when a lookup is missing or has id 0.
 * Unlock state lives in one shared static list that getGoldCost and getMoneyCost consult through
 * isOutfitOptionUnlocked.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseRow;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.data.databaserow.Prop;

public class OutfitUtils {
    public static final String TYPE_SKILL_RESET = "skillreset";
    public static final String TYPE_TOP = "top";
    public static final String TYPE_BRICK = "guild_currency";
    public static final String TYPE_HAIR = "hair";
    public static final String TYPE_MAFIA_MEMBER = "neighbor";
    public static final String TYPE_BOTTOM = "bottom";
    public static final String TYPE_LOOT = "loot";
    public static final String TYPE_GUNS = "gun";
    public static final String TYPE_EXPLOSIVES = "explosive";
    public static final String TYPE_VEHICLES = "car";
    public static final String TYPE_LOCKBOX_TOKEN = "lockbox_token";
    public static final String TYPE_BODY = "body";
    public static final String TYPE_HARDCORE_BOSS_HEALTH = "hcb_health";
    public static final String TYPE_WD_BATTLE_HEALTH = "wdhealth";

    public static final String TARGET_TYPE_RIVAL = "rival";
    /**
     * Target type values; TARGET_TYPE_BUILDING holds the same string as TYPE_BUILDING.
     */
    public static final String TARGET_TYPE_NPC = "NPC";
    public static final String TARGET_TYPE_BUILDING = "building";

    public static final String TYPE_ARMOR = "armor";
    public static final String TYPE_SCRATCHER = "scratcher";
    public static final String TYPE_CRATE = "crate";
    public static final String TYPE_RAID_BOSS_TOKEN = "raid_boss_token";
    public static final String TYPE_RAID_BOSS_AMMO = "raidbosshealth";
    public static final String TYPE_MELEE = "melee";
    public static final String TYPE_EPIC_BOSS_HEALTH = "epicbosshealth";
    public static final String TYPE_ENERGY = "energy";
    public static final String TYPE_ITEM = "item";
    public static final String TYPE_BUILDING = "building";
    public static final String TYPE_PROP = "prop";
    public static final String TYPE_STAMINA = "stamina";

    public static final int CLASS_ENFORCER = 1;
    public static final int CLASS_AGENT = 2;
    public static final int CLASS_TYCOON = 3;
    public static final int CLASS_GOODFELLA = 4;
    private static final String TAG = OutfitUtils.class.getSimpleName();

    /**
     * Shared by every getOptionName call, which resets its length to zero before building each
     * name.
     */
    private static StringBuilder nameBuilder = new StringBuilder();

    /**
     * Shared by all callers and unsynchronized; unlockOutfitOption adds without checking, so the
     * same id can appear more than once.
     */
    public static final List<Integer> mUnlockedOutfitOptionList = new ArrayList<Integer>();

    private OutfitUtils() {
    }

    public static LocalPlayerOutfit getOutfit(DatabaseAdapter adapter, PlayerOutfit playerOutfit) {
        return resolveOutfit(adapter, playerOutfit);
    }

    private static LocalPlayerOutfit resolveOutfit(DatabaseAdapter adapter, PlayerOutfit playerOutfit) {

        // Runs at most once: a null outfit is replaced by a fixed male default, which ends the
        // loop.
        while (playerOutfit == null) {

            playerOutfit = new PlayerOutfit(Gender.MALE, "Asian", "Spiky_Black", "LeatherJacket_Black", "Pants_Blue");
        }

        // Null parts become empty names for the lookup, and a null gender is read as male.
        final String optionName          = (playerOutfit.mBody == null) ? "" : playerOutfit.mBody;
        final String optionHair          = (playerOutfit.mHair == null) ? "" : playerOutfit.mHair;
        final String optionTop           = (playerOutfit.mTop == null) ? "" : playerOutfit.mTop;
        final String optionBottom        = (playerOutfit.mBottom == null) ? "" : playerOutfit.mBottom;
        final String gender              = (playerOutfit.mGender == null) ? "male" : playerOutfit.mGender;
        // Four separate lookups through the same custom table, one for each outfit part.
        final OutfitOption playerBody    = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, optionName, TYPE_BODY);
        final OutfitOption playerHair    = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, optionHair, TYPE_HAIR);
        final OutfitOption playerTop     = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, optionTop, TYPE_TOP);
        final OutfitOption playerBottom  = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, optionBottom, TYPE_BOTTOM);

        // An id of 0 is treated like a missing row, so the LocalPlayerOutfit default option is
        // used instead.
        final OutfitOption characterBody   = (playerBody != null) && (playerBody.mId != 0) ? playerBody : LocalPlayerOutfit.createBodyOption();
        final OutfitOption characterTop    = (playerTop != null) && (playerTop.mId != 0) ? playerTop : LocalPlayerOutfit.createTopOption();
        final OutfitOption characterBottom = (playerBottom != null) && (playerBottom.mId != 0) ? playerBottom : LocalPlayerOutfit.createBottomOption();
        final OutfitOption characterHair   = (playerHair != null) && (playerHair.mId != 0) ? playerHair : LocalPlayerOutfit.createHairOption();

        // Any gender text other than the female label, compared ignoring case, yields MALE.
        final Gender genderEnum = gender.equalsIgnoreCase(Gender.FEMALE.label) ? Gender.FEMALE : Gender.MALE;
        return new LocalPlayerOutfit(genderEnum, characterBody, characterHair, characterTop, characterBottom);
    }

    public static boolean isItemLimitedAvailable(Item item) {
        // Items store the limited flag as an int, where only 1 counts; the store then checks the
        // start date and duration window.
        return item.mIsLimited == 1 && Game.getStore().isWithinDuration(item.mStartDate, item.mDuration);
    }

    public static boolean isBuildingLimitedAvailable(Building building) {
        // Buildings keep the limited flag as a boolean, unlike the int flag on items.
        return building.mIsLimited && Game.getStore().isWithinDuration(building.mStartDate, building.mDuration);
    }

    public static void unlockOutfitOption(int id) {
        mUnlockedOutfitOptionList.add(id);
    }

    public static boolean isOutfitOptionUnlocked(OutfitOption option) {
        // Linear search over the list; contains compares the boxed int id by equals, so equal ids
        // match.
        return mUnlockedOutfitOptionList.contains(option.mId);
    }

    /**
     * Unlocked options cost nothing; otherwise the option's own gold cost is returned.
     * getMoneyCost follows the same rule for money.
     */
    public static int getGoldCost(OutfitOption option) {
        if (isOutfitOptionUnlocked(option))
            return 0;
        else
            return option.mGoldCost;
    }

    public static int getMoneyCost(OutfitOption option) {
        if (isOutfitOptionUnlocked(option))
            return 0;
        else
            return option.mMoneyCost;
    }

    /**
     * Returns the formatted name of an OutFit Option object.
     * 
     * @param option The option whose name you want to retrieve.
     */
    public static String getOptionName(OutfitOption option) {
        nameBuilder.setLength(0);
        String name = "";
        // Facial hair gets a fixed prefix because capitalizing its type would give Facialhair_;
        // for example name Beard becomes FacialHair_Beard.
        if (option.mType.equals("facialhair")) {
            name = nameBuilder
                    .append("FacialHair_")
                    .append(option.mName)
                    .toString();
        } else {
            // Capitalizes the first letter of the type and joins it to the name, so type hair with
            // name Spiky_Black gives Hair_Spiky_Black; an empty type makes substring throw here.
            name = nameBuilder
                    .append(option.mType.substring(0, 1).toUpperCase())
                    .append(option.mType.substring(1))
                    .append("_")
                    .append(option.mName)
                    .toString();

        }
        return name;
    }

    /** Helper class for getting a {@link DatabaseRow} Ids and Names from a targetId and targetType. */
    public final static class RowHelper {
         /** Maps the targetType to the corresponding DatabaseRow information for an id and name */
        public static DatabaseRow getDatabaseRow(DatabaseAdapter adapter, int targetId, String targetType) {
            DatabaseRow returnValue = null;
            // The constant is the receiver of equals, so a null targetType matches nothing; null
            // and unknown types return null.
            if (TYPE_BUILDING.equals(targetType)) {
                returnValue = RPGPlusApplication.getCustomDatabaseTable().getBuilding(adapter, targetId);
            } else if (TYPE_PROP.equals(targetType)) {
                returnValue = RPGPlusApplication.getCustomDatabaseTable().getProp(adapter, targetId);
            } else if (TYPE_ITEM.equals(targetType)) {
                returnValue = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, targetId);
            }
            return returnValue;
        }

        /** Maps the DatabasRow to the corresponding name of the instance */
        public static String getRowName(DatabaseRow theItem) {
            // A null or unrecognized row yields an empty name.
            String returnName = "";
            if (theItem instanceof Building) {
                returnName = ((Building) theItem).mName;
            } else if (theItem instanceof Prop) {
                returnName = ((Prop) theItem).mName;
            } else if (theItem instanceof Item) {
                returnName = ((Item) theItem).mName;
            }
            return returnName;
        }

        /** Maps the DatabasRow to the corresponding id of the instance */
        public static int getRowId(DatabaseRow theItem) {
            // -1 marks a null or unrecognized row.
            int id = -1;
            if (theItem instanceof Building) {
                id = ((Building) theItem).mId;
            } else if (theItem instanceof Prop) {
                id = ((Prop) theItem).mId;
            } else if (theItem instanceof Item) {
                id = ((Item) theItem).mId;
            }
            return id;
        }
    }
}
