/*
 * Raid boss health: the regen time and stored amount come from the Rb fields of the player
 * resources, the cap and interval come from the shared game properties, and the regen amount is a
 * constant.
 */
package unnamed;

import jp.talveren.rpgplus.data.PlayerResources;
import jp.talveren.rpgplus.game.datamodel.health.Health;

public final class RaidBossHealth extends Health {
    @Override
    public final void setPlayerResources(PlayerResources playerResources) {
        lastRegenDate = playerResources.lastUpdateRbHealthTime;
        storedAmount = playerResources.lastUpdateRbHealthValue;
    }

    @Override
    protected final long getMaxHealth() {
        return GameState.getInstance().sharedGameProperties.raidBossMaxHealth;
    }

    @Override
    protected final long getRegenAmount() {
        // Fixed at 1, unlike the other values, which are read from game data.
        return 1L;
    }

    @Override
    protected final float getRegenTimeSecs() {
        return GameState.getInstance().sharedGameProperties.raidBossHealthRegenerationTime;
    }
}
