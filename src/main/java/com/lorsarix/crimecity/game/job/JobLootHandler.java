/*
 * Turns a job's action result into pickup items dropped at the player's avatar: a loot item,
 * money, respect and a lockbox. Each drop builds a MapItem with a textured quad at the avatar's
 * display position, then drop() gives it a ground plane and registers it with both the city model
 * and its GL view. One Random, seeded from the game clock when the class loads, is shared by every
 * drop.
 */
package com.lorsarix.crimecity.game.job;

import android.graphics.Bitmap;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.CCAbstractActionResult;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.game.model.area.GLEditor;
import com.lorsarix.crimecity.game.model.graphics.MapItem;
import com.lorsarix.crimecity.game.model.graphics.TexturedQuad;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.framework.services.assets.AssetConsumer;

import java.util.Random;

public class JobLootHandler {

    private static final Random sRandom = new Random(Game.time().inMillis());

    /**
     * Each kind is checked on its own, so one result can yield several items at once. A money
     * change of 0 or less drops no money, and the same holds for respect and lockbox changes.
     */
    public static void dropLoot(final CCAbstractActionResult result) {
        dropLootItem(result, false);
        dropMoneyItem(result);
        dropRespectItem(result);
        dropBossItem(result);
        dropLockboxes(result);
    }

    /**
     * Runs after the plain loot drop, so that drop has already used the result's own loot id. The
     * lockbox id written into mLootItemID stays on the caller's result object after this returns.
     */
    private static void dropLockboxes(final CCAbstractActionResult result) {
        // check if we need to drop a lockbox
        if (result.mLockboxChange > 0) {
            // is there an active lockbox event?
            final CCLockboxEvent lockboxEvent = CCGameInformation.getInstance().mActiveLockboxEvent;
            if (lockboxEvent != null) {
                final CCAbstractActionResult lockbox_res = result;
                lockbox_res.mLootItemID = lockboxEvent.mLockBoxItemID;
                // clear the boss loot id for this drop so the lockbox id is used, then put it back
                final int bossLootItemId = lockbox_res.mBossLootItemID;
                lockbox_res.mBossLootItemID = 0;
                dropLootItem(lockbox_res, true);
                lockbox_res.mBossLootItemID = bossLootItemId;
            }
        }
    }

    /**
     * mLootId is 0 here because respect and money are counted by mQuantity rather than tied to an
     * item record.
     */
    private static void dropRespectItem(final CCAbstractActionResult result) {
        // drop respect item
        if (result.mRespectChange > 0) {
            final MapItem mapItem = new MapItem();
            mapItem.mQuad = new TexturedQuad();
            mapItem.mQuad.setTexture(R.drawable.icon_respect_large);
            final CCAvatar avatar = CCMapCity.getInstance().mAreaModel.mAvatar;
            mapItem.mQuad.setPosition(avatar.mDisplayIsoX, avatar.mDisplayIsoY, 0);
            mapItem.mType = MapItem.CCItemType.CCRespectType;
            mapItem.mQuantity = result.mRespectChange;
            mapItem.mLootDropKey = result.mDroppedItemKey;
            mapItem.mLootId = 0;
            drop(mapItem);
        }
    }

    private static void dropBossItem(final CCAbstractActionResult pResult) {
    }

