package unnamed;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import java.util.List;
import java.util.Random;

import jp.talveren.rpgplus.common.callbacks.AssetConsumer;
import jp.talveren.rpgplus.data.AbstractActionResult;
import jp.talveren.rpgplus.data.ActionLoot;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.model.graphics.Texture;

/**
 * This class contains various helper methods for making sure that loot is collectible. When
 * performing a job that leads to loot or robbing a building you will call
 * awardActionLoot(...) to spawn the Items (And player progress data) into the map so you can
 * walk over and collect it.
 */
public class LootSpawner {

    /** Log identifier */
    private static final String TAG = LootSpawner.class.getSimpleName();

    /** Random number generator! **/
    private static final Random random = new Random(Game.getStore().currentTimeMillis());

    /**
     * This actually places an item spawned in the map into the current HoodManager and GlRenderUtils to display it on the screen.
     */
    private static void placeOnMap(ClickableMapObject mapObject) {
        // Every drop starts at the avatar's current position, so all loot from one action stacks
        // on the same spot.
        AvatarCharacter a = HoodManager.getInstance().area.pathfinder;
        mapObject.sprite.setPosition(a.posX, a.posY);
        mapObject.spawnX = a.posX;
        mapObject.spawnY = a.posY;
        // random.nextInt() can be negative, so the remainder lies in -59..59 and the drop start
        // may be up to 59 below or above the avatar. For example, nextInt() = -130 gives -10, so
        // spawnDropY = posY + 10.
        mapObject.spawnDropY = a.posY - (random.nextInt() % 60);

        // Get the hood object and place the item on the map
        HoodManager hm = HoodManager.getInstance();
        // The object is added to the area's list before it is handed to the renderer, so both
        // views of the map hold the same instance.
        hm.area.decor.add(mapObject);
        GlRenderUtil.addSprite(hm.area.areaView, mapObject);
    }


    /**
     * This method will pass a Result from a PVE or PVP attack into the GlRenderUtil to render the results as they walk over the loot.
     */
    public static void awardActionLoot(AbstractActionResult actionResult) {
        // First check to see if this is PVP loot. If it is not, then this is PVE loot.
        if (actionResult.mLootsPVP != null && actionResult.mLootsPVP.isEmpty() == false) {
            // PVP loot replaces the PVE drop entirely, so a result with a non-empty PVP list never
            // spawns getLootPVE().
            for (ActionLoot l : actionResult.mLootsPVP) {
                spawnLootItem(l.mLootItem, l.mQuantity, actionResult.mDroppedItemKey, false);
            }
        } else {
            // A null or zero-id PVE item is dropped silently by spawnLootItem, so results without
            // PVE loot need no extra check here.
            spawnLootItem(actionResult.getLootPVE(), 1, actionResult.mDroppedItemKey, false);
        }

        // Only a positive change drops cash; a zero or negative change spawns nothing.
        if (actionResult.mMoneyChange > 0) {
            // Drop some CC - Create the map object to hold the texture
            ClickableMapObject mapObject = new ClickableMapObject();
            mapObject.sprite = new TexturedQuad();
            // Load your CC icon texture into the map object
            mapObject.sprite.loadTexture(R.drawable.icon_addfunds_cash_gl);

            // The character object will provide a location for the billboarded sprite on the map
            {
                AvatarCharacter a = HoodManager.getInstance().area.pathfinder;
                mapObject.sprite.setPosition(a.posX, a.posY);
                mapObject.type = ClickableMapObject.Type.CCMoneyType;
                mapObject.amount = actionResult.mMoneyChange;
                mapObject.dropKey = actionResult.mDroppedItemKey;
            }

            // placeOnMap sets the position again and adds the random drop offset, so the
            // setPosition call above is overwritten.
            placeOnMap(mapObject);
        }

        // Respect follows the same rule as cash: only a positive change spawns a pickup.
        if (actionResult.mRespectChange > 0) {
            // Drop some Respect - Create the map object to hold the texture
            ClickableMapObject mapObject = new ClickableMapObject();
            mapObject.sprite = new TexturedQuad();
            // Load your Respect icon texture into the map object
            mapObject.sprite.loadTexture(R.drawable.icon_respect_large);

            // The character object will provide a location for the billboarded sprite on the map
            {
                AvatarCharacter a = HoodManager.getInstance().area.pathfinder;
                mapObject.sprite.setPosition(a.posX, a.posY);
                mapObject.type = ClickableMapObject.Type.CCRespectType;
                mapObject.amount = actionResult.mRespectChange;
                mapObject.dropKey = actionResult.mDroppedItemKey;
            }

            placeOnMap(mapObject);
        }

        GameState gs = GameState.getInstance();
        GenericEvent activeEvent = gs.activeEvent;
        // The event item is written into the result's PVE loot slot before it is spawned, so later
        // readers of getLootPVE() see the event item and not the job loot.
        if (activeEvent != null && actionResult.mPrimaryEventItemChange > 0) {
            actionResult.setLootPVE(activeEvent.mEventItem);
            // Event items use the 2x image path, unlike the other drops.
            spawnLootItem(actionResult.getLootPVE(), 1, actionResult.mDroppedItemKey, true);
        }

        RaidBossManager manager = RaidBossManager.getInstance();
        // Tokens follow the same rule as cash and respect: only a positive change spawns a pickup.
        if (manager.currentEvent != null && actionResult.raidBossTokenChange > 0) {
            Item tokenItem = manager.getTokenItem();
            if (tokenItem != null && tokenItem.mId != 0) {
                // Tokens carry an empty drop key, not the result's key.
                LootSpawner.spawnLootItem(tokenItem, actionResult.raidBossTokenChange, "", false);
            }
        }
    }


