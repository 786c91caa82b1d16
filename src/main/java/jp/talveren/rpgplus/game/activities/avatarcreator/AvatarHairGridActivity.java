/*
 * Supplies "hair" as the option type, so the shared grid lists hair options.
 */
package jp.talveren.rpgplus.game.activities.avatarcreator;

public class AvatarHairGridActivity extends AvatarOutfitGridActivity {
    @Override
    protected String getOutfitOptionType() {
        // Passed to getOutfitOptionType, which selects hair options to query and display.
        return "hair";
    }
}
