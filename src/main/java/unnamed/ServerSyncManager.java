/*
 * Queues game commands, sends them to the server in batches, and applies each reply to local game
 * state. A batch goes out from sendPendingCommands, and every reply comes back through
 * responseListener. handleServerResponse sorts the reply's status into a ServerErrorState error,
 * or finds none. When a reply carries player metadata with a goal update, a ResponseHandlerTask
 * does the rest on the database agent: it rebuilds goals, VIP bonus definitions, player stats and
 * raid boss state, takes answered commands off commandQueue, and then notifies those commands and
 * keeps flushing. The queue is saved to SharedPreferences with an MD5 signature and restored into
 * pendingCommands, which rides along with the next batch. The goal helpers share itemIdStrings,
 * jobGroupIdStrings, localItems and localJobs, so every collect step must run before any update
 * step.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.networksdk.messageexecutor.response.ResponseListener;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.activity.RPGCocos2dxActivity;
import jp.talveren.rpgplus.common.communication.AbstractRequest;
import jp.talveren.rpgplus.common.model.json.JobGoalRequirement;
import jp.talveren.rpgplus.common.model.json.LocalGoalRequirement;
import jp.talveren.rpgplus.data.ClientActiveGoal;
import jp.talveren.rpgplus.data.ClientNewGoal;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.CompletedGoal;
import jp.talveren.rpgplus.data.EpicBoss;
import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.GoalSetUpdate;
import jp.talveren.rpgplus.data.GuildGoalSetUpdate;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.Metadata;
import jp.talveren.rpgplus.data.Player;
import jp.talveren.rpgplus.data.PlayerResources;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossActiveFight;
import jp.talveren.rpgplus.data.RaidBossCompletedFight;
import jp.talveren.rpgplus.data.RaidBossFightPlayer;
import jp.talveren.rpgplus.data.RaidBossGuildDetails;
import jp.talveren.rpgplus.data.RaidBossTokenPool;
import jp.talveren.rpgplus.data.RaidBossUpdate;
import jp.talveren.rpgplus.data.RelatedGoal;
import jp.talveren.rpgplus.data.ServerResponse;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Job;
import jp.talveren.rpgplus.data.databaserow.VipBonus;
import jp.talveren.rpgplus.data.databaserow.VipBonusType;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossVictoriesReceiver;
import jp.talveren.rpgplus.game.activities.raidboss.RaidBossWarningReceiver;

import net.sqlcipher.database.SQLiteDatabaseCorruptException;
import net.sqlcipher.database.SQLiteDiskIOException;

/**
 * One shared instance holds the queue, the sequence counter and the flush flags. Several threads
 * touch it: callers, the response listener and the database task. commandQueue is guarded by
 * locking on itself, and the flush flags by locking on the instance.
 */
public class ServerSyncManager {
	public final static String TAG = ServerSyncManager.class.getSimpleName();
	/**
	 * Local broadcast action sent after every reply whose error code is the logged-out code,
	 * whichever branch handled that reply.
	 */
	public final static String LOGOUT_UPDATE_STRING = "jp.talveren.rpgplus.logged.out";

	/**
	 * Created eagerly when the class loads. The constructor reads resources through the
	 * application context, so that context must exist before this class is first touched.
	 */
	private final static ServerSyncManager instance = new ServerSyncManager();
	/**
	 * Set when the database task hits an SQLite disk I/O or corruption error, and handed to every
	 * answered command in responseHasArrived. The field is private and nothing in this class sets
	 * it back to false, so once set it stays set for the life of the singleton.
	 */
	private boolean databaseError = false;

	/**
	 * Items and jobs loaded by the task from the collected id strings. The find helpers scan these
	 * lists in order, so they only know about ids gathered during the current update.
	 */
	private List<Item> localItems = new ArrayList<Item>();
	private List<Job> localJobs = new ArrayList<Job>();
	/**
	 * Status string of the last reply that arrived with no transport error.
	 */
	String lastServerStatus;