    /**
     * A non-zero boss loot id wins over the regular one; for example boss 0 and loot 42 drops item
     * 42, while boss 7 drops item 7. A chosen id of 0, or an id with no Item record, drops
     * nothing. useHighRes picks the 2x image path.
     */
    private static void dropLootItem(final CCAbstractActionResult pResult, final boolean useHighRes) {
        int lootItemId;
        if (pResult.mBossLootItemID == 0) {
            lootItemId = pResult.mLootItemID;
        } else {
            lootItemId = pResult.mBossLootItemID;
        }

        if (lootItemId != 0) {
            final MapItem mapItem = new MapItem();
            final Item item = Game.data().get(Item.class, lootItemId);
            if (item != null) {
                String path;
                if (useHighRes) {
                    path = AssetUtils.getStoreItemImage2xPath(item.mBaseCacheKey);
                } else {
                    path = AssetUtils.getStoreItemImagePath(item.mBaseCacheKey);
                }

                // check if we have it?
                if (Game.assets().contains(path)) {
                    // Copied into a final local because lootItemId is assigned on two branches, so
                    // the anonymous consumer cannot capture it directly.
                    final int lootId = lootItemId;
                    Game.assets().retrieveBitmap(path, new AssetConsumer<Bitmap>() {

                        @Override
                        public void onAssetLoaded(String path, Bitmap bitmap) {
                            mapItem.mQuad = new TexturedQuad();
                            mapItem.mQuad.setTexture(path);
                            final CCAvatar avatar = CCMapCity.getInstance().mAreaModel.mAvatar;
                            mapItem.mQuad.setPosition(avatar.mDisplayIsoX, avatar.mDisplayIsoY, 0);
                            mapItem.mType = MapItem.CCItemType.CCLootType;
                            mapItem.mQuantity = 1;
                            mapItem.mLootDropKey = pResult.mDroppedItemKey;
                            mapItem.mLootId = lootId;
                            drop(mapItem);
                        }

                        // If the cached image can't be delivered, no item is dropped for this
                        // loot.
                        @Override
                        public void onAssetUnavailable(String path) {
                        }
                    });
                } else {
                    // show a placeholder now and fetch the image for later
                    mapItem.mQuad = new TexturedQuad();
                    mapItem.mQuad.setTexture(R.drawable.icon_mysteryloot_gl);
                    final CCAvatar avatar = CCMapCity.getInstance().mAreaModel.mAvatar;
                    mapItem.mQuad.setPosition(avatar.mDisplayIsoX, avatar.mDisplayIsoY, 0);
                    mapItem.mType = MapItem.CCItemType.CCLootType;
                    mapItem.mQuantity = 1;
                    mapItem.mLootDropKey = pResult.mDroppedItemKey;
                    mapItem.mLootId = lootItemId;
                    drop(mapItem);
                    Game.assets().retrieve(path, null);
                }
            }
        }
    }

    private static void dropMoneyItem(final CCAbstractActionResult result) {
        // drop money item
        if (result.mMoneyChange > 0) {
            final MapItem mapItem = new MapItem();
            mapItem.mQuad = new TexturedQuad();
            mapItem.mQuad.setTexture(R.drawable.icon_addfunds_cash_gl);
            final CCAvatar avatar = CCMapCity.getInstance().mAreaModel.mAvatar;
            mapItem.mQuad.setPosition(avatar.mDisplayIsoX, avatar.mDisplayIsoY, 0);
            mapItem.mType = MapItem.CCItemType.CCMoneyType;
            mapItem.mQuantity = result.mMoneyChange;
            mapItem.mLootDropKey = result.mDroppedItemKey;
            mapItem.mLootId = 0;
            drop(mapItem);
        }
    }

    private static void drop(final MapItem mapItem) {
        // create loot/money item near avatar with a random ground plane
        final CCAvatar avatar = CCMapCity.getInstance().mAreaModel.mAvatar;
        // Resets the quad to the avatar's current position, which overrides whatever position the
        // caller set.
        mapItem.mQuad.setPosition(avatar.mDisplayIsoX, avatar.mDisplayIsoY, 0); // no
                                                                                // random
                                                                                // x
        mapItem.mX = avatar.mDisplayIsoX;
        mapItem.mY = avatar.mDisplayIsoY;
        // nextInt() may be negative and % keeps the sign, so the offset lies between -59 and 59.
        // For example, nextInt() = -125 gives -125 % 60 = -5, so the ground plane is avatar Y + 5.
        mapItem.mGroundPlane = avatar.mDisplayIsoY - (sRandom.nextInt() % 60);

        final CCMapCity city = CCMapCity.getInstance();
        // The item is added to the model's list and also handed to the GL view. Both steps are
        // needed for the item to be tracked and also drawn.
        city.mAreaModel.mMapItems.add(mapItem);
        GLEditor.addMapItem(city.mAreaModel.mAreaView, mapItem);
    }
}
