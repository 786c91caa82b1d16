package unnamed;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.ScratcherReward.ScratcherCategoryType;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.ScratcherReward;

/**
 * Works out what a scratcher pays: the reward row of the scratcher's level gives, per category,
 * an item id (car, gun, melee, armor) or an amount (money, respect); while a limited scratcher
 * event runs, the row's event columns apply instead.
 */
public final class ScratcherRewardResolver {

    private ScratcherRewardResolver() {
    }

    public static ScratcherRewardResult resolve(DatabaseAdapter adapter, ScratcherReward reward,
            ScratcherCategoryType category, boolean eventRunning) {
        switch (category) {
            case MONEY:
                return new ScratcherRewardResult(false, null, "money",
                        eventRunning ? reward.mEventMoney : reward.mMoney, category.getValue());
            case RESPECT:
                return new ScratcherRewardResult(false, null, "respect",
                        eventRunning ? reward.mEventRespect : reward.mRespect, category.getValue());
            default:
                int itemId = itemIdOf(reward, category, eventRunning);
                Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, itemId);
                return new ScratcherRewardResult(true, item, "item", 1L, category.getValue());
        }
    }

    private static int itemIdOf(ScratcherReward reward, ScratcherCategoryType category,
            boolean eventRunning) {
        switch (category) {
            case CAR:
                return eventRunning ? reward.mEventCarId : reward.mCarId;
            case GUN:
                return eventRunning ? reward.mEventGunId : reward.mGunId;
            case MELEE:
                return eventRunning ? reward.mEventMeleeId : reward.mMeleeId;
            default:
                return eventRunning ? reward.mEventArmorId : reward.mArmorId;
        }
    }
}