	/**
	 * Called for every request the executor finishes. It first records any transport error, then
	 * takes either the error path or the response-handling path, and finally broadcasts a logout
	 * if needed.
	 */
	final ResponseListener<AbstractRequest, ServerResponse> responseListener = new ResponseListener<AbstractRequest, ServerResponse>() {
		@Override
		public void onResponseReceived(final AbstractRequest request, final ServerResponse response) {
			// The request's newest history entry holds the transport error for this attempt. A
			// null error means the exchange itself succeeded.
			Exception error = request.getLatestHistoryEntry().error;

			if (error != null) {
				ServerErrorState.classifyError(error);
			}

			// The error may come from the transport or from an earlier state. Either way,
			// synchronous commands up to the current counter are dropped and their player changes
			// undone. Flushing goes on unless the error is a logout, because a logged-out session
			// cannot send anything.
			if (ServerErrorState.hasError()) {
				removeCommandsUpTo(sequenceNumber);
				if (!ServerErrorState.ERROR_LOGGED_OUT.equals(ServerErrorState.getErrorCode())) {
					flushPendingCommands();
				}
			} else {
				syncPending = false;
				if (response != null) {
					lastServerStatus = response.mStatus;
				}

				// handleServerResponse returns true when it left an error in ServerErrorState. So
				// syncPending ends up true exactly when this reply was rejected.
				syncPending = handleServerResponse(request, response);
				// A time-sync error still goes on to the metadata step, so the clock correction
				// does not stop the player data and goals from being applied. Any other error
				// falls through to a plain flush.
				if (response != null && (!syncPending || ServerErrorState.isTimeSyncError())) {
					Metadata metadata = response.mMetaData;
					if (metadata != null && metadata.mPlayer != null) {
						if (metadata.mGoalUpdate != null) {
							// The task flushes by itself in onPostExecute. Only the branches that
							// skip the task call flushPendingCommands directly, so each reply
							// leads to exactly one flush attempt.
							new ResponseHandlerTask(response).executeFor(RPGPlusApplication.getAppContext());
						} else {
							flushPendingCommands();
						}
					} else {
						flushPendingCommands();
					}
				} else {
					flushPendingCommands();
				}
			}

			// This is checked after both paths, so a logout found by either classifier produces
			// one broadcast.
			if (ServerErrorState.ERROR_LOGGED_OUT.equals(ServerErrorState.getErrorCode())) {
				LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext()).sendBroadcast(
						new Intent(LOGOUT_UPDATE_STRING));
			}
		}
	};

	// Ordered list of commands to execute on the server.
	public final Vector<Command> commandQueue = new Vector<Command>();

	// commands restored from the persisted queue, sent along with the next batch
	private final Vector<Command> pendingCommands = new Vector<Command>();

	/**
	 * Becomes true when a batch is sent and false once flushPendingCommands finds nothing more to
	 * send. It is read and written only through the synchronized accessors.
	 */
	private boolean flushing = false;

	/**
	 * Next sequence number to give a command. A start.game load reply sets it to the reply's
	 * number plus one, and a sequence error renumbers the queue from the server's value.
	 * removeCommandsUpTo uses it as the cut-off.
	 */
	public volatile int sequenceNumber = 0;

	private final int maxPendingCount = 25;

	/**
	 * Written by the listener and by removeCommandsUpTo; true after a rejected reply or after
	 * commands were dropped.
	 */
	boolean syncPending;

	public boolean autoFlush = true;
	/**
	 * Read once from a boolean resource when the singleton is built.
	 */
	public final boolean forceSynchronous;
	/**
	 * Fixed at 25000 ms, that is 25 seconds.
	 */
	public final long timeoutMillis;
	public long lastUpdateTime;
	/**
	 * One-shot permission for flushPendingCommands to send another batch. It is cleared on both of
	 * that method's branches, so each set allows at most one more batch.
	 */
	private boolean readyToFlush;
	public boolean waiting;
	public boolean useAltRequest;
	public boolean useLegacyRequest;

	private final RequestExecutor<AbstractRequest, ServerResponse> requestExecutor;

	public static ServerSyncManager getInstance() {
		return instance;
	}

	/**
	 * Sets every flag to idle and creates the executor. Flags go through the synchronized setters
	 * so their writes use the same lock as their readers.
	 */
	private ServerSyncManager() {
		this.timeoutMillis = 25000;
		// Read from a boolean resource so builds can differ without code changes.
		this.forceSynchronous = RPGPlusApplication.getAppContext().getResources().getBoolean(R.bool.FORCE_SYNCHRONOUS);

		this.lastUpdateTime = 0;
		this.readyToFlush = false;
		this.waiting = false;
		this.useAltRequest = false;
		setFlushing(false);
		setReadyToFlush(false);

		requestExecutor = new RequestExecutor<AbstractRequest, ServerResponse>();
	}

	/**
	 * Accumulators for item and job-group ids. They are fresh for each database task, appended to
	 * by the collect methods and then sent as one query each. Duplicates are kept as they come.
	 */
	private List<String> itemIdStrings;
	private List<String> jobGroupIdStrings;

	/**
	 * Gathers the ids that new goals need: both reward items when nonzero, the target id of every
	 * buy or drop-item requirement, and the job group of any other requirement with a group above
	 * zero. The single-requirement branch and the loop branch add the same ids.
	 */
	private void collectNewGoalRewardIds(ArrayList<ClientNewGoal> newGoals) {
		for (ClientNewGoal goal : newGoals) {
			if (goal.mItemReward != 0) {
				itemIdStrings.add("" + goal.mItemReward);
			}
			if (goal.mItemReward2 != 0) {
				itemIdStrings.add("" + goal.mItemReward2);
			}

			if (goal.mRequirements.size() == 1) {
				GoalRequirement req = goal.mRequirements.get(0);
				if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
					itemIdStrings.add("" + req.mTargetId);
				} else if (req.mJobGroup > 0) {
					jobGroupIdStrings.add("" + req.mJobGroup);
				}
			} else {
				for (GoalRequirement req : goal.mRequirements) {
					if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
						itemIdStrings.add("" + req.mTargetId);
					} else if (req.mJobGroup > 0) {
						jobGroupIdStrings.add("" + req.mJobGroup);
					}
				}
			}

		}
	}

	/**
	 * Turns each server goal into a CcGoal. Reward items and requirement targets come from the
	 * cached lists, and each goal is registered. One GoalEvent is then fired for the whole batch.
	 */
	private void addNewGoals(DatabaseAdapter db, ArrayList<ClientNewGoal> newGoals) {
		// An empty list returns before the event, so no notification is raised when nothing was
		// added.
		if (newGoals.size() == 0) {
			return;
		}
		for (int x = 0; x < newGoals.size(); x++) {
			ClientNewGoal tempClientGoal = newGoals.get(x);

			CcGoal goal = new CcGoal();

			goal.icon = tempClientGoal.mIcon;
			goal.goalId = tempClientGoal.mId;
			goal.name = tempClientGoal.mName;
			goal.moneyReward = tempClientGoal.mMoneyReward;
			goal.goldReward = tempClientGoal.mGoldReward;
			goal.xpReward = tempClientGoal.mXpReward;
			goal.respectReward = tempClientGoal.mRespectReward;
			goal.steelReward = tempClientGoal.mSteelReward;

			Item reward1 = null;
			Item reward2 = null;
			int itemFoundCount = 0;

			// One pass finds both rewards, counting matches and stopping at two. If both reward
			// ids are 5, the same item matches both checks in one step, the count reaches 2 and
			// the scan stops.
			for (Item item : localItems) {
				if (item.mId == tempClientGoal.mItemReward) {
					itemFoundCount++;
					reward1 = item;
				}
				if (item.mId == tempClientGoal.mItemReward2) {
					itemFoundCount++;
					reward2 = item;
				}
				if (itemFoundCount >= 2) {
					break;
				}
			}

			// A zero id, or an id missing from the cache, becomes a blank Item, so getLocalItem
			// always gets a non-null argument.
			if (reward1 == null || tempClientGoal.mItemReward == 0) {
				reward1 = new Item();
			}
			if (reward2 == null || tempClientGoal.mItemReward2 == 0) {
				reward2 = new Item();
			}

			// getLocalItem can return null here, so the reward slot is set only when it does not.
			RewardItem rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, reward1);
			if (rewardItem != null) {
				// The bonus text is looked up in the string table by the resolved item's id, which
				// replaces whatever description the row carried.
				rewardItem.item.mBonusDescription = GameState.getInstance().getStringById(rewardItem.item.mId);
				goal.reward1 = rewardItem;
			}
			goal.reward1Quantity = tempClientGoal.mItemRewardQuantity;
			rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, reward2);
			if (rewardItem != null) {
				rewardItem.item.mBonusDescription = GameState.getInstance().getStringById(rewardItem.item.mId);
				goal.reward2 = rewardItem;
			}
			goal.reward2Quantity = tempClientGoal.mItemRewardQuantity2;
			goal.mafiaReward = tempClientGoal.mMafiaReward;
			goal.energyReward = tempClientGoal.mEnergyReward;
			goal.metascoreReward = tempClientGoal.mMetascoreReward;

			goal.completionText = tempClientGoal.mCompletionText;
			goal.femaleCompletionText = tempClientGoal.mFemaleCompletionText;
			goal.characterIcon = tempClientGoal.mCharacterIcon;
			goal.isClicked = tempClientGoal.mIsClicked;

			goal.bodyText = tempClientGoal.mBodyText;

			List<GoalRequirement> serverRequirement = tempClientGoal.mRequirements;
			List<LocalGoalRequirement> localRequirements = new ArrayList<LocalGoalRequirement>();

			if (serverRequirement != null) {
				for (GoalRequirement req : serverRequirement) {
					// Each requirement becomes one of three local kinds: buy or drop-item
					// requirements get their target Item, those with a job group above zero get
					// their Job, and the rest are wrapped as-is. A target missing from the cache
					// gets a blank placeholder, so the requirement is never dropped.
					if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
						Item requiredItem = findItemForRequirement(req.mTargetId);
						if (requiredItem == null) {
							requiredItem = new Item();
						}
						localRequirements.add(new BuyItemRequirement(req, requiredItem));
					} else if (req.mJobGroup > 0) {
						Job job = findJobForRequirement(req.mJobGroup);
						if (job == null) {
							job = new Job();
						}
						localRequirements.add(new JobGoalRequirement(req, job));
					} else {
						localRequirements.add(new LocalGoalRequirement(req));
					}
				}
			}

			// The cast holds because localRequirements was created as an ArrayList.
			goal.requirements = (ArrayList<LocalGoalRequirement>) localRequirements;
			goal.minDataVersion = tempClientGoal.mMinDataVersion;
			goal.startDate = tempClientGoal.mStartDate;
			goal.durationHours = tempClientGoal.mDurationHours;
			goal.fixedDate = tempClientGoal.mEndDate;
			// A missing goal type is stored as 0.
			goal.goalType = tempClientGoal.mGoalType != null ? tempClientGoal.mGoalType : 0;
			
			goal.kind = tempClientGoal.mGoalKind;

			CcGoal.register(goal);
		}
		// Fired once after all goals are registered, with the new-goal arrow icon, so observers
		// redraw once rather than once per goal.
		GoalEvent event = new GoalEvent();
		event.iconResId = R.drawable.arrow_new;
		GoalEvents.mGoalObserverable.setChanged();
		GoalEvents.mGoalObserverable.notifyObservers(event);
	}

	/**
	 * Response Handling section
	 */
	boolean handleServerResponse(AbstractRequest request, ServerResponse serverResponse) {
		// Sorts a reply into at most one error and returns whether ServerErrorState holds an error
		// afterwards. A null reply counts as unreachable. MD5 and sequence failures also wipe the
		// persisted queue. Whenever an error results, the synchronous commands up to the current
		// counter are dropped.
		if (serverResponse == null) {
			if (commandQueue.size() > 0) {
				Logger3.logError("ServerResponse", "serverResponse is null when methondName = "
						+ commandQueue.get(0).mMethodName);
			} else {
				Logger3.logError("ServerResponse", "serverResponse is null when mCommandQueue is empty");
			}
			ServerErrorState.reportUnknownError("Cannot reach server.  Please check your internet connection and try again.");
		} else if ("MD5_FAILED".equals(serverResponse.mStatus)) {
			clearPersistedQueue();

			GameState.getInstance().isRaidBossGuild = true;

			ServerErrorState.reportInvalidData(serverResponse.mMessage);
		} else if ("INVALID_SEQUENCE_NUM".equals(serverResponse.mStatus)
				|| "SEQUENCE_NUM_TOO_HIGH".equals(serverResponse.mStatus)
				|| "SEQUENCE_NUM_TOO_LOW".equals(serverResponse.mStatus)) {
			// On any sequence error the stored queue is cleared, and the live queue is renumbered
			// from the server's counter so the next batch is accepted.
			clearPersistedQueue();

			ServerErrorState.reportServerProblem(serverResponse.mMessage);
			if (serverResponse.mMetaData != null) {
				int gameServerSeq = serverResponse.mMetaData.mPlayer.mServerSequenceNum;
				if (gameServerSeq > 0) {
					// Renumbering happens under the queue lock so no command is added halfway. For
					// example, with the server at 40 and queued numbers 0, 12 and 13, the result
					// is 0, 40 and 41, and the counter ends at 42. Commands numbered 0 keep 0.
					synchronized (commandQueue) {
						sequenceNumber = gameServerSeq;
						// renumber the queued commands from the server's sequence number
						for (Command c : commandQueue) {
							if (c.mSequenceNumber != 0) {
								c.mSequenceNumber = sequenceNumber;
								sequenceNumber++;
							}
						}
					}
				}
			}
		} else {
			// Only the first matching status applies. REDIRECT_USER reports nothing. A non-empty
			// message is reported even when the status is OK.
			if ("REDIRECT_USER".equals(serverResponse.mStatus)) {
			} else if ("SESSION_INVALID".equals(serverResponse.mStatus)) {
				ServerErrorState.markInvalidSession();
			} else if ("GAME_DOWN".equals(serverResponse.mStatus)) {
				ServerErrorState.reportGameDown(serverResponse.mMessage);
				GameState.getInstance().setLocked(true);
			} else if ("BANNED".equals(serverResponse.mStatus)
					|| "BANNED".equals(serverResponse.mAuthStatus)) {
				ServerErrorState.reportBanned(serverResponse.mMessage);
				GameState.getInstance().userBanned = true;
			} else if ("SERVER_TIME_SYNC".equals(serverResponse.mStatus)) {
				String timeWarp = serverResponse.mMessage;
				ServerErrorState.reportTimeSyncError(serverResponse.mTimeWarp);
			} else if (!"".equals(serverResponse.mMessage)) {
				ServerErrorState.reportServerSideError(serverResponse.mMessage);
			} else if (!"OK".equals(serverResponse.mStatus)) {
				ServerErrorState.reportServerSideError(null);
			} else {
				// Plain OK with an empty message still counts as an error when the auth status is
				// not empty.
				if (!serverResponse.mAuthStatus.equals("")) {
					ServerErrorState.reportServerSideError(null);
				} else {
					// everything checks out.
				}
			}
		}

		if (ServerErrorState.hasError()) {
			removeCommandsUpTo(sequenceNumber);
		}

		return ServerErrorState.hasError();
	}

	/**
	 * Builds requirements straight from the database for one goal's list. Ids are gathered first
	 * so there is one item query and one job query, then each requirement is matched against the
	 * results. With no ids of a kind the query is skipped and the list stays empty, so every such
	 * requirement gets a blank placeholder.
	 */
	private static List<LocalGoalRequirement> buildLocalRequirements(DatabaseAdapter db,
			List<GoalRequirement> requirements) {
		List<LocalGoalRequirement> localRequirements = new ArrayList<LocalGoalRequirement>();

		if (requirements != null) {
			List<String> itemIds = new ArrayList<String>();
			List<String> jobIds = new ArrayList<String>();
			for (GoalRequirement requirement : requirements) {
				if (GoalRequirement.Type.BuyItem == requirement.mType
						|| GoalRequirement.Type.GetDropItem == requirement.mType) {
					itemIds.add("" + requirement.mTargetId);
				} else if (requirement.mJobGroup > 0) {
					jobIds.add("" + requirement.mJobGroup);
				}
			}

			List<Item> items = new ArrayList<Item>();
			List<Job> jobs = new ArrayList<Job>();

			if (itemIds.size() > 0) {
				items = RPGPlusApplication.getCustomDatabaseTable().getItemListByIdsInString(db, itemIds);
			}

			if (jobIds.size() > 0) {
				jobs = RPGPlusApplication.getCustomDatabaseTable().getJobByJobGroups(db, jobIds);
			}

			for (GoalRequirement req : requirements) {
				if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
					Item requiredItem = null;
					for (Item item : items) {
						if (item.mId == req.mTargetId) {
							requiredItem = item;
							break;
						}
					}
					if (requiredItem == null) {
						requiredItem = new Item();
					}
					localRequirements.add(new BuyItemRequirement(req, requiredItem));
				} else if (req.mJobGroup > 0) {
					Job requiredJob = null;
					for (Job job : jobs) {
						if (job.mJobGroup == req.mJobGroup) {
							requiredJob = job;
							break;
						}
					}
					if (requiredJob == null) {
						requiredJob = new Job();
					}
					localRequirements.add(new JobGoalRequirement(req, requiredJob));
				} else {
					localRequirements.add(new LocalGoalRequirement(req));
				}
			}
		}

		return localRequirements;
	}

	/*---------------------------------------------------------*/

	// Send commands off to be executed
	public void sendPendingCommands() {
		// Marks the manager as flushing and clears the error state before sending, so the listener
		// sees only errors from this request.
		setFlushing(true);
		lastUpdateTime = Game.getStore().getCurrentTime();

		ServerErrorState.clear();


		AbstractRequest request = null;
		// Either request type gets the same snapshot, which includes any restored pendingCommands.
		if (useLegacyRequest || useAltRequest) {
			request = new CommandBatchRequest(responseListener, snapshotCommandQueue());
		} else {
			request = new LoginRequest(responseListener, snapshotCommandQueue());
		}

		requestExecutor.execute(request);
	}

	/**
	 * Clears only the in-memory queue; the persisted copy stays until persistCommandQueue or
	 * clearPersistedQueue runs.
	 */
	public void clearCommandQueue() {
		synchronized (commandQueue) {
			commandQueue.clear();
		}
	}

	/**
	 * Stores a null queue string, which SharedPreferences treats as removing the key. The
	 * signature entry is left in place. Nothing is written when the key is absent.
	 */
	private static void clearPersistedQueue() {
		SharedPreferences sharedPrefs = RPGPlusApplication.getAppContext().getSharedPreferences(
				PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());
		String persistedData = null;
		if (sharedPrefs.contains("persistedCommandQueue")) {
			SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
			persistedData = null;
			prefsEditor.putString("persistedCommandQueue", persistedData);
			prefsEditor.commit();
		}
	}

	/**
	 * Sends another batch only when the ready flag is set and commands are waiting. Otherwise
	 * flushing ends. The ready flag is cleared either way.
	 */
	void flushPendingCommands() {
		if (ServerSyncManager.getInstance().isReadyToFlush() && this.commandQueue.size() > 0) {
			ServerSyncManager.getInstance().setReadyToFlush(false);
			this.sendPendingCommands();
		} else {
			ServerSyncManager.getInstance().setReadyToFlush(false);
			this.setFlushing(false);
		}
	}

	/**
	 * Builds the persistence salt by taking characters alternately from the two arrays, first from
	 * one and then from the other, for a 12-character result. Saving and restoring both use it, so
	 * changing it makes every stored queue fail its signature check and be discarded.
	 */
	private static String getSignatureSalt() {
		StringBuilder characters = new StringBuilder();
		char[] charArray1 = new char[] { 'x', 'x', 'x', 'x', 'x', 'x' };
		char[] charArray2 = new char[] { 'x', 'x', 'x', 'x', 'x', 'x' };
		for (int i = 0; i < charArray2.length; i++) {
			characters.append(charArray1[i]).append(charArray2[i]);
		}
		return (characters.toString());
	}

	public final synchronized boolean isFlushing() {
		return flushing;
	}

	private synchronized boolean isReadyToFlush() {
		return readyToFlush;
	}

	/**
	 * Drops every synchronous command numbered at or below the limit and undoes its player change.
	 * The shortened queue is saved, and then each dropped command is told it failed. For example,
	 * with queued 3 (sync), 4 (async) and 6 (sync) and a limit of 5, only 3 is dropped.
	 */
	public final void removeCommandsUpTo(Integer maxSequenceNumber) {
		Vector<Command> commandsToRemove = new Vector<Command>();

		syncPending = true;
		synchronized (commandQueue) {
			for (Command c : commandQueue) {
				if (c.mSequenceNumber <= maxSequenceNumber && c.mIsSynchronous) {
					GameState gameState = GameState.getInstance();
					gameState.player.removeChanges(c.mPlayerDelta);
					commandsToRemove.add(c);
				}
			}
			commandQueue.removeAll(commandsToRemove);
			persistCommandQueue(); // persist updated queue
		}

		// notify listeners
		for (Command c : commandsToRemove) {
			c.responseHasArrived("ERROR", "onCommandError", null, false);
		}
	}

	/**
	 * Writes the queue to SharedPreferences. Commands numbered 0 are left out, and so are
	 * synchronous ones apart from the in-app-purchase service. The serialized data is signed with
	 * MD5 over the data, the salt and the device id. Callers in this class hold the commandQueue
	 * lock while calling it.
	 */
	public void persistCommandQueue() {
		SharedPreferences sharedPrefs = RPGPlusApplication.getAppContext().getSharedPreferences(
				PrefKeys.SHARED_PREFS_FILE, PrefKeys.getSharedPrefsMode());

		String persistedData = null;

		Vector<Command> commandQueueCopy = new Vector<Command>();
		for (Command c : commandQueue) {
			if (c.mSequenceNumber != 0) {
				if (c.mIsSynchronous == false || c.mServiceName.equals("inapppurchase.androidinapppurchase")) {
					// don't persist synchronous requests
					// except for iap
					commandQueueCopy.add(c);
				}
			}
		}

		persistedData = ObjectSerializer.serialize(commandQueueCopy);

		// Persist queue to SharedPreferences
		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		// The signature ties the stored data to this device and salt; restoreCommandQueue
		// recomputes the same string and throws away data that does not match.
		String locallyGeneratedMd5 = HashUtils.md5(persistedData + getSignatureSalt() + Game.getUdid());
		prefsEditor.putString("persistedQueueSignature", locallyGeneratedMd5);
		prefsEditor.putString("persistedCommandQueue", persistedData).commit();
	}

	/**
	 * Copies the live queue and any restored commands into an array under the queue lock. Restored
	 * commands are cleared so they are sent once. The live queue stays intact, because commands
	 * leave it only when a reply answers them.
	 */
	private Command[] snapshotCommandQueue() {
		Vector<Command> pendingCommandQueue = new Vector<Command>();
		synchronized (commandQueue) {
			pendingCommandQueue.addAll(commandQueue);
			if (pendingCommands != null && pendingCommands.size() > 0) {
				pendingCommandQueue.addAll(pendingCommands);
				pendingCommands.clear();
			}
		}
		Command[] tempArray = new Command[pendingCommandQueue.size()];
		pendingCommandQueue.toArray(tempArray);
		pendingCommandQueue.clear();
		pendingCommandQueue = null;
		return tempArray;
	}

	/**
	 * Restores the saved queue only when the PERSIST_COMMANDS resource is true. Data with a bad
	 * signature, or data that is not a Vector, is wiped. Good data goes into pendingCommands, not
	 * commandQueue, so it joins the next snapshot.
	 */
	public void restoreCommandQueue() {
		String persisted = null;
		if (RPGPlusApplication.getAppContext().getResources().getBoolean(R.bool.PERSIST_COMMANDS)) {
			persisted = Game.getPrefsService().getString("persistedCommandQueue", null);
		}
		if (persisted != null) {
			String persistedMD5 = HashUtils.md5(persisted + getSignatureSalt() + Game.getUdid());
			if (!persistedMD5.equals(Game.getPrefsService().getString("persistedQueueSignature", ""))) {
				Game.getPrefsService().edit().putString("persistedCommandQueue", null).commit();
			} else {
				Object deserializedQueue = ObjectSerializer.deserialize(persisted);
				if (deserializedQueue instanceof Vector<?>) {
					try {
						@SuppressWarnings("unchecked")
						Vector<Command> tempQueue = (Vector<Command>) deserializedQueue;

						synchronized (commandQueue) {
							pendingCommands.addAll(tempQueue);
						}
					} catch (ClassCastException e) {
						Game.getPrefsService().edit().putString("persistedCommandQueue", null).commit();
					}
				} else {
					Game.getPrefsService().edit().putString("persistedCommandQueue", null).commit();
				}
			}
		}
	}

	/**
	 * Synchronized on the instance, the same lock isFlushing uses.
	 */
	public final synchronized void setFlushing(boolean flushing) {
		this.flushing = flushing;
	}

	public final synchronized void setReadyToFlush(boolean readyToFlush) {
		this.readyToFlush = readyToFlush;
	}

	// #end Response Handling
	/*---------------------------------------------------------*/

	private void collectActiveRewardIds(List<ClientActiveGoal> activeGoals) {

		// Same id gathering as for new goals, applied to the active-goal list so its rewards and
		// targets are in the cache.
		for (ClientActiveGoal goal : activeGoals) {
			if (goal.mItemReward != 0) {
				itemIdStrings.add("" + goal.mItemReward);
			}
			if (goal.mItemReward2 != 0) {
				itemIdStrings.add("" + goal.mItemReward2);
			}

			if (goal.mRequirements.size() == 1) {
				GoalRequirement req = goal.mRequirements.get(0);
				if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
					itemIdStrings.add("" + req.mTargetId);
				} else if (req.mJobGroup > 0) {
					jobGroupIdStrings.add("" + req.mJobGroup);
				}
			} else {
				for (GoalRequirement req : goal.mRequirements) {
					if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
						itemIdStrings.add("" + req.mTargetId);
					} else if (req.mJobGroup > 0) {
						jobGroupIdStrings.add("" + req.mJobGroup);
					}
				}
			}

		}
	}

	/**
	 * Refreshes registered goals from the server list and then unregisters goals of that kind the
	 * server did not list. Goals the server names that are not registered are skipped.
	 */
	private void updateActiveGoals(DatabaseAdapter db, List<ClientActiveGoal> activeGoals) {
		List<Integer> receivedGoalIds = new ArrayList<Integer>();
		// An empty list returns early, which also protects the later reads of the first entry's
		// kind.
		if (activeGoals.size() == 0) {
			return;
		}
		for (int i = 0; i < activeGoals.size(); i++) {
			ClientActiveGoal clientUpdate = activeGoals.get(i);
			CcGoal goal = CcGoal.lookupGoal(clientUpdate.mGoalId, clientUpdate.mGoalKind);
			receivedGoalIds.add(clientUpdate.mGoalId);
			if (goal != null) {
				goal.name = clientUpdate.mName;
				goal.moneyReward = clientUpdate.mMoneyReward;
				goal.goldReward = clientUpdate.mGoldReward;
				goal.xpReward = clientUpdate.mXpReward;
				goal.respectReward = clientUpdate.mRespectReward;
				goal.steelReward = clientUpdate.mSteelReward;
				Item reward1 = null;
				Item reward2 = null;
				int itemFoundCount = 0;

				for (Item item : localItems) {
					if (item.mId == clientUpdate.mItemReward) {
						itemFoundCount++;
						reward1 = item;
					}
					if (item.mId == clientUpdate.mItemReward2) {
						itemFoundCount++;
						reward2 = item;
					}
					if (itemFoundCount >= 2) {
						break;
					}
				}

				if (reward1 == null || clientUpdate.mItemReward == 0) {
					reward1 = new Item();
				}
				if (reward2 == null || clientUpdate.mItemReward2 == 0) {
					reward2 = new Item();
				}
				
				
				RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, reward1);
				item.item.mBonusDescription = GameState.getInstance().getStringById(item.item.mId);
				goal.reward1 = item;
				goal.reward1Quantity = clientUpdate.mItemRewardQuantity;
				
				
				item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, reward2);
				item.item.mBonusDescription = GameState.getInstance().getStringById(item.item.mId);
				goal.reward2 = item;
				goal.reward2Quantity = clientUpdate.mItemRewardQuantity2;

				
				goal.mafiaReward = clientUpdate.mMafiaReward;
				goal.energyReward = clientUpdate.mEnergyReward;
				goal.completionText = clientUpdate.mCompletionText;
				goal.femaleCompletionText = clientUpdate.mFemaleCompletionText;
				goal.characterIcon = clientUpdate.mCharacterIcon;
				// For guild goals, clicked stays true once set locally; individual goals take the
				// server's value. The check uses the stored kind before it is overwritten below.
				if (goal.kind.equals("guild")) {
					goal.isClicked = clientUpdate.mIsClicked || goal.isClicked;
				} else {
					goal.isClicked = clientUpdate.mIsClicked;
				}

				// Uses only the cached items and jobs, so the ids must have been collected for
				// this list first.
				goal.requirements = (ArrayList<LocalGoalRequirement>) buildLocalRequirementsFromCache(clientUpdate.mRequirements);
				goal.minDataVersion = clientUpdate.mMinDataVersion;
				goal.kind = clientUpdate.mGoalKind;

				CcGoal.register(goal);
			} else {
				String msg = String.format("Goal update for non-existant goal: %s (%d)", clientUpdate.mName,
						clientUpdate.mGoalId);
			}
		}
		// drop the goals of this kind that the server no longer reports as active
		for (Integer id : new ArrayList<Integer>(CcGoal.getGoalIds(activeGoals.get(0).mGoalKind))) {
			if (!receivedGoalIds.contains(id)) {
				CcGoal.unregister(CcGoal.lookupGoal(id, activeGoals.get(0).mGoalKind));
			}
		}
		receivedGoalIds = null;
	}

	/**
	 * Builds each completed goal from database lookups, from last to first. The goal is either
	 * kept back in a list or finished at once with a completion event. The kept list then goes to
	 * completedJobs or pendingJobs by kind.
	 */
	private void updateCompletedGoals(DatabaseAdapter db, ArrayList<CompletedGoal> completedGoals, String goalKind) {
		ArrayList<CcGoal> completed = new ArrayList<CcGoal>();
		if (completedGoals != null && !completedGoals.isEmpty()) {
			for (int x = completedGoals.size() - 1; x >= 0; x--) {
				CompletedGoal g = completedGoals.get(x);
				RewardItem item1 = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, g.mItemReward);
				RewardItem item2 = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, g.mItemReward2);

				CcGoal tempGoal = new CcGoal(item1, item2, g,
						(ArrayList<LocalGoalRequirement>) buildLocalRequirements(db, g.mRequirements));
				// Because && binds tighter than ||, a goal is kept back if it is PvP-only and not
				// a guild goal, if goal events are inactive, or if the tutorial is running.
				// Otherwise it is finished now.
				if (tempGoal.isPvpOnly() && !tempGoal.kind.equals("guild") || !GoalEvents.isActive()
						|| TutorialManager.getInstance().active) {
					completed.add(tempGoal);
				} else {
					tempGoal.markCompleted();
					CcGoal.unregister(tempGoal);
					GoalEvent event = new GoalEvent();
					event.goal = tempGoal;
					event.source = 0;
					event.completed = true;
					GoalEvents.mGoalObserverable.setChanged();
					GoalEvents.mGoalObserverable.notifyObservers(event);
				}
			}
		}
		// With goal events inactive, kept goals are added to the existing list. With them active,
		// the list is replaced, so a null or empty input empties it.
		if (!GoalEvents.isActive()) {
			if (goalKind.equals("individual")) {
				GameState.getInstance().completedJobs.addAll(completed);
			} else if (goalKind.equals("guild")) {
				GameState.getInstance().pendingJobs.addAll(completed);
			}
		} else {
			if (goalKind.equals("individual")) {
				GameState.getInstance().completedJobs = completed;
			} else if (goalKind.equals("guild")) {
				GameState.getInstance().pendingJobs = completed;
			}
		}
	}

	/**
	 * Same id gathering, read from each related goal's detail.
	 */
	private void collectRelatedRewardIds(List<RelatedGoal> relatedGoals) {
		for (RelatedGoal related : relatedGoals) {
			ClientNewGoal g = related.detail;
			if (g.mItemReward != 0) {
				itemIdStrings.add("" + g.mItemReward);
			}
			if (g.mItemReward2 != 0) {
				itemIdStrings.add("" + g.mItemReward2);
			}

			if (g.mRequirements.size() == 1) {
				GoalRequirement req = g.mRequirements.get(0);
				if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
					itemIdStrings.add("" + req.mTargetId);
				} else if (req.mJobGroup > 0) {
					jobGroupIdStrings.add("" + req.mJobGroup);
				}
			} else {
				for (GoalRequirement req : g.mRequirements) {
					if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
						itemIdStrings.add("" + req.mTargetId);
					} else if (req.mJobGroup > 0) {
						jobGroupIdStrings.add("" + req.mJobGroup);
					}
				}
			}
		}
	}

	/**
	 * Creates related goals that are not yet known and refreshes known ones. Icon, id, body text
	 * and dates are set only on creation, while names, rewards and requirements are overwritten
	 * every time. Each goal is linked to its previous and next goal ids and registered under its
	 * kind.
	 */
	private void updateRelatedGoals(DatabaseAdapter db, List<RelatedGoal> relatedGoals) {
		if (relatedGoals.size() == 0) {
			return;
		}
		for (int x = 0; x < relatedGoals.size(); x++) {
			RelatedGoal temp = relatedGoals.get(x);
			ClientNewGoal tempClientGoal = temp.detail;

			CcGoal goal = CcGoal.findGoal(tempClientGoal.mId, tempClientGoal.mGoalKind);
			if (goal == null) {
				goal = new CcGoal();
				goal.icon = tempClientGoal.mIcon;
				goal.goalId = tempClientGoal.mId;
				goal.metascoreReward = tempClientGoal.mMetascoreReward;
				goal.bodyText = tempClientGoal.mBodyText;

				goal.startDate = tempClientGoal.mStartDate;
				goal.durationHours = tempClientGoal.mDurationHours;
				goal.fixedDate = tempClientGoal.mEndDate;
				goal.goalType = tempClientGoal.mGoalType != null ? tempClientGoal.mGoalType : 0;
			}
			goal.name = tempClientGoal.mName;
			goal.moneyReward = tempClientGoal.mMoneyReward;
			goal.goldReward = tempClientGoal.mGoldReward;
			goal.xpReward = tempClientGoal.mXpReward;
			goal.respectReward = tempClientGoal.mRespectReward;
			goal.steelReward = tempClientGoal.mSteelReward;

			Item reward1 = null;
			Item reward2 = null;
			int itemFoundCount = 0;

			for (Item item : localItems) {
				if (item.mId == tempClientGoal.mItemReward) {
					itemFoundCount++;
					reward1 = item;
				}
				if (item.mId == tempClientGoal.mItemReward2) {
					itemFoundCount++;
					reward2 = item;
				}
				if (itemFoundCount >= 2) {
					break;
				}
			}

			if (reward1 == null || tempClientGoal.mItemReward == 0) {
				reward1 = new Item();
			}
			if (reward2 == null || tempClientGoal.mItemReward2 == 0) {
				reward2 = new Item();
			}

			RewardItem rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, reward1);
			rewardItem.item.mBonusDescription = GameState.getInstance().getStringById(rewardItem.item.mId);
			goal.reward1 = rewardItem;
			goal.reward1Quantity = tempClientGoal.mItemRewardQuantity;
			
			
			rewardItem = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, reward2);
			rewardItem.item.mBonusDescription = GameState.getInstance().getStringById(rewardItem.item.mId);
			goal.reward2 = rewardItem;
			goal.reward2Quantity = tempClientGoal.mItemRewardQuantity2;

			
			goal.mafiaReward = tempClientGoal.mMafiaReward;
			goal.energyReward = tempClientGoal.mEnergyReward;
			goal.completionText = tempClientGoal.mCompletionText;
			goal.femaleCompletionText = tempClientGoal.mFemaleCompletionText;
			goal.characterIcon = tempClientGoal.mCharacterIcon;
			// Guild goals keep a local click, as in updateActiveGoals.
			if (goal.kind.equals("guild")) {
				goal.isClicked = tempClientGoal.mIsClicked || goal.isClicked;
			} else {
				goal.isClicked = tempClientGoal.mIsClicked;
			}

			List<GoalRequirement> serverRequirement = tempClientGoal.mRequirements;
			List<LocalGoalRequirement> localRequirements = new ArrayList<LocalGoalRequirement>();

			if (serverRequirement != null) {
				for (GoalRequirement req : serverRequirement) {
					if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
						Item requiredItem = findItemForGoal(req.mTargetId);

						if (requiredItem == null) {
							requiredItem = new Item();
						}

						localRequirements.add(new BuyItemRequirement(req, requiredItem));

					} else if (req.mJobGroup > 0) {
						Job requiredJob = findJobForGroup(req.mJobGroup);
						if (requiredJob == null) {
							requiredJob = new Job();
						}
						localRequirements.add(new JobGoalRequirement(req, requiredJob));
					} else {
						localRequirements.add(new LocalGoalRequirement(req));
					}
				}
			}

			goal.requirements = (ArrayList<LocalGoalRequirement>) localRequirements;
			goal.minDataVersion = tempClientGoal.mMinDataVersion;
			goal.kind = tempClientGoal.mGoalKind;
			goal.completed = temp.isCompleted;
			goal.nextGoalId = temp.nextGoalId;
			goal.previousGoalId = temp.prevGoalId;

			CcGoal.registerForKind(goal, goal.kind);
		}
	}

	/**
	 * Cache-only version of buildLocalRequirements: no database access, and blank placeholders for
	 * misses.
	 */
	private List<LocalGoalRequirement> buildLocalRequirementsFromCache(List<GoalRequirement> requirements) {
		List<LocalGoalRequirement> localRequirements = new ArrayList<LocalGoalRequirement>();
		if (requirements != null) {
			for (GoalRequirement req : requirements) {
				if (GoalRequirement.Type.BuyItem == req.mType || GoalRequirement.Type.GetDropItem == req.mType) {
					Item requiredItem = findLocalItem(req.mTargetId);
					if (requiredItem == null) {
						requiredItem = new Item();
					}
					localRequirements.add(new BuyItemRequirement(req, requiredItem));
				} else if (req.mJobGroup > 0) {
					Job requiredJob = findLocalJob(req.mJobGroup);
					if (requiredJob == null) {
						requiredJob = new Job();
					}
					localRequirements.add(new JobGoalRequirement(req, requiredJob));
				} else {
					localRequirements.add(new LocalGoalRequirement(req));
				}
			}
		}
		return localRequirements;
	}

	/**
	 * First cached item with the id, or null.
	 */
	private Item findLocalItem(int itemId) {
		Item requiredItem = null;
		for (Item i : localItems) {
			if (i.mId == itemId) {
				requiredItem = i;
				break;
			}
		}
		return requiredItem;
	}

	/**
	 * First cached job in the group, or null.
	 */
	private Job findLocalJob(int jobGroup) {
		Job requiredJob = null;
		for (Job i : localJobs) {
			if (i.mJobGroup == jobGroup) {
				requiredJob = i;
				break;
			}
		}
		return requiredJob;
	}

	/**
	 * Same scan as findLocalItem, used for related goals.
	 */
	private Item findItemForGoal(int itemId) {
		Item requiredItem = null;
		for (Item i : localItems) {
			if (i.mId == itemId) {
				requiredItem = i;
				break;
			}
		}
		return requiredItem;
	}

	/**
	 * Same scan as findLocalJob, used for related goals.
	 */
	private Job findJobForGroup(int jobGroup) {
		Job requiredJob = null;
		for (Job i : localJobs) {
			if (i.mJobGroup == jobGroup) {
				requiredJob = i;
				break;
			}
		}
		return requiredJob;
	}

	/**
	 * Same scan as findLocalItem, used for new goals.
	 */
	private Item findItemForRequirement(int itemId) {
		Item requiredItem = null;
		for (Item i : localItems) {
			if (i.mId == itemId) {
				requiredItem = i;
				break;
			}
		}
		return requiredItem;
	}

	/**
	 * Same scan as findLocalJob, used for new goals.
	 */
	private Job findJobForRequirement(int jobGroup) {
		Job requiredJob = null;
		for (Job i : localJobs) {
			if (i.mJobGroup == jobGroup) {
				requiredJob = i;
				break;
			}
		}
		return requiredJob;
	}

	/**
	 * Applies one reply's metadata on the database agent, then notifies the answered commands.
	 * doInBackground records matched command and response pairs, and onPostExecute delivers them
	 * in the same order.
	 */
	final class ResponseHandlerTask extends DatabaseAgent.DatabaseTask {
		// objects passed in
		private final ServerResponse response;

		// local objects modified and used within the task
		private final List<Command> sentCommands;
		/**
		 * Parallel to sentCommands; the same index pairs a command with its response.
		 */
		private final List<CommandResponse> sentResponses;

		public ResponseHandlerTask(ServerResponse serverResponse) {
			// DatabaseTask is an inner class of the agent, so its constructor must be called on an
			// agent instance.
			RPGPlusApplication.getDatabaseAgent().super();
			this.response = serverResponse;
			sentCommands = new ArrayList<Command>();
			sentResponses = new ArrayList<CommandResponse>();
		}

		@Override
		protected final void doInBackground(DatabaseAdapter db) {
			// The order matters: class buffs, expiring old goals, resetting the id lists,
			// collecting ids for both goal sets, one query each, applying goals, then VIP, player,
			// command matching, saving and raid bosses. A database error skips everything left in
			// the block.
			try {
				Metadata metadata = response.mMetaData;

				// Load the character class buffs from the database
				List<CharacterClassBuff> characterBuffsForClass = RPGPlusApplication.getCustomDatabaseTable()
																				.getCharacterClassBuffs(db,
																						metadata.mPlayer.mCharacterClassId);

				GoalSetUpdate update = metadata.mGoalUpdate;
				GuildGoalSetUpdate guildUpdate = metadata.mGuildGoalUpdate;

				CcGoal.expireOldGoals();

				// Fresh lists for each reply, so ids from earlier replies are not queried again.
				itemIdStrings = new ArrayList<String>();
				jobGroupIdStrings = new ArrayList<String>();

				if (update.mIsNewGoalUnlocked != null && update.mIsNewGoalUnlocked && update.mNewGoals != null) {
					collectNewGoalRewardIds(update.mNewGoals);
				}
				if (update.mActiveGoals != null && !update.mActiveGoals.isEmpty()) {
					collectActiveRewardIds(update.mActiveGoals);
				}
				if (update.relatedGoals != null && !update.relatedGoals.isEmpty()) {
					collectRelatedRewardIds(update.relatedGoals);
				}
				if (guildUpdate != null) {
					if (guildUpdate.mIsNewGoalUnlocked != null && guildUpdate.mIsNewGoalUnlocked
							&& guildUpdate.mNewGoals != null) {
						collectNewGoalRewardIds(guildUpdate.mNewGoals);
					}
					if (guildUpdate.mActiveGoals != null && !guildUpdate.mActiveGoals.isEmpty()) {
						collectActiveRewardIds(guildUpdate.mActiveGoals);
					}
					if (guildUpdate.relatedGoals != null && !guildUpdate.relatedGoals.isEmpty()) {
						collectRelatedRewardIds(guildUpdate.relatedGoals);
					}
				}

				// One query serves individual and guild goals together, which is why both collect
				// passes come first.
				localItems = RPGPlusApplication.getCustomDatabaseTable().getItemListByIdsInString(db, itemIdStrings);

				localJobs = RPGPlusApplication.getCustomDatabaseTable().getJobByJobGroups(db, jobGroupIdStrings);

				if (update.mIsNewGoalUnlocked != null && update.mIsNewGoalUnlocked && update.mNewGoals != null) {
					addNewGoals(db, update.mNewGoals);
				}
				if (update.mActiveGoals != null && !update.mActiveGoals.isEmpty()) {
					updateActiveGoals(db, update.mActiveGoals);
				}
				if (update.relatedGoals != null && !update.relatedGoals.isEmpty()) {
					updateRelatedGoals(db, update.relatedGoals);
				}
				// Always run for individual goals, even with a null list, so the replace-or-append
				// rule applies on every reply.
				updateCompletedGoals(db, update.mCompletedGoals, "individual");
				if (guildUpdate != null) {
					if (guildUpdate.mIsNewGoalUnlocked != null && guildUpdate.mIsNewGoalUnlocked
							&& guildUpdate.mNewGoals != null) {
						addNewGoals(db, guildUpdate.mNewGoals);
					}
					if (guildUpdate.mActiveGoals != null && !guildUpdate.mActiveGoals.isEmpty()) {
						updateActiveGoals(db, guildUpdate.mActiveGoals);
					}
					if (guildUpdate.relatedGoals != null && !guildUpdate.relatedGoals.isEmpty()) {
						updateRelatedGoals(db, guildUpdate.relatedGoals);
					}
					updateCompletedGoals(db, guildUpdate.mCompletedGoals, "guild");
				}

				// Sync the epic raid boss

				GameState gameState = GameState.getInstance();
				EpicBoss mEpicBoss = metadata.mEpicBoss;
				// Only a positive boss id turns the epic boss on; otherwise its state is left as
				// it was.
				if (mEpicBoss != null && mEpicBoss.mId > 0) {
					gameState.raidBossActive = true;

					gameState.updateEpicBoss(mEpicBoss);
				}

				GameState state = GameState.getInstance();

				// The VIP bonus tables are built only when vipBonusDefinitions is empty. After that
				// the cached definitions are reused.
				boolean cacheItems = state.vipBonusDefinitions.size() > 0 ? true : false;
				if (!cacheItems) {
					List<String> vipBonusTypeStrings = new ArrayList<String>();
					List<String> vipBonusItemStrings = new ArrayList<String>();
					List<String> bonusTypeStrings = new ArrayList<String>();
					List<String> bonusGroupStrings = new ArrayList<String>();

					// Chain of lookups: VIP bonuses give item and type ids, items give carriers,
					// carriers give bonus groups, and groups give bonus types. Each step needs the
					// previous step's ids.
					List<VipBonus> vipBonuses = RPGPlusApplication.getCustomDatabaseTable().getVipBonuses(db);

					for (VipBonus bonus : vipBonuses) {
						vipBonusTypeStrings.add("" + bonus.typeId);
						vipBonusItemStrings.add("" + bonus.itemId);
					}

					List<Item> requestedItems = RPGPlusApplication.getCustomDatabaseTable().getItemListByIdsInString(
																db, vipBonusItemStrings);

					List<VipBonusType> vipBonusTypes = RPGPlusApplication.getCustomDatabaseTable().getVipBonuses(db,
																vipBonusTypeStrings);

					List<BonusCarrier> bonusCarriers = RPGPlusApplication.getCustomDatabaseTable().getBonusCarriers(db,
																vipBonusItemStrings);

					for (BonusCarrier carrier : bonusCarriers) {
						bonusGroupStrings.add("" + carrier.mBonusGroupId);
					}
					List<BonusGroup> bonusGroups = RPGPlusApplication.getCustomDatabaseTable().getBonusGroups(db,
																bonusGroupStrings);

					for (BonusGroup group : bonusGroups) {
						bonusTypeStrings.add("" + group.mBonusTypeId);
					}

					List<BonusType> bonusTypes = RPGPlusApplication.getCustomDatabaseTable().getBonusTypes(db,
																bonusTypeStrings);

					BonusTables tables = new BonusTables();

					tables.items = requestedItems;
					tables.bonusCarriers = bonusCarriers;
					tables.bonusGroups = bonusGroups;
					tables.bonusTypes = bonusTypes;
					tables.vipBonusTypes = vipBonusTypes;

					for (VipBonus vipBonus : vipBonuses) {
						// One definition per VIP bonus, keyed by the bonus id and built from the
						// tables' matches for its item and type.
						BonusGroup carrierBonusGroup = tables.getBonusGroupForCarrier(vipBonus.itemId);

						VipBonusDefinition newBonusDefinition = new VipBonusDefinition(vipBonus,
								tables.getVipBonusTypeById(vipBonus.typeId), carrierBonusGroup,
								tables.getBonusTypeById(carrierBonusGroup.mBonusTypeId),
								tables.getItemById(vipBonus.itemId));
						state.vipBonusDefinitions.put(vipBonus.id, newBonusDefinition);
					}
				}

				// Same map object as the cache, not a copy.
				Map<Integer, VipBonusDefinition> uncollectedItems = state.vipBonusDefinitions;

				if (metadata.mVipInfo != null) {
					boolean doBadgeFlash = false;
					if (gameState.inventoryState != null) {
						// Compared before inventoryState is replaced. For example, 120 points
						// before and 150 in the reply makes the badge flash.
						if (metadata.mVipInfo.points > gameState.inventoryState.points) {
							doBadgeFlash = true;
						}
					}
					gameState.inventoryState = metadata.mVipInfo.attachDefinitions(uncollectedItems);

					RPGCocos2dxActivity.notifyNativeEventObserver("VipCocosOnMetaDataUpdate", null);

					if (doBadgeFlash) {
						ObserverRegistry.mVipObservable.setChanged();
						ObserverRegistry.mVipObservable.notifyObservers();
					}
				}
				// Turned false when the player hash check fails. That skips the player update and
				// the raid boss step, but not command matching.
				boolean shouldContinue = true;
				if (metadata.mRaidBossEventPlayer != null) {
					RaidBossManager.getInstance().updatePlayer(metadata.mRaidBossEventPlayer);
				}

				// Validate the player data against the hash sent by the server
				String localMD5 = "";
				String remoteMD5 = metadata.mPlayerHash;
				Player player = metadata.mPlayer;

				// Hashes a fixed prefix followed by the player fields joined by commas in this
				// exact order. Booleans are written as 1 or 0, missing times as "null", and other
				// times through the store's formatter. The result is compared with the hash sent
				// in the metadata, so any change in order or formatting fails validation.
				localMD5 = HashUtils.md5(
						"some-" + "salt-" + "7171717171717171-" + "abcde" + "," + player.mMaxEnergy
								+ "," + player.mLastUpdateEnergyValue + "," + player.mRawLastUpdateEnergyTime + ","
								+ player.mMaxStamina + "," + player.mLastUpdateStaminaValue + ","
								+ player.mRawLastUpdateStaminaTime + "," + player.mMoney + "," + player.mRespect + ","
								+ player.mGold + "," + player.mBankBalance + "," + player.mSkillPoints + ","
								+ player.mLevel + "," + player.mAttack + "," + player.mDefense + ","
								+ (player.mIsTutorialComplete ? "1" : "0") + "," + (player.mIsBanned ? "1" : "0") + ","
								+ (player.mIsTestAccount ? "1" : "0") + "," + player.mWidthExpansionLevel + ","
								+ player.mLengthExpansionLevel + "," + player.mExpansionDirection + ","
								+ (player.mExpansionTimeStarted == null ? "null" : Game.getStore().formatTime(player.mExpansionTimeStarted)) + ","
								+ player.mClanSize + ","
								+ (player.mLastGameLoadTime == null ? "null" : Game.getStore().formatTime(player.mLastGameLoadTime)) + ","
								+ player.mServerSequenceNum + ","
								+ player.mPlayerID + "," +
								player.mMaxHealth);

				if (!localMD5.equals(remoteMD5)) {
					Logger3.logError("", "ERROR: Validation failure for player md5; " + remoteMD5
							+ " != " + localMD5);
					shouldContinue = false;
				}

				// Setting the answer's player and taking back the pending changes it answers are one step
				// under the player's lock, which its getters take too, so no reader counts a change twice.
				synchronized (gameState.player) {
					if (shouldContinue) {
						PlayerStats playerStats = gameState.player;
						// Loads level data from the player's level up to five levels above it.
						playerStats.loadLevels(RPGPlusApplication.getCustomDatabaseTable().getLevels(
								db, metadata.mPlayer.mLevel, metadata.mPlayer.mLevel + 5));

						// Missing bonus maps become empty maps, so earlier bonuses are cleared
						// rather than kept.
						playerStats.setItemBonuses(metadata.mPlayerBonuses == null ? new HashMap()
								: metadata.mPlayerBonuses);
						playerStats.setHeroBonuses(metadata.mPlayerPermanentBonuses == null ? new HashMap()
								: metadata.mPlayerPermanentBonuses);
						playerStats.setClanBonuses(metadata.mPlayerTemporaryBonuses == null ? new HashMap()
								: metadata.mPlayerTemporaryBonuses);

						playerStats.setPlayer(metadata.mPlayer, characterBuffsForClass);

						// Fetch the Local Item from db
						Map<Integer, Integer> items = metadata.mPlayerItems;
						// Sets the owned quantity for each item id that resolves to a local item;
						// unknown ids are skipped.
						if ((items != null) && (!items.isEmpty())) {
							Set<Integer> keys = items.keySet();
							for (Integer i : keys) {
								if (i != null) {
									RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, i.intValue());
									if (item != null) {
										playerStats.setItemQuantity(item, (long) items.get(i).intValue());
									}
								}
							}
						}
						Map<Integer, Integer> equipItems = metadata.mPlayerEquipItems;
						if ((equipItems != null) && (!equipItems.isEmpty())) {
							Set<Integer> keys = equipItems.keySet();
							for (Integer i : keys) {
								if (i != null) {
									RewardItem item = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(db, i.intValue());
									if (item != null) {
										playerStats.setItemCount(item, equipItems.get(i).intValue());
									}
								}
							}
						}

						if (metadata.playerResources != null) {
							PlayerResources tempResources = metadata.playerResources;

							// get the current values
							long health = playerStats.healthRegen.getCurrentHealth();
							long mana = playerStats.bossHealth.getCurrentHealth();
							long energy = playerStats.energyHealth.getCurrentHealth();
							long stamina = playerStats.staminaHealth.getCurrentHealth();

							playerStats.healthRegen.setPlayerResources(tempResources);
							playerStats.bossHealth.setPlayerResources(tempResources);
							playerStats.energyHealth.setPlayerResources(tempResources);
							playerStats.staminaHealth.setPlayerResources(tempResources);

							// get the new values
							long currenthealth = playerStats.healthRegen.getCurrentHealth();
							long currentmana = playerStats.bossHealth.getCurrentHealth();
							long currentenergy = playerStats.energyHealth.getCurrentHealth();
							long currentstamina = playerStats.staminaHealth.getCurrentHealth();

							if (mana != currentmana || energy != currentenergy || health != currenthealth
									|| stamina != currentstamina) {
								Intent intent = new Intent("gree.filterstring.playerhealth");
								LocalBroadcastManager.getInstance(RPGPlusApplication.getAppContext()).sendBroadcast(intent);
							}

						}
					}
					PlayerStats playerStats = GameState.getInstance().player;
					// Process the commands that were responded to
					for (CommandResponse curResponse : this.response.mServerResultList) {
						int responseSeq = curResponse.mSequenceNumber;
						synchronized (commandQueue) {
							int count = 0;
							while (commandQueue.size() > count) {
								Command curCommand = commandQueue.get(count);

								// This branch checks only the response's service and method, not
								// the command's. If the response number is 17, the counter becomes
								// 18.
								if (curCommand.mSequenceNumber == 0
										&& curResponse.mMethod.equals("load")
										&& curResponse.mService.equals("start.game")) {
									sequenceNumber = responseSeq + 1;
									commandQueue.removeElement(curCommand);

									sentCommands.add(curCommand);
									sentResponses.add(curResponse);

									playerStats.removeChanges(curCommand.mPlayerDelta);
									break;
								} else if (curCommand.mSequenceNumber < responseSeq
										&& (ServerSyncManager.this.useLegacyRequest || ServerSyncManager.this
												.useAltRequest)) {
									// In legacy or alt mode, older commands are dropped and their
									// changes undone, but they are not recorded, so they get no
									// callback.
									commandQueue.removeElement(curCommand);

									playerStats.removeChanges(curCommand.mPlayerDelta);

								} else if (curCommand.mSequenceNumber == responseSeq
										&& curCommand.mMethodName.equals(curResponse.mMethod)
										&& curCommand.mServiceName.equals(curResponse.mService)) {
									commandQueue.removeElement(curCommand);

									sentCommands.add(curCommand);
									sentResponses.add(curResponse);

									playerStats.removeChanges(curCommand.mPlayerDelta);
									break;
								} else if (curCommand.mSequenceNumber == responseSeq) {
									commandQueue.removeElement(curCommand);
									playerStats.removeChanges(curCommand.mPlayerDelta);
								} else {
									// Command was not sent this time. It keeps its place in the
									// queue and the scan goes on past it; count is the number of
									// such commands ahead of the next one looked at.
									count++;
								}
							}
						}
					}
				}

				// store the player generator time sent by the server
				if (metadata.playerGenerator != null) {
					long time = metadata.playerGenerator.longValue();
					GameState.getInstance().giftManager.seed = time;
				}

				// Persist the changed queue
				synchronized (commandQueue) {
					persistCommandQueue();
					int queueSize = commandQueue.size();
				}

				// Raid boss data is applied only when the player hash matched and a token pool was
				// sent.
				if (shouldContinue && metadata.raidBossTokenPool != null) {
					RaidBossUpdater raidBossUpdater = new RaidBossUpdater();
					raidBossUpdater.applyTokenPool(metadata.raidBossTokenPool);
					if (raidBossUpdater != null && metadata.mRaidBossUpdate != null
							&& RaidBossManager.getInstance() != null) {

						try {
							raidBossUpdater.applyUpdate(metadata.mRaidBossUpdate);
						} catch (NullPointerException e) {
							// an incomplete raid boss update is skipped
						}
					}
				}

			} catch (SQLiteDiskIOException e) {
				databaseError = true;
			} catch (SQLiteDatabaseCorruptException e) {
				databaseError = true;
			}
		}

		final class RaidBossUpdater {
			public void applyTokenPool(RaidBossTokenPool tokenPool) {
				RaidBossManager manager = RaidBossManager.getInstance();
				// The server's pool replaces the victory counts completely instead of being merged
				// into them.
				manager.victoryCounts.clear();
				manager.victoryCounts.putAll(tokenPool.randomNumbers);

				if (!manager.victoryIds.isEmpty()) {
					// drop the tokens of victories that are already known
					for (String token : manager.victoryCounts.keySet()) {
						if (manager.victoryIds.contains(token)) {
							manager.victoryCounts.remove(token);
						}
					}
					Set<String> tokenSet = manager.victoryCounts.keySet();

					// remove the victoryIds that have no token left
					for (String victoryId : manager.victoryIds) {
						if (!tokenSet.contains(victoryId)) {
							manager.victoryIds.remove(victoryId);
						}
					}
				}
			}

			/**
			 * Replaces the raid boss manager's active fights, fight players, bosses and guild
			 * details with whichever lists the update carries. It warns about a new fight and, for
			 * a player in a guild, rebuilds completed-fight results and the unread count.
			 */
			public void applyUpdate(RaidBossUpdate bossUpdate) {
				{
					if (bossUpdate.mRaidBossActiveFights != null) {
						List<RaidBossActiveFight> list = bossUpdate.mRaidBossActiveFights;

						RaidBoss warningBoss = null;
						RaidBossManager manager = RaidBossManager.getInstance();
						List<ActiveFightEntry> listCopy = new ArrayList<ActiveFightEntry>();
						List entries = manager.activeFightList;
						for (RaidBossActiveFight fight : list) {
							// Fights whose boss is not known to the manager are left out of the
							// list.
							RaidBoss b = manager.getBossById(fight.bossId);
							if (b == null) {
								continue;
							}
							ActiveFightEntry entry = new ActiveFightEntry(b, fight);
							// warn about the highest level boss among the new fights
							if (!entries.contains(entry) && (warningBoss == null || warningBoss.mLevel < entry.boss.mLevel)) {
								warningBoss = entry.boss;
							}
							listCopy.add(entry);
						}
						Collections.sort(listCopy);

						manager.activeFightList.clear();
						manager.activeFightList.addAll(listCopy);

						Collections.sort(manager.activeFightList);

						if (warningBoss != null) {
							RaidBossWarningReceiver.sendWarningBroadcast(RPGPlusApplication.getAppContext(),
									warningBoss.mBossId);
						}
						manager.changeNotifier.markChanged();
						// Observers are notified even when there is no warning boss, and then
						// receive null.
						manager.changeNotifier.notifyObservers(warningBoss);
						entries = null;
						listCopy = null;
						list = null;
					}
				}
				if (bossUpdate.mRaidBossFightPlayers != null) {
					List<RaidBossFightPlayer> list = bossUpdate.mRaidBossFightPlayers;
					RaidBossManager manager = RaidBossManager.getInstance();
					manager.fightPlayers.clear();
					manager.fightPlayers.addAll(list);
					list = null;
				}
				if (bossUpdate.mRaidBossActiveBosses != null) {
					List<RaidBoss> list = bossUpdate.mRaidBossActiveBosses;
					RaidBossManager manager = RaidBossManager.getInstance();
					manager.bosses.clear();
					manager.bosses.addAll(list);
					list = null;
				}
				if (bossUpdate.mRaidBossGuildDetails != null) {
					RaidBossGuildDetails details = bossUpdate.mRaidBossGuildDetails;
					RaidBossManager manager = RaidBossManager.getInstance();
					manager.guildDetails = details;
					details = null;
					manager = null;
				}
				if (GameState.getInstance().getGuildDetails() != null) {
					NullKeyMap<String, String> shownVictories = RaidBossManager.getVictoriesShown();
					RaidBossManager manager = RaidBossManager.getInstance();
					RaidBossManager.NotifyingList fights = new RaidBossManager.NotifyingList<>(manager.completedFightList);
					Date date = RaidBossManager.getInstance().unreadVictoriesDate;
					int count = 0;
					for (int i = 0; i < bossUpdate.mRaidBossCompletedFights.size(); i++) {
						RaidBossCompletedFight f = bossUpdate.mRaidBossCompletedFights.get(i);
						String fightKey = Integer.toString(f.fightId);
						// Shown victories are stored as "eventId,guildId". The break ends the
						// whole loop, so fights after a victory already shown for this event and
						// guild are not processed or counted.
						if (shownVictories.containsKey(fightKey)) {
							String[] pieces = shownVictories.get(fightKey).split(",");
							int eventId = NumberParser.parseIntOrDefault(pieces[0], 0);
							String guildId = pieces[1];
							if (RaidBossManager.getInstance().currentEvent != null
									&& RaidBossManager.getInstance().currentEvent.mEventId == eventId
									&& GameState.getInstance().getGuildDetails().mSummary.mGuildId
															.equals(guildId)) {
								// this victory was already shown
								break;
							}
						}
						RaidBossFightPlayer details = null;
						for (RaidBossFightPlayer check : bossUpdate.mRaidBossFightPlayers) {
							if (f.fightId == check.mFightId) {
								if (check.mPlayerId.equals(GameState.getInstance().player.player.mPlayerID)) {
									details = check;
									break;
								}
							}
						}
						// Adds a result only when no result with this fight id exists yet, so
						// repeated updates do not add it twice.
						boolean flag = true;
						for (FightResult result : RaidBossManager.getInstance().fightResults) {
							if (result.completedFight.fightId == f.fightId) {
								flag = false;
								break;
							}
						}
						if (flag) {
							RaidBossManager.getInstance().fightResults.add(new FightResult(f, details));
						}
						flag = true;
						for (Object entry : fights) {
							if (((CompletedFightEntry) entry).completedFight.fightId == f.fightId) {
								flag = false;
								break;
							}
						}
						if (flag) {
							details = null;
							for (RaidBossFightPlayer check : bossUpdate.mRaidBossFightPlayers) {
								if (f.fightId == check.mFightId) {
									if (check.mPlayerId.equals(GameState.getInstance().player.player.mPlayerID)) {
										details = check;
										break;
									}
								}
							}
							// The completed list gets an entry with null details only when the
							// current player has no fight-player record for it.
							if (details == null) {
								fights.add(new CompletedFightEntry(f, null));
							}
						}
						// Fights that ended after the unread date count as unread; the total
						// replaces fightCount.
						if (f.endTime.after(date)) {
							// this is a fight we haven't seen yet, increment unread count
							count++;
						}
					}
					RaidBossManager raidBossManager = RaidBossManager.getInstance();
					raidBossManager.fightCount = count;

					RaidBossVictoriesReceiver.sendVictoryBroadcast(RPGPlusApplication.getAppContext());
					shownVictories = null;
					raidBossManager = null;
					fights = null;
				}
			}
		}

		@Override
		protected final void onPostExecute() {
			super.onPostExecute();

			for (int i = 0; i < sentCommands.size(); i++) {
				Command cmd = sentCommands.get(i);
				CommandResponse resp = sentResponses.get(i);

				// A login result is only accepted for the start.game load command
				if (!(resp.mReturnValue instanceof LoginResult)
						|| (cmd.mMethodName.equals("load") && cmd.mServiceName.equals("start.game"))) {
					cmd.responseHasArrived(resp.mCommandStatus, null, resp, databaseError);
				} else {
					WaitProgressDialog.hideDialog();
					return;
				}
			}

			// keep flushing unless the user is logged out.
			if (!ServerErrorState.ERROR_LOGGED_OUT.equals(ServerErrorState.getErrorCode())) {
				flushPendingCommands();
			}
		}
	}
}
