package unnamed;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.OutfitOption;
import jp.talveren.rpgplus.data.PlayerOutfit;

/**
 * Builds the player's outfit from the names the server sent: each part is looked up in the game
 * database by its name; a missing part comes back as a blank option.
 */
public final class OutfitLoader {
    private OutfitLoader() {
    }

    public static LocalPlayerOutfit load(DatabaseAdapter adapter, PlayerOutfit outfit) {
        Gender gender = Gender.FEMALE.label.equalsIgnoreCase(outfit.mGender) ? Gender.FEMALE : Gender.MALE;
        OutfitOption body = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, outfit.mBody);
        OutfitOption hair = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, outfit.mHair);
        OutfitOption top = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, outfit.mTop);
        OutfitOption bottom = RPGPlusApplication.getCustomDatabaseTable().getOutfitOption(adapter, outfit.mBottom);
        return new LocalPlayerOutfit(gender, body, hair, top, bottom);
    }
}
