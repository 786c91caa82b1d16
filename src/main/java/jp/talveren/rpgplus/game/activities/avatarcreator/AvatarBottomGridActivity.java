/*
 * Supplies "bottom" as the option type, so the shared grid lists bottom options.
 */
package jp.talveren.rpgplus.game.activities.avatarcreator;

public class AvatarBottomGridActivity extends AvatarOutfitGridActivity {
    @Override
    protected String getOutfitOptionType() {
        // Passed to getOutfitOptionType, which selects bottom options to query and display.
        return "bottom";
    }
}
