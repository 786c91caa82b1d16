/*
 * Shows the floating purchase text for a building once its sprite's texture is ready. The three
 * costs come from the targeted sale when that sale is available and lists this building id, and
 * the sale item is then reported as purchased. Otherwise the costs come from the game state's
 * lookups for the building row. The costs go to the scheduler's showCostFloatingText, which shows
 * only one currency.
 */
package unnamed;

import android.graphics.PointF;

import java.util.concurrent.TimeUnit;

import jp.talveren.rpgplus.common.callbacks.RunWhenTextureReady;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Building;

/**
 * Shows the cost floating text for a purchased building, using the sale price if the building is on sale.
 */
public final class BuildingSaleTask extends RunWhenTextureReady {
    final BuildingSprite building;
    final BuildingScheduler scheduler;
    /**
     * Passed on as onlyShowPurchased, where true shows only the name; the scheduler unboxes it, so
     * it must not be null.
     */
    final Boolean simpleText;

    public BuildingSaleTask(BuildingScheduler scheduler2, int delay, TimeUnit milliseconds, BuildingSprite sprite, Boolean simp) {
        super(delay, milliseconds);
        this.scheduler = scheduler2;
        this.building = sprite;
        this.simpleText = simp;
    }

    @Override
    public final void run() {
        Building gameObject = building.buildingObject.building;
        long moneyCost;
        long goldCost;
        long respectCost;
        TargetedSale targeted = GameState.getInstance().targetedSale;
        SaleItem itemOnSale = null;

        // When the targeted sale is not available, the lookup is skipped and itemOnSale stays
        // null, so the regular costs are used.
        if (targeted.isAvailable()) {
            itemOnSale = targeted.getBuildingOnSale(gameObject.mId);
        }
        if (itemOnSale != null) {
            SaleItem building = itemOnSale;
            // Each run that finds a sale for this building reports the item as purchased before
            // the text is shown.
            targeted.purchased(building.itemId);

            //override the cost information from the gameobject
            goldCost = itemOnSale.goldCost;
            moneyCost = itemOnSale.moneyCost;
            respectCost = itemOnSale.respectCost;
        } else {
            goldCost = GameState.getInstance().getGoldCost(gameObject);
            moneyCost = GameState.getInstance().getMoneyCost(gameObject);
            respectCost = GameState.getInstance().getRespectCost(gameObject);
        }
        PointF spritePosition = building.getSpritePosition();
        String name = gameObject.mName;
        this.scheduler.showCostFloatingText(spritePosition, name, goldCost, moneyCost, respectCost, this.simpleText);
    }
}
