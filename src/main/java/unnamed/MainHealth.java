/*
 * Health variant that loads its regen timestamp and stored amount from the player resources and
 * takes its regen interval from the shared initial health regeneration time.
 */
package unnamed;

import jp.talveren.rpgplus.data.PlayerResources;
import jp.talveren.rpgplus.game.datamodel.health.Health;

public final class MainHealth extends Health {
    @Override
    public final void setPlayerResources(PlayerResources playerResources) {
        lastRegenDate = playerResources.lastUpdateEbHealthTime;
        storedAmount = playerResources.lastUpdateEbHealthValue;
    }

    @Override
    protected final float getRegenTimeSecs() {
        return GameState.getInstance().sharedGameProperties.mHealthRegenerationTimeSecsInitial;
    }
}
