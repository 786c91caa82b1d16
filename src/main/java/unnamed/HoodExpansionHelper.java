package unnamed;

import android.app.Activity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.UICommand;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.HoodExpansion;

public final class HoodExpansionHelper {
    /**
     * Finish expansion
     */
    public static void applyExpansionResponse(CommandResponse response) {
        GameState gameState = GameState.getInstance();
        PlayerStatus player = gameState.player;
        HoodManager h = HoodManager.getInstance();
        // The primary slot takes whichever upgrade matches the stored direction: tertiary for
        // "width", secondary for anything else. This must happen before both are overwritten
        // below.
        gameState.primaryHoodExpansion = "width".equals(player.player.mExpansionDirection) ? gameState.tertiaryHoodExpansion : gameState.secondaryHoodExpansion;
        gameState.tertiaryHoodExpansion = parseExpansionField("upgrade_hood_width", response);
        gameState.secondaryHoodExpansion = parseExpansionField("upgrade_hood_length", response);
        // The new terrain replaces lootTables. HoodExpandRequest later reads its size for the hood
        // size.
        gameState.lootTables = (List) response.getField("player_terrain");
        h.runCommand(new UICommand() {
            @Override
            public final void run(final Activity act) {
                GlRenderUtil.resetRender();
                // The completion dialog waits 500 ms, after the map refresh has been requested.
                Game.getHandlerService().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ExpansionDialogs.showCompletionDialog(act);
                    }
                }, 500L, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * <p/>
     * Helper method for grabbing the expansion field and casting it as a {@link HoodExpansion} pojo
     *
     * @param field    The field we're going to grab
     * @param response The command response we will grab the field from
     * @return Return the field as a new {@link HoodExpansion}
     */
    private static HoodExpansion parseExpansionField(String field, CommandResponse response) {
        // A missing field gives null, so callers must handle null expansion slots.
        final Map expansionMap = (Map) response.getField(field);
        if (expansionMap == null) {
            // Ensure that we don't make the conversion on null or something will break!
            return null;
        } else {
            return RPGPlusApplication.getObjectMapper().convertValue(expansionMap, HoodExpansion.class);
        }
    }


}
