/*
 * Computes the outcome of performing a map job on the device. The constructor sets a random money
 * payout, the experience gain, the energy cost, a dropped-item key, a possible lockbox and a loot
 * item id. A boss job pays money and loot only when the player's record for that boss has no
 * effective attacks left; that record is created in the shared game information if it is missing.
 * Loot comes from the boss's loot list, or from weighted loot groups tied to the job and then
 * weighted loot inside the chosen group. While the tutorial is progressing, the first entry of
 * each list is taken instead.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.datamodelnew.Boss;
import com.lorsarix.crimecity.datamodelnew.LockBox;
import com.lorsarix.crimecity.datamodelnew.Loot;
import com.lorsarix.crimecity.datamodelnew.LootGroup;
import com.lorsarix.crimecity.datamodelnew.LootGroupLocation;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.util.List;

/**
 * The Result of performing a job.
 * 
 */
public class CCJobResult extends CCAbstractActionResult {
    public CCMapJob mJob;

    public int mNumBossClicks;

    public boolean mIsBossBeaten;

    public int mJobId;

    public int mJobTargetId;

    public int mBossId;

    public CCJobResult(CCMapJob job) {
        int moneyChange = 0;
        int minPayout = 0;
        int maxPayout = 0;

        // Assigned before any loot is generated because the loot helpers read mJob.
        mJob = job;
        mJobId = job.mId;

        if (job.mBoss != null) {
            final Boss boss = job.mBoss;
            // Boss progress is shared through a sparse array keyed by boss id; a new entry is
            // stored so later jobs see the same object.
            CCPlayerBoss playerBoss = CCGameInformation.getInstance().mPlayerBossSparseArray.get(boss.mId);
            if (playerBoss == null) {
                playerBoss = new CCPlayerBoss(boss.mId);
                CCGameInformation.getInstance().mPlayerBossSparseArray.put(boss.mId, playerBoss);
            }
            mBossId = boss.mId;
            // mIsBossBeaten must be set before generateLootItemIdForJob runs, since that method
            // checks it to choose boss loot.
            mIsBossBeaten = playerBoss.getEffectiveAttacks(boss) == 0;
            if (mIsBossBeaten) {
                minPayout = boss.mMoneyPayoutMin;
                maxPayout = boss.mMoneyPayoutMax;
                // With min 100 and max 150 the range is 50 and the payout lands in 100..150; if
                // max is below min the range clamps to 0 and the payout is exactly min.
                int range = Math.max(maxPayout - minPayout, 0);

                moneyChange = minPayout + Math.abs(sRandom.nextInt()) % (range + 1);
                mBossLootItemID = generateLootItemIdForJob();
            } else {
                moneyChange = 0;
            }
        } else {
            minPayout = job.getMoneyPayoutMin();
            maxPayout = job.getMoneyPayoutMax();
            int range = Math.max(maxPayout - minPayout, 0);

            // +1 since range covers 0..(range-1) which is [min, min+range] aka [min,max]
            moneyChange = minPayout + Math.abs(sRandom.nextInt()) % (range + 1);

            mBossId = 0;
            mNumBossClicks = 0;
            mIsBossBeaten = false;
            mLootItemID = generateLootItemIdForJob();
        }

        mMoneyChange = moneyChange;
        mExperienceChange = job.getExpPayout();

        // Job id 12 gives the key "job_12".
        mDroppedItemKey = String.format("job_%d", job.mId);

        // Negative because performing the job spends its energy.
        mEnergyChange = -job.mEnergyRequired;

        // Whether a lockbox drops depends on the energy spent; at most one is added.
        if (LockBox.doDropLockboxForEnergy(job.mEnergyRequired))
            mLockboxChange = 1;
    }

    private int generateLootItemIdForJob() {
        int lootId = 0;
        if (mJob.mBoss != null && mIsBossBeaten) {
            lootId = generateLootForBoss();
        } else if ((sRandom.nextInt(100) < mJob.mLootDropChance * 100) || Tutorial.getInstance().isProgressing()) {
            lootId = generateRegularLoot();
        }
        return lootId;
    }

    private int generateRegularLoot() {
        int lootId = 0;
        final List<LootGroupLocation> lootGroupLocationList = Game.data().getList(LootGroupLocation.class,
                new Criteria(CrimeCityContent.DbLootGroupLocation.COLUMNS.JOB_ID, mJob.mId));

        if (Tutorial.getInstance().isProgressing() && lootGroupLocationList != null && !lootGroupLocationList.isEmpty()) {
            lootId = generateLootFromLootGroup(lootGroupLocationList.get(0).mLootGroup);
        }

        else {
            // Weighted pick: with group weights 3 and 1 the total is 4, draws 0..2 select the
            // first group and 3 selects the second; a zero total leaves loot id 0.
            int totalWeight = 0;
            for (LootGroupLocation lootGroupLocation : lootGroupLocationList) {
                totalWeight += lootGroupLocation.mLootGroup.mDropChance;
            }

            if (totalWeight >= 1) {
                int randomToPick = sRandom.nextInt(totalWeight);

                int weightIter = 0;
                for (LootGroupLocation lootGroupLocation : lootGroupLocationList) {
                    weightIter += lootGroupLocation.mLootGroup.mDropChance;
                    if (weightIter > randomToPick) {
                        lootId = generateLootFromLootGroup(lootGroupLocation.mLootGroup);
                        break;
                    }
                }
            }
        }

        return lootId;

    }

    private int generateLootFromLootGroup(LootGroup lootGroup) {
        int lootId = 0;

        if (lootGroup != null) {
            final List<Loot> lootList = Game.data().getList(Loot.class, new Criteria(CrimeCityContent.DbLoot.COLUMNS.LOOT_GROUP_ID, lootGroup.mId));
            if (Tutorial.getInstance().isProgressing() && lootList != null && !lootList.isEmpty()) {
                lootId = lootList.get(0).mItemId;
            } else {
                int totalWeight = 0;
                for (Loot loot : lootList) {
                    totalWeight += loot.mLootWeight;
                }

                // A zero total weight, including an empty list, gives loot id 0.
                if (totalWeight >= 1) {
                    int lootItemWeight = sRandom.nextInt(totalWeight);

                    int weightIter = 0;
                    for (Loot loot : lootList) {
                        weightIter += loot.mLootWeight;
                        if (weightIter > lootItemWeight) {
                            lootId = loot.mItemId;
                            break;
                        }
                    }
                }
            }

        }

        return lootId;
    }

    private int generateLootForBoss() {
        int lootId = 0;
        Boss boss = mJob.mBoss;
        if (boss == null)
            lootId = generateRegularLoot();
        else {
            final List<Boss.LootItem> lootItemList = boss.getLootItemList();

            if (!lootItemList.isEmpty()) {
                float totalWeight = 0.0f;
                for (Boss.LootItem lootItem : lootItemList) {
                    totalWeight += lootItem.mLootChance;
                }

                // Chances are scaled by 100 and truncated, giving two-decimal steps: with chances
                // 0.5 and 0.25 the bound is 75, draws are 0.00..0.74, and below 0.5 picks the
                // first item. The scaled total must be at least 1, or nextInt throws
                // IllegalArgumentException.
                float lootItemWeight = ((float) sRandom.nextInt((int) (totalWeight * 100))) / 100;

                float weightIter = 0;
                for (Boss.LootItem lootItem : lootItemList) {
                    weightIter += lootItem.mLootChance;
                    if (weightIter > lootItemWeight) {
                        lootId = lootItem.mItemId;
                        break;
                    }
                }
            }
        }

        return lootId;
    }
}
