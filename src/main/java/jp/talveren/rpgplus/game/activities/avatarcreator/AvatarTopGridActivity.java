/*
 * Supplies "top" as the option type, so the shared grid lists top options.
 */
package jp.talveren.rpgplus.game.activities.avatarcreator;

public class AvatarTopGridActivity extends AvatarOutfitGridActivity {
    @Override
    protected String getOutfitOptionType() {
        // Passed to getOutfitOptionType, which selects top options to query and display.
        return "top";
    }
}
