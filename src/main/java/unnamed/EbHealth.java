/*
 * Health variant whose saved regen time and stored amount come from the Eb health fields of the
 * player resources, with its regen interval taken from the shared game properties.
 */
package unnamed;

import jp.talveren.rpgplus.data.PlayerResources;
import jp.talveren.rpgplus.game.datamodel.health.Health;

public final class EbHealth extends Health {
    @Override
    public final void setPlayerResources(PlayerResources resources) {
        this.lastRegenDate = resources.lastUpdateEbHealthTime;
        this.storedAmount = resources.lastUpdateEbHealthValue;
    }

    @Override
    protected final float getRegenTimeSecs() {
        return GameState.getInstance().sharedGameProperties.ebHealthRegenerationTimeSecs;
    }
}
