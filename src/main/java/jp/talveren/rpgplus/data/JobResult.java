package jp.talveren.rpgplus.data;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.databaserow.Boss;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.LockBox;

import unnamed.Game;
import unnamed.GameState;
import unnamed.JobInfo;
import unnamed.RaidBossManager;
import unnamed.TutorialManager;

/**
 * A representation of data contained in a job result
 * 
 */
public final class JobResult extends AbstractActionResult {

    public JobInfo mJob;

    public int     mNumBossClicks;

    public int     mBossId;

    public int     mJobId;

    public int     mJobTargetId;

    public boolean mIsBossBeaten;

    /**
     * Computes the whole outcome on the client. It may add a PlayerBoss to GameState and changes
     * RaidBossManager victory counts and ids.
     */
    public JobResult(JobInfo action) {
        mJob = action;
        mJobId = action.jobId;
        int moneyPayout = 0;
        
        if (action.boss != null) {
            Boss boss = action.boss;
            // Creates and stores a PlayerBoss the first time a boss is met, so later jobs share
            // its state.
            PlayerBoss playerBoss = GameState.getInstance().playerBosses.get(boss.mId);
            if (playerBoss == null) {
                playerBoss = new PlayerBoss(boss.mId);
                GameState.getInstance().playerBosses.put(boss.mId, playerBoss);
            }

            mBossId = boss.mId;
            mIsBossBeaten = playerBoss.willBossDie(boss);

            /**
             * If the boss for this job has been beaten, update money dropped and see if loot drops
             */
            if (mIsBossBeaten) {
                
            	int bottomRange = action.getMoneyPayoutMin();
                int payoutRange = Math.max( action.getMoneyPayoutMax() - bottomRange, 0 );
                // Gives an even-ish pick in [min, max]. Example: min 100, max 150 gives range 50,
                // so 100 plus r % 51 lands in 100..150. If max < min, the range is clamped to 0
                // and the payout is always min.
                moneyPayout = bottomRange + (Game.getRandom().nextInt(Integer.MAX_VALUE) % (payoutRange + 1));     
            	// With a boss, loot is rolled only after the boss is beaten.
            	setLootPVE(generateLootItemForJob());
            }   
        } else {  
		    // Pull money from job instead of boss
        	int bottomRange = action.getMoneyPayoutMin();
		    int payoutRange = Math.max( action.getMoneyPayoutMax() - bottomRange, 0 );
		    moneyPayout = bottomRange + (Game.getRandom().nextInt(Integer.MAX_VALUE) % (payoutRange + 1));
           
		    
		    mBossId = 0;
            mNumBossClicks = 0;
            mIsBossBeaten = false;
		    
            //make a job drop an item
            setLootPVE(generateLootItemForJob());
        }
        mMoneyChange = moneyPayout;
        mExperienceChange = action.getExpPayout();

        // Example: job 42 gives "job_42".
        mDroppedItemKey = String.format("job_%d", action.jobId);

        // Energy is spent; an active event may drop its primary event item
        mEnergyChange = -action.energyRequired;
        GenericEvent activeEvent = GameState.getInstance().activeEvent;
        if (activeEvent != null) {
        	LockBox eventDrop = doDropPrimaryEventItemForEnergy(action.energyRequired, activeEvent);
        	if (eventDrop != null) {
        		// A box with item id 0 falls back to the event's own item id.
        		if (eventDrop.mItemId != 0) {
        			mPrimaryEventItemChange = eventDrop.mItemId;
        		} else {
        			mPrimaryEventItemChange = activeEvent.mEventItemID;
        		}
        	}
        }

        // Check if we should drop a raid boss token
        RaidBossManager raidBossManager = RaidBossManager.getInstance();
        // Returns "" when no token can be had, and the validity check below then stops the drop.
        raidBossTokenPoolKey = pickRaidBossKeyFromPool();
        if (isRaidBossPoolKeyValid(raidBossTokenPoolKey)) {
            raidBossTokenChange = doDropRaidBossTokenForEnergy(action.energyRequired, raidBossTokenPoolKey);
            // The selected key moves from the counts to the victory ids, whatever the drop roll
            // gives.
            raidBossManager.victoryCounts.remove(raidBossTokenPoolKey);
            raidBossManager.victoryIds.add(raidBossTokenPoolKey);
        }
    }

