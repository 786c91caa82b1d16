/*
 * Shows the floating purchase text for a prop once its sprite's texture is ready. The gold, money
 * and respect costs are taken from the game state's lookups for the prop row and passed to the
 * scheduler with the prop's name and position.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.common.callbacks.RunWhenTextureReady;
import jp.talveren.rpgplus.data.databaserow.Prop;

public final class PropPurchaseTask extends RunWhenTextureReady {
    final BuildingScheduler scheduler;
    final PropSprite sprite;

    public PropPurchaseTask(BuildingScheduler owner, int delay, TimeUnit milliseconds, PropSprite sprite) {
        super(delay, milliseconds);
        this.scheduler = owner;
        this.sprite = sprite;
    }

    @Override
    public final void run() {
        Prop prop = this.sprite.prop;

        // The last argument is always true here, so only the prop's name is shown and the cost
        // line is built but never displayed.
        this.scheduler.showCostFloatingText(this.sprite.getSpritePosition(),
                                            prop.mName,
                                            GameState.getInstance().getGoldCost(prop),
                                            GameState.getInstance().getMoneyCost(prop),
                                            GameState.getInstance().getRespectCost(prop),
                                            true);
    }
}
