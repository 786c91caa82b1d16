/*
 * Health variant whose saved regen time and stored amount come from the Wd health fields of the
 * player resources, with its regen interval taken from the shared game properties.
 */
package unnamed;

import jp.talveren.rpgplus.data.PlayerResources;
import jp.talveren.rpgplus.game.datamodel.health.Health;

public final class WdHealth extends Health {
    @Override
    public final void setPlayerResources(PlayerResources playerResources) {
        lastRegenDate = playerResources.lastUpdateWdHealthTime;
        storedAmount = playerResources.lastUpdateWdHealthValue;
    }

    @Override
    protected final float getRegenTimeSecs() {
        return GameState.getInstance().sharedGameProperties.wdHealthRegenerationTimeSecs;
    }
}