    private Item generateLootItemForJob() {
        // Assumes nextRandom() gives 0..32767, which scales it to 0..1 for comparing with
        // lootDropChance.
        if ( (mJob.boss == null || mIsBossBeaten) && (GameState.getInstance().giftManager.nextRandom() / 32767.0) <= mJob.lootDropChance ) {
            return mJob.lootCloud.getRandomLoot();
        }
        else {
            return null;
        }
    }

    /**
     * Pick return the key for the collection to drop a raid boss token from.
     */
    public final String pickRaidBossKeyFromPool() {
        // Check if we have a token available, then pick the raid boss token pool key to receive a token
        String raidBossTokenKey = "";
        if (isRaidBossTokenAvailable()) {
            RaidBossManager raidBossManager = RaidBossManager.getInstance();
            List<String> validKeys = new ArrayList<String>(raidBossManager.victoryCounts.keySet());
            // Safe from nextInt(0) only because isRaidBossTokenAvailable has already made sure
            // victoryCounts is not empty.
            raidBossTokenKey = validKeys.get(Game.getRandom().nextInt(validKeys.size()));
        }
        return raidBossTokenKey;
    }

    /**
     * Returns true if we have a valid key to try get a raid boss token from
     */
    public final boolean isRaidBossPoolKeyValid(String poolKey) {
        return poolKey != null && !"".equals(poolKey);
    }

    /**
     * Returns the number of raid boss tokens dropped for this job (0 or 1).
     * 
     */
    public final int doDropRaidBossTokenForEnergy(int energy, String selectedKey) {
        RaidBossManager raidBossManager = RaidBossManager.getInstance();
        
        // Find maximum drop rate for energy case
        float maxDropRate = 0.0f;
        if (raidBossManager.tokens != null) {
			for (RaidBossToken token : raidBossManager.tokens) {
				// Takes the highest drop rate among tokens whose energy minimum this job meets; if
				// none qualify it stays 0 and nothing can drop.
				if ((token.mMinEnergyRequired <= energy) && (maxDropRate < token.mDropRate)) {
					maxDropRate = token.mDropRate;
				}
			}
		}

        // Check if any tokens were dropped
        int tokensDropped = 0;
        // If we have a token
        if (!raidBossManager.victoryCounts.isEmpty()) {
            Integer victoryCount = raidBossManager.victoryCounts.get(selectedKey);
            if (victoryCount != null) {
                // Each victory adds a fixed base drop rate
                float testDropRate = victoryCount.intValue() * 0.0001F;
                if (testDropRate < maxDropRate) {
                    tokensDropped = 1;
                }

                // Reset this kill count for the next token drop
                raidBossManager.victoryCounts.put(selectedKey, 0);
            }
        }

        // Update client quantity locally; without a player no token is dropped
        if (tokensDropped > 0) {
            RaidBossManager manager = RaidBossManager.getInstance();
            if (manager.player != null) {
                manager.player.mTokenAmount++;
            } else {
                // Without a player record the drop is cancelled, so the count returned always
                // matches the local change.
                tokensDropped = 0;
            }
        }
        return tokensDropped;
    }

    /**
     * Returns true if a token is available to be dropped.
     */
    private boolean isRaidBossTokenAvailable() {
        RaidBossManager manager = RaidBossManager.getInstance();

        // 1. Check if the raid boss event is active
        boolean raidBossEventActive = (manager.currentEvent != null && manager.currentEvent.mIsAvailable);

        // 2. Check if we have claimed tokens.
        boolean victoryCountEmpty = manager.victoryCounts.isEmpty();
        
        // 3. Check if the player is in the tutorial.
        TutorialManager tutorialManager = TutorialManager.getInstance();
        boolean inTutorial = tutorialManager.active;

        return !inTutorial && !victoryCountEmpty && raidBossEventActive;    
    }

