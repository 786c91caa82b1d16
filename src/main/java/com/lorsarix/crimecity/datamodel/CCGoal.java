/*
 * Models one game goal and keeps every known goal in the static sGoalsMap, keyed by goal id.
 * Server goal-set updates pass through updateGoalsFromGoalSetUpdate, which adds unlocked goals,
 * refreshes or prunes active ones and retires completed ones, posting GoalContainer messages on
 * GoalObserver. The will...CompleteGoal checks predict whether a job, item purchase or collection
 * would finish a goal. onJobPerformed records job progress and announces completion.
 * updateGoalArrows reads the same map to place goal arrows on the current map's buildings and
 * NPCs.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.goals.GoalContainer;
import com.lorsarix.crimecity.activities.goals.GoalObserver;
import com.lorsarix.crimecity.datamodel.CCGoalRequirement.Type;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Job;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameController;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.PlayerSyncCommand;
import com.lorsarix.crimecity.game.model.CCMapJob;
import com.lorsarix.crimecity.game.model.CCMapPlayerBuilding;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.util.SafeConcurrentHashMap;
import com.lorsarix.framework.services.data.provider.Criteria;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCGoal extends CCGameObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private static final String TAG = CCGoal.class.getSimpleName();
	/**
	 * Shared registry of goals by id. The static update methods add, replace and remove its
	 * entries.
	 */
	public static Map<Integer/* goalId */, CCGoal> sGoalsMap = new SafeConcurrentHashMap<Integer, CCGoal>();

	@JsonProperty("icon")
	public String mIcon;

	@JsonProperty("goal_id")
	public int mGoalId;

	@JsonProperty("name")
	public String mName;

	@JsonProperty("order")
	public int mOrder;

	@JsonProperty("body_text")
	public String mBodyText;

	@JsonProperty("money_reward")
	public int mMoneyReward;

	@JsonProperty("xp_reward")
	public int mXpReward;

	@JsonProperty("respect_reward")
	public int mRespectReward;

	@JsonProperty("steel_reward")
	public int mSteelReward;

	@JsonProperty("item_reward")
	public int mItemReward;

	@JsonProperty("mafia_reward")
	public int mMafiaReward;

	@JsonProperty("energy_reward")
	public int mEnergyReward;

	@JsonProperty("character_icon")
	public String mCharacterIcon;

	@JsonProperty("completion_text")
	public String mCompletionText;

	@JsonProperty("female_completion_text")
	public String mFemaleCompletionText;

	@JsonProperty("is_clicked")
	public boolean mIsClicked;

	/**
	 * Starts as an empty list so loops over it work when no list is supplied. The update methods
	 * replace it with the incoming list object instead of copying its entries.
	 */
	@JsonProperty("requirements")
	public ArrayList<CCGoalRequirement> mRequirements = new ArrayList<CCGoalRequirement>();

	/**
	 * Not bound to a JSON name. completeGoal sets mIsComplete, and onJobPerformed recomputes it.
	 */
	public boolean mIsComplete;
	public boolean mHasMadeProgress;

	/**
	 * Builds a fresh CCGoal for each entry and stores it under its id, replacing any goal already
	 * there. mOrder is not copied and keeps 0. An empty list does nothing. Otherwise one arrow_new
	 * notification follows once all goals are stored.
	 */
	public static void addGoals(ArrayList<CCClientNewGoals> pNewGoals) {
		if (pNewGoals.size() != 0) {
			for (int i = 0; i < pNewGoals.size(); i++) {
				CCClientNewGoals lNewClientGoal = pNewGoals.get(i);
				CCGoal lNewGoal = new CCGoal();
				lNewGoal.mIcon = lNewClientGoal.mIcon;
				lNewGoal.mGoalId = lNewClientGoal.mId;
				lNewGoal.mName = lNewClientGoal.mName;
				lNewGoal.mMoneyReward = lNewClientGoal.mMoneyReward;
				lNewGoal.mXpReward = lNewClientGoal.mXpReward;
				lNewGoal.mRespectReward = lNewClientGoal.mRespectReward;
				lNewGoal.mSteelReward = lNewClientGoal.mSteelReward;
				lNewGoal.mItemReward = lNewClientGoal.mItemReward;
				lNewGoal.mMafiaReward = lNewClientGoal.mMafiaReward;
				lNewGoal.mEnergyReward = lNewClientGoal.mEnergyReward;
				lNewGoal.mCompletionText = lNewClientGoal.mCompletionText;
				lNewGoal.mFemaleCompletionText = lNewClientGoal.mFemaleCompletionText;
				lNewGoal.mCharacterIcon = lNewClientGoal.mCharacterIcon;
				lNewGoal.mIsClicked = lNewClientGoal.mIsClicked;
				lNewGoal.mBodyText = lNewClientGoal.mBodyText;

				lNewGoal.mRequirements = lNewClientGoal.mRequirements;
				sGoalsMap.put(lNewGoal.mGoalId, lNewGoal);

			}
			GoalContainer lGoalContainer = new GoalContainer();
			lGoalContainer.mArrowType = R.drawable.arrow_new;
			GoalObserver.mGoalObserverable.setChanged();
			GoalObserver.mGoalObserverable.notifyObservers(lGoalContainer);
		}

	}

	/**
	 * Overwrites fields only on goals already in the map; incoming ids not in the map are
	 * remembered but not created. Then every map entry whose id is absent from the list is
	 * removed. An empty list skips both steps.
	 */
	public static void updateActiveGoals(ArrayList<CCClientActiveGoals> pNewActiveGoal) {
		ArrayList<Integer> isActiveGoalIds = new ArrayList<Integer>();
		if (pNewActiveGoal.size() != 0) {
			for (int i = 0; i < pNewActiveGoal.size(); i++) {
				CCClientActiveGoals lNewActiveClientGoal = pNewActiveGoal.get(i);
				CCGoal lUpdateGoal = sGoalsMap.get((Integer) lNewActiveClientGoal.mGoalId);
				isActiveGoalIds.add(lNewActiveClientGoal.mGoalId);
				if (lUpdateGoal != null) {
					lUpdateGoal.mName = lNewActiveClientGoal.mName;
					lUpdateGoal.mMoneyReward = lNewActiveClientGoal.mMoneyReward;
					lUpdateGoal.mXpReward = lNewActiveClientGoal.mXpReward;
					lUpdateGoal.mRespectReward = lNewActiveClientGoal.mRespectReward;
					lUpdateGoal.mSteelReward = lNewActiveClientGoal.mSteelReward;
					lUpdateGoal.mItemReward = lNewActiveClientGoal.mItemReward;
					lUpdateGoal.mMafiaReward = lNewActiveClientGoal.mMafiaReward;
					lUpdateGoal.mEnergyReward = lNewActiveClientGoal.mEnergyReward;
					lUpdateGoal.mCompletionText = lNewActiveClientGoal.mCompletionText;
					lUpdateGoal.mFemaleCompletionText = lNewActiveClientGoal.mFemaleCompletionText;
					lUpdateGoal.mCharacterIcon = lNewActiveClientGoal.mCharacterIcon;
					lUpdateGoal.mIsClicked = lNewActiveClientGoal.mIsClicked;
					lUpdateGoal.mRequirements = lNewActiveClientGoal.mRequirements;
					sGoalsMap.put(lUpdateGoal.mGoalId, lUpdateGoal);
				}
			}
			// tempMap is the same map object, so these removals act on sGoalsMap itself.
			Map<Integer, CCGoal> tempMap = sGoalsMap;
			for (int i : tempMap.keySet()) {
				if (!isActiveGoalIds.contains((Integer) i)) {
					sGoalsMap.remove(i);
				}
			}
		}
	}

	/**
	 * New goals are added before the active list is applied. So when that list is non-empty, a
	 * newly unlocked goal whose id is missing from it is removed again.
	 */
	public static void updateGoalsFromGoalSetUpdate(CCGoalSetUpdate goalSetUpdate) {
		if (goalSetUpdate.mIsNewGoalUnlocked != null && goalSetUpdate.mIsNewGoalUnlocked == true && goalSetUpdate.mNewGoals != null) {
			addGoals(goalSetUpdate.mNewGoals);
		}
		if (goalSetUpdate.mActiveGoals != null && !goalSetUpdate.mActiveGoals.isEmpty()) {
			updateActiveGoals(goalSetUpdate.mActiveGoals);
		}
		// The game information keeps the same list object as the update, so the removeAll below
		// also shrinks goalSetUpdate.mCompletedGoals.
		CCGameInformation.getInstance().mCompletedGoals = goalSetUpdate.mCompletedGoals;
		ArrayList<CCGoal> pvpGoalToRemove = new ArrayList<CCGoal>();
		if (goalSetUpdate.mCompletedGoals != null && !goalSetUpdate.mCompletedGoals.isEmpty()) {
			for (CCGoal ncgrsObj : goalSetUpdate.mCompletedGoals) {
				// Goals whose requirements are all PvP types are skipped, including goals with no
				// requirements, since isPvpGoal returns true for an empty list.
				if (!ncgrsObj.isPvpGoal()) {
					ncgrsObj.completeGoal();
					sGoalsMap.remove(ncgrsObj.mGoalId);
					// A goal with any requirement type outside the isAsyncGoal set is announced
					// for removal (source 0). It is also queued to leave the stored completed list
					// after the loop.
					if (!ncgrsObj.isAsyncGoal()) {
						pvpGoalToRemove.add(ncgrsObj);
						GoalContainer goalContainer = new GoalContainer();
						goalContainer.mGoal = ncgrsObj;
						goalContainer.mSource = 0;
						goalContainer.mRemoveFromGoalsMap = true;
						GoalObserver.mGoalObserverable.setChanged();
						GoalObserver.mGoalObserverable.notifyObservers(goalContainer);
					}
				}
			}
		}
		if (CCGameInformation.getInstance().mCompletedGoals != null) {
			CCGameInformation.getInstance().mCompletedGoals.removeAll(pvpGoalToRemove);
		}
	}

	/**
	 * First clears both goal arrows from every hometown player building, then redraws arrows for
	 * each clicked, incomplete goal.
	 */
	public static void updateGoalArrows() {
		if (CCGameController.getInstance().isHometown()) {
			for (CCMapObject o : CCMapCity.getInstance().mAreaModel.mAllObjects) {
				if (o instanceof CCMapPlayerBuilding) {
					((CCMapPlayerBuilding) o).removeIconImages(R.drawable.arrow_goal, R.drawable.arrow_goal_high);
				}
			}
		}

		Area currentArea = CCGameController.getInstance().mArea;
		// -1 marks that there is no current area. A requirement with area id -1 then passes the
		// area check below, so the AreaMastery branch still tests currentArea for null.
		int currentAreaId = currentArea == null ? -1 : currentArea.mId;

		for (CCGoal goal : sGoalsMap.values()) {
			if (goal.mIsComplete || !goal.mIsClicked) {
				continue;
			}
			for (CCGoalRequirement req : goal.mRequirements) {
				// Matches by building id. arrow_goal_high is used when the building already shows
				// a collect, upgrade or construction icon.
				if (req.mType == Type.Upgrade || req.mType == Type.Collect) {
					// only applies to if current map is hometown since player
					// buildings cannot be address in goals otherwise
					if (CCGameController.getInstance().isHometown()) {
						for (CCMapObject o : CCMapCity.getInstance().mAreaModel.mAllObjects) {
							if (!(o instanceof CCMapPlayerBuilding)) {
								continue;
							}
							CCMapPlayerBuilding mapBuilding = (CCMapPlayerBuilding) o;
							if (req.mTargetId == mapBuilding.mBuilding.mId && !req.mIsCompleted) {
								if (mapBuilding.hasIcon(R.drawable.hover_collect) || mapBuilding.hasIcon(R.drawable.icon_upgradehover)
										|| mapBuilding.hasIcon(R.drawable.icon_construction_progress)) {
									mapBuilding.addIconImages(R.drawable.arrow_goal_high);
								} else {
									mapBuilding.addIconImages(R.drawable.arrow_goal);
								}
							}
						}
					}
				}
				// Requirements for area 9, or for any area other than the current one, get no job
				// or mastery arrow.
				if (req.mAreaId == 9 || req.mAreaId != currentAreaId) {
					continue;
				}
				if (req.mType == Type.Job) {
					CCMapObject goalTarget = null;
					// NPC targets are found by id, and building targets by id plus job group. Any
					// other type leaves goalTarget null, so nothing is drawn.
					if ("NPC".equals(req.mTargetType)) {
						goalTarget = CCMapCity.getInstance().mAreaModel.findNpc(req.mTargetId);
					} else if ("building".equals(req.mTargetType)) {
						goalTarget = CCMapCity.getInstance().mAreaModel.findMapAreaBuildingForJob(req.mTargetId, req.mJobGroup);
					}
					if (goalTarget != null && !req.mIsCompleted) {
						goalTarget.setIconImages(R.drawable.arrow_goal);
					}
				} else if (req.mType == Type.AreaMastery) {
					if (currentArea != null) {
						CCMapCity.getInstance().mAreaModel.drawMasteryArrows(R.drawable.arrow_goal, true);
					}
				}
			}
		}
	}

	/**
	 * True while this goal is incomplete and still has an unfinished AreaMastery requirement for
	 * pAreaId.
	 */
	public boolean didCompleteAreaMasteryGoal(int pAreaId) {
		if (!mIsComplete) {
			for (CCGoalRequirement req : mRequirements) {
				if (req.mIsCompleted || req.mType != Type.AreaMastery) {
					continue;
				}
				if (req.mAreaId == pAreaId) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasBeatUpDavis() {
		Collection<CCGoal> goals = sGoalsMap.values();
		for (CCGoal g : goals) {
			if (g.isBeatUpDavis()) {
				return true;
			}

		}
		return false;
	}

	/**
	 * True only if this job would satisfy every unfinished requirement, so an incomplete goal with
	 * nothing unfinished yields true. Any type other than Job or AreaMastery gives false.
	 */
	public boolean willJobCompleteGoal(CCMapJob pJob) {

		if (mIsComplete) {
			return false;
		}
		for (CCGoalRequirement req : mRequirements) {
			if (req.mIsCompleted) {
				continue;
			}
			if (req.mType == Type.Job) {
				if (req.mTargetType == null) {
					// Same area and one more completion must reach the target: 4 done of 5 gives 4
					// + 1 >= 5, true.
					if (!(req.mAreaId == pJob.mAreaId && req.mNumCompleted + 1 >= req.mNumRequired)) {
						return false;
					}
				} else {

					// The Job row is looked up by target id and target type, and it must be the
					// job being performed.
					Job reqJob = Game.data().get(Job.class, new Criteria(CrimeCityContent.DbJob.COLUMNS.TARGET_ID, req.mTargetId)
							.addEq(CrimeCityContent.DbJob.COLUMNS.TARGET_TYPE, req.mTargetType));
					if (reqJob == null || reqJob.mId != pJob.mId) {
						return false;
					}
					// complete boss goal if boss defeated
					if (pJob.mBoss != null) {
						// For a boss job, the player's boss record must exist and report zero
						// effective attacks.
						CCPlayerBoss playerBoss = CCGameInformation.getInstance().mPlayerBossSparseArray.get(pJob.mBossId);
						if (playerBoss == null || playerBoss.getEffectiveAttacks(pJob.mBoss) != 0) {
							return false;
						}
					}
				}

			} else if (req.mType == Type.AreaMastery) {
				if (req.mAreaId != pJob.mAreaId || !CCGameInformation.getInstance().willJobCompleteAreaMastery(pJob)) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Matching BuyItem requirements also get qty added to mNumCompleted during this check,
	 * whatever the result.
	 */
	public boolean willItemCompleteGoal(Item pItem, int qty, int itemAttackStat, int itemDefenseStat) {
		if (mIsComplete || pItem == null || qty < 1) {
			return false;
		}

		for (CCGoalRequirement req : mRequirements) {
			if (req.mIsCompleted) {
				continue;
			}
			if (req.mType == Type.BuyItem) {
				int numItemsRequired = 0;
				// see how much the user needs of this item
				Item reqItem = Game.data().get(Item.class, req.mTargetId);
				// The needed count is required minus owned: 5 required with 2 owned gives 3, so
				// qty 2 returns false and qty 3 continues. An unknown item gives 0 but then fails
				// the id match.
				numItemsRequired = (reqItem == null) ? 0
						: req.mNumRequired - CCGameInformation.getInstance().mActivePlayer.getItemQuantity(reqItem.mId);
				if (!(reqItem != null && reqItem.mId == pItem.mId)) {
					return false;
				} else {
					req.mNumCompleted += qty;
					if (qty < numItemsRequired) {
						return false;
					}

				}
			} else if (req.mType == Type.AttackStat) {
				CCActivePlayer lActivePlayer = CCGameInformation.getInstance().mActivePlayer;
				// Stats are recomputed before total mafia attack plus the item bonus is compared
				// with the requirement.
				lActivePlayer.updateStats();
				if (!((lActivePlayer.mTotalMafiaAttack + itemAttackStat) >= req.mNumRequired)) {
					return false;
				}
			} else if (req.mType == Type.DefenseStat) {
				CCActivePlayer lActivePlayer = CCGameInformation.getInstance().mActivePlayer;
				lActivePlayer.updateStats();
				if (!((lActivePlayer.mTotalMafiaDefense + itemDefenseStat) >= req.mNumRequired)) {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts one collection toward Collect requirements whose target is this building or 0, which
	 * matches any building. The count and mHasMadeProgress change even on a false result, and
	 * mIsCompleted is never set here. A count still short (1 of 3 becomes 2) or any other
	 * unfinished requirement returns false; reaching the target (2 of 3 becomes 3) continues.
	 */
	public boolean willCollectCompleteGoal(CCPlayerBuilding pBuilding) {
		if (mIsComplete) {
			return false;
		}
		for (CCGoalRequirement req : mRequirements) {
			if (req.mIsCompleted) {
				continue;
			}
			if (req.mType == Type.Collect && (req.mTargetId == pBuilding.mBuildingId || req.mTargetId == 0)) {
				req.mNumCompleted++;
				mHasMadeProgress = true;
				if (req.mNumCompleted >= req.mNumRequired) {
					continue;
				}
			}
			return false;

		}
		return true;
	}

	/**
	 * Returns false exactly when this call completes the goal, true otherwise.
	 */
	public boolean onJobPerformed(CCMapJob pJob) {
		boolean isCompleted = true;
		mHasMadeProgress = false;

		for (CCGoalRequirement req : mRequirements) {
			// Each job in the area increments the count, but progress is flagged only when the
			// count reaches the target.
			if (req.mType == Type.Job && req.mTargetType == null) {
				if (req.mAreaId == pJob.mAreaId) {
					req.mNumCompleted++;
					if (req.mNumCompleted >= req.mNumRequired) {
						req.mIsCompleted = true;
						mHasMadeProgress = true;
					}
				}
			} else if (req.mType == Type.Job && req.mTargetType.equals(pJob.mTargetType) && req.mJobGroup == pJob.mJobGroup) {
				CCMapObject goalTarget = null;
				if ("NPC".equals(req.mTargetType)) {
					goalTarget = pJob.mJobTarget.get();
				} else if ("building".equals(req.mTargetType)) {
					goalTarget = pJob.mJobTarget.get();
				}
				if (goalTarget != null) {
					if (pJob.mBoss != null) {
						CCPlayerBoss lData = CCGameInformation.getInstance().mPlayerBossSparseArray.get(pJob.mBossId);
						// A boss job completes the requirement only when the boss record shows
						// zero effective attacks; otherwise the flag is cleared.
						if (lData == null || lData.getEffectiveAttacks(pJob.mBoss) != 0) {
							req.mIsCompleted = false;
						} else {
							req.mIsCompleted = true;
							mHasMadeProgress = true;
						}
					} else {
						req.mIsCompleted = true;
						mHasMadeProgress = true;
					}
					if (req.mIsCompleted) {
						goalTarget.removeIconImages();
					}
				}
			} else if (req.mType == Type.AreaMastery) {
				// AreaMastery progress is not counted here; only the job target's icons are
				// cleared.
				if (req.mAreaId == pJob.mAreaId) {
					CCMapObject goalTarget = pJob.mJobTarget.get();
					if (goalTarget != null) {
						goalTarget.removeIconImages();
					}
				}
			}
		}
		// mIsComplete is true only when this call completed some requirement and every requirement
		// is now complete. A call without progress resets it to false.
		mIsComplete = mHasMadeProgress;
		if (mHasMadeProgress) {
			for (CCGoalRequirement req : mRequirements) {
				if (!req.mIsCompleted) {
					mIsComplete = false;
					break;
				}
			}
		}

		// On completion, posts the goal with source 3 and creates a PlayerSyncCommand. Progress
		// alone posts only an arrow_progress change.
		if (mIsComplete) {
			GoalContainer goalContainer = new GoalContainer();
			goalContainer.mGoal = this;
			goalContainer.mSource = 3;
			GoalObserver.mGoalObserverable.setChanged();
			GoalObserver.mGoalObserverable.notifyObservers(goalContainer);
			isCompleted = false;
			new PlayerSyncCommand();
		} else if (mHasMadeProgress) {
			GoalContainer goalContainer = new GoalContainer();
			goalContainer.mArrowType = R.drawable.arrow_progress;
			GoalObserver.mGoalObserverable.setChanged();
			GoalObserver.mGoalObserverable.notifyObservers(goalContainer);
		}
		return isCompleted;
	}

	/**
	 * An item id of 0 means no item reward; any other id adds one unit of that item.
	 */
	public CCLocalPlayerChanges getReward() {
		CCLocalPlayerChanges lChanges = new CCLocalPlayerChanges();
		lChanges.mEnergy = mEnergyReward;
		lChanges.mMafia = mMafiaReward;
		lChanges.mMoney = mMoneyReward;
		lChanges.mRespect = mRespectReward;
		lChanges.mExperience = mXpReward;
		if (mItemReward != 0) {
			lChanges.mItemQuantityDeltas.put(mItemReward, 1);
		}
		return lChanges;
	}

	/**
	 * @return whether every requirement of this goal is a Job, BuyItem, Stat, AreaMastery or Collect requirement
	 */
	public boolean isAsyncGoal() {
		for (CCGoalRequirement req : mRequirements) {
			if (req.mType != Type.Job && req.mType != Type.BuyItem && req.mType != Type.AttackStat && req.mType != Type.DefenseStat
					&& req.mType != Type.AreaMastery && req.mType != Type.Collect) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every requirement is a PvP type, and also for an empty list.
	 */
	public boolean isPvpGoal() {
		for (CCGoalRequirement req : mRequirements) {
			if (req.mType != Type.PvpFight && req.mType != Type.PvpRob && req.mType != Type.PvpWinLevel && req.mType != Type.PvpWinMafia
					&& req.mType != Type.PvpWinStreak && req.mType != Type.PvpWinStreakMafia) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares ignoring case; mName must not be null.
	 */
	public boolean isBeatUpDavis() {
		return mName.equalsIgnoreCase("Beat Up Davis");
	}

	/**
	 * Marks the goal and every requirement complete without checking counts.
	 */
	public void completeGoal() {
		for (CCGoalRequirement req : mRequirements) {
			req.mIsCompleted = true;
		}
		mIsComplete = true;
	}

	@Override
	public String toString() {
		return String.format("[CCGoal icon=%s, goal_id=%d, name=%s, order=%d, body_text=%s]", mIcon, mGoalId, mName, mOrder, mBodyText);
	}
}
