/*
 * Supplies "body" as the option type, so the shared grid lists body options.
 */
package jp.talveren.rpgplus.game.activities.avatarcreator;

public class AvatarBodyGridActivity extends AvatarOutfitGridActivity {
    @Override
    protected String getOutfitOptionType() {
        // Passed to getOutfitOptionType, which selects body options to query and display.
        return "body";
    }
}