    public final LockBox doDropPrimaryEventItemForEnergy(int energy, GenericEvent activeEvent) {
    	LockBox lockBox;
    	LockBox eventPlayerLockBox = null;
    	LockBox playerLockBoxLowestEnergy = null;
    	int totalPercent = 0;
    	
    	TutorialManager tutorialManager = TutorialManager.getInstance();
    	// No drop during the tutorial, with no event, or once the event's end time has passed.
    	if (tutorialManager.active || activeEvent == null || ( (activeEvent.mEndDate.getTime() - Game.getStore().getCurrentTime()) <= 0)) {
    		return null;
    	} else {
    		ArrayList<LockBox> finalLockBoxes = new ArrayList<LockBox>(); 
    		List<LockBox> playerLockBoxes = GameState.getInstance().lockBoxes;
    		
    		if ((playerLockBoxes == null) || (playerLockBoxes.isEmpty()) ) {
    			return null;
    		} else {
    			playerLockBoxLowestEnergy = playerLockBoxes.get(0);
    		}
    		
    		// Stops at the first box with a higher energy minimum, so lockBoxes must be sorted by
    		// mMinEnergyRequired ascending.
    		for (LockBox box: playerLockBoxes) {
    			if (box.mMinEnergyRequired > energy) {
    				break;
    			}else {
    				//Invasion events keep boxes of other items apart as event boxes
    				if (activeEvent.mEventType.equals("invasion")) {
    					// For invasion events, boxes for the previous regular item or the event
    					// item become the regular choice; any other item becomes the event box,
    					// and the last such box wins.
    					if ( (box.mItemId == playerLockBoxLowestEnergy.mItemId) || (box.mItemId == activeEvent.mEventItemID) ) {
    						playerLockBoxLowestEnergy = box;
    					}else {
    						eventPlayerLockBox = box;
    					}
    				}else {
    					playerLockBoxLowestEnergy = box;
    				}
    			}
    		}
    		if (playerLockBoxLowestEnergy.mMinEnergyRequired > energy) {
    			return null;
    		}
    		      		    		
    		//Proc the event based lock box
    		if ( (eventPlayerLockBox != null) && (Game.getRandom().nextFloat() <= eventPlayerLockBox.mDropRate) ) {
    			finalLockBoxes.add(eventPlayerLockBox);
    			// Weights are whole percents. Rates below 0.01 truncate to 0; if every chosen
    			// weight is 0, one of the chosen boxes is picked evenly below.
    			totalPercent += (int)(eventPlayerLockBox.mDropRate * 100);
    		}
    		
    		//Proc the regular lock box
    		if (Game.getRandom().nextFloat() <= playerLockBoxLowestEnergy.mDropRate) {
    			finalLockBoxes.add(playerLockBoxLowestEnergy);
    			totalPercent += (int)(playerLockBoxLowestEnergy.mDropRate * 100);
    		}    		
    		
    		//Chose which one to drop
    		if (!finalLockBoxes.isEmpty()) {
    			// Weighted pick. Example: weights 30 and 50 give total 80; selectNum 0..29 picks
    			// index 0 and 30..79 picks index 1.
    			if (totalPercent <= 0) {
    				return finalLockBoxes.get(Game.getRandom().nextInt(finalLockBoxes.size()));
    			}
    			int selectNum = Game.getRandom().nextInt(totalPercent);
    			int tempNum = 0;
    			int selectedIndex = 0;
    			
    			for (LockBox box: finalLockBoxes) {
    				tempNum += (int)(box.mDropRate * 100);
    				
    				if (tempNum <= selectNum) {
    					selectedIndex++;
    				} else {
    					break;
    				}
    			}
    			lockBox = finalLockBoxes.get(selectedIndex);
    			return lockBox;
    		}else {
    			return null;
    		}
    	}
    }
}