    /**
     * Call this method so we can pick up excess loot that has been left in a map
     */
    public static void pickUpExcessMapItems(Activity activity) {
        final List<ClickableMapObject> mapItems = HoodManager.getInstance().area.decor;

        final int numMapItems = mapItems.size();

        // Trimming needs a MapViewActivity, because pickUp takes one; with any other activity the
        // map keeps every item.
        if (activity instanceof MapViewActivity) {
            final MapViewActivity map = (MapViewActivity) activity;

            // At most 100 items are left lying on the map
            if (numMapItems > 100) {
                // Items are taken from the front of the list, so with 130 items the first 30 are
                // picked up and the newest 100 stay.
                final int amountToPickUp = numMapItems - 100;

                for (int i = 0; i < amountToPickUp; i++) {
                    mapItems.get(i).pickUp(map);
                }
            }
        }
    }


    /**
     * This will take an item and spawn the icon in the map at the avatar position for pickup!
     */
    private static void spawnLootItem(final Item lootItem, final long amount, final String dropKey, boolean highRes) {
        // A null item or an id of 0 means there is no loot, and nothing is spawned.
        if (lootItem != null && lootItem.mId != 0) {
            final ClickableMapObject mapObject = new ClickableMapObject(lootItem);

            String path;
            if (highRes) {
                path = ImagePaths.storeItemPath2x(lootItem.mBaseCacheKey);
            } else {
                path = ImagePaths.storeItemPath(lootItem.mBaseCacheKey);
            }

            // A cached image is loaded asynchronously and the object appears only in the callback;
            // if the asset is unavailable, nothing is spawned at all.
            if (Game.getAssetStore().contains(path)) {
                AssetConsumer assetWrapper = new AssetConsumer() {

                    @Override
                    public void onAssetLoaded(String key, Object asset) {
                        final TexturedQuad sprite = new TexturedQuad();
                        sprite.texture = Texture.fromFile(key, false);
                        sprite.texture.addListener(sprite);
                        mapObject.sprite = sprite;

                        // The character object will provide a location for the billboarded sprite on the map
                        {
                            AvatarCharacter a = HoodManager.getInstance().area.pathfinder;
                            mapObject.sprite.setPosition(a.posX, a.posY);
                            mapObject.type = ClickableMapObject.Type.CCLootType;
                            mapObject.amount = amount;
                            mapObject.dropKey = dropKey;
                        }

                        placeOnMap(mapObject);
                    }

                    @Override
                    public void onAssetUnavailable(String key) {
                    }

                };

                Game.getAssetStore().retrieveBitmap(path, assetWrapper);
            } else {
                // With no cached image, a placeholder icon is shown at once and the image is
                // requested, but this object keeps the placeholder.
                final TexturedQuad sprite = new TexturedQuad();
                sprite.loadTexture(R.drawable.icon_mysteryloot_gl);
                mapObject.sprite = sprite;

                // The character object will provide a location for the billboarded sprite on the map
                {
                    AvatarCharacter a = HoodManager.getInstance().area.pathfinder;
                    mapObject.sprite.setPosition(a.posX, a.posY);
                    mapObject.type = ClickableMapObject.Type.CCLootType;
                    mapObject.amount = amount;
                    mapObject.dropKey = dropKey;
                }

                placeOnMap(mapObject);
                Game.getAssetStore().retrieve(path, null);
            }
        }
    }

}
