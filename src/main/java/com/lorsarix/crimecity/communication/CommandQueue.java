package com.lorsarix.crimecity.communication;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.dd.plist.Base64;
import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.config.SharedPrefsConfig;
import com.lorsarix.crimecity.datamodel.CCGoal;
import com.lorsarix.crimecity.datamodel.CCGoalSetUpdate;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.datamodel.communication.CCMetadata;
import com.lorsarix.crimecity.datamodel.communication.CCServerResponse;
import com.lorsarix.crimecity.datamodel.communication.CommandErrorInfo;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.services.data.PlayerMd5Generator;
import com.lorsarix.crimecity.util.Md5Generator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Provides a queue of commands. Provides methods for modifying the queue with outside commands and processing some or all of the members of the queue.
 */
public class CommandQueue {

	/**
	 * Single shared queue; every caller goes through getInstance(), so the queue and its sequence
	 * counter stay process-wide.
	 */
	private static final CommandQueue sInstance = new CommandQueue();

	/**
	 * Once this many commands are queued, the next add dispatches the batch even for asynchronous
	 * commands.
	 */
	private static final int DEFAULT_NUM_COMMANDS_TO_TRIGGER_SEND = 25;

	private Vector<CCCommand> mCommandQueue = new Vector<CCCommand>();
	private Vector<CCCommand> mPersistedQueue = new Vector<CCCommand>();
	private boolean mIsRequestActive = false;

	private int mLastProcessedSequenceNumber = 0;
	private int mNumCommandsToTriggerSendThreshold = DEFAULT_NUM_COMMANDS_TO_TRIGGER_SEND;
	private boolean mForceSynchronous = CrimeCityApplication.getContext().getResources().getBoolean(R.bool.FORCE_SYNCHRONOUS);
	/**
	 * An add also dispatches once this long has passed since the last dispatch, so a small
	 * asynchronous batch does not wait for the size threshold forever.
	 */
	private long mCommandQueueFlushTimeout = 25000; // 25 seconds
	private long mTimeLastCommandDispatched = 0;
	private boolean mSyncCommandWhileInFlight = false;	// indicates that a sync command occurred while a command dispatch was in progress
	private boolean mIsInitialized = false;

	private CCCommandDispatcher mAsyncDispatcher;

	private String mLastCommandBatchStatus;
	private boolean mIsErrorCondition;

	private CommandQueue() {
	}

	public static CommandQueue getInstance() {
		return sInstance;
	}

	/**
	 * Loads the stored queue back into mPersistedQueue only if its stored signature matches; a
	 * mismatch, a non-Vector value or a failed cast clears the stored queue instead.
	 */
	private void restorePersistedCommands() {
		if (CrimeCityApplication.getContext().getResources().getBoolean(R.bool.PERSIST_COMMANDS)) { // restore from player prefs
			String persistedQueueString = null;
			persistedQueueString = Game.preferences().getString("persistedCommandQueue", null);
			if (persistedQueueString != null) {
				// The salt and udid must be built exactly as in persistCommands, or every stored
				// queue fails the signature check and is dropped.
				String playerMd5Salt = generatePersistedCmdSalt() + Game.udid();
				String persistedQueueMd5 = Md5Generator.generateMd5(persistedQueueString + playerMd5Salt);
				String persistedQueueCompareMd5 = Game.preferences().getString("persistedQueueSignature", "");

				if (!persistedQueueMd5.equals(persistedQueueCompareMd5)) {
					Game.preferences().startEdit().putString("persistedCommandQueue", null).commit();
				} else {
					// A queue that cannot be decoded counts as none (null), which clears the stored
					// queue.
					Object rehydratedObject;
					try {
						rehydratedObject = Base64.decodeToObject(persistedQueueString);
					} catch (IOException | ClassNotFoundException e) {
						rehydratedObject = null;
					}

					if (rehydratedObject instanceof Vector<?>) {
						try {
							@SuppressWarnings("unchecked")
							Vector<CCCommand> persistedQueue = (Vector<CCCommand>) rehydratedObject;
							synchronized (mCommandQueue) {
								// Restored commands go to mPersistedQueue rather than
								// mCommandQueue, so they are appended after live commands in
								// prepareCommandsForDispatch.
								mPersistedQueue.addAll(persistedQueue);
							}
						} catch (ClassCastException ex) {
							Game.preferences().startEdit().putString("persistedCommandQueue", null).commit();
						}
					} else {
						Game.preferences().startEdit().putString("persistedCommandQueue", null).commit();
					}
				}
			}
		}
	}

	/**
	 * Sends a CCCommand object
	 * @param command The CCCommand object encapsulating the request
	 */
	public void sendCommandWithCommandArray(CCCommand command) {
		// After an MD5 failure every new command fails at once with an error callback and is never
		// queued.
		if (CCGameInformation.getInstance().isMD5FailureSet()) {
			command.responseHasArrived("ERROR", "MD5 Error", null);
		} else {

			synchronized (mCommandQueue) {
				// The command takes the current counter value; the counter only advances after
				// startup, so pre-startup commands never consume a number.
				command.mSequenceNumber = mLastProcessedSequenceNumber;

				if (CCCommandDispatcher.sIsStartupComplete) {
					mLastProcessedSequenceNumber += 1;
					mCommandQueue.add(command);
					persistCommands();
				} else {
					// Special case, we need to make sure that start.game actually goes through. Remove any other commands, prepend it to the queue, and
					// then restore what's in the queue from the persisted queue.

					// Clear commandQueue, since its commands are not necessary and/or invalid without a completed start game command.

					dumpCommandQueue();
					// Sequence number 0 marks the startup command; persistCommands skips it and
					// processResponses matches it by method and service.
					command.mSequenceNumber = 0;
					mCommandQueue.add(0, command); // place the command at the beginning of the queue
					restorePersistedCommands();
				}

				if (!getCommandRequestActiveStatus()) {
					// Example: last dispatch at 10000 ms, now 40000 ms, timeout 25000 ms gives
					// 30000 > 25000, so the batch is flushed.
					boolean flushTimedOut = !(Game.time().inMillis() - mTimeLastCommandDispatched <= mCommandQueueFlushTimeout);
					if (command.mIsSynchronous || mCommandQueue.size() >= mNumCommandsToTriggerSendThreshold || mForceSynchronous || flushTimedOut) {
						dispatchCommand();
					}
				}

				else {

					// a command request is already active so just flag the sync command occurred if this a sync command
					if (command.mIsSynchronous)
						setSyncCommandWhileInFlight(true);
				}

			}
		}
	}

	/**
	 * Returns an array of the CCCommand objects ready to be used for a command dispatch
	 * @return Array of the CCCommand objects queued up to be dispatched
	 */
	public CCCommand[] prepareCommandsForDispatch() {
		Vector<CCCommand> commandList = new Vector<CCCommand>();

		synchronized (mCommandQueue) {
			commandList.addAll(mCommandQueue);

			if (mPersistedQueue != null && mPersistedQueue.size() > 0) {
				commandList.addAll(mPersistedQueue);
				for (CCCommand command : mPersistedQueue) {
				}

				mPersistedQueue.clear();
			}
		}

		CCCommand[] commandArray = new CCCommand[commandList.size()];
		commandList.toArray(commandArray);

		commandList.clear();

		return commandArray;
	}

	/**
	 * Dispatches the CCCommand objects that have been queued up up to be dispatched
	 */
	@SuppressLint("NewApi")
	public void dispatchCommand() {
		setCommandRequestActiveStatus(true);
		mTimeLastCommandDispatched = Game.time().inMillis();
		mAsyncDispatcher = new CCCommandDispatcher();
		// Above API 11 the thread pool executor is chosen explicitly so this task can run in
		// parallel with other AsyncTasks.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			mAsyncDispatcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mAsyncDispatcher.execute();
		}
	}

	/**
	 * Delegate notification that the CCCommand object has finished loading and a CCServerResponse object has arrived for it
	 * @param serverResponse The requested CCServerResponse object
	 */
	public void remotingCallDidFinishLoading(CCServerResponse serverResponse) {
		// Error state is recomputed for each batch; player, goal and response handling only runs
		// when no error was found and the metadata holds a player.
		mIsErrorCondition = false;
		mLastCommandBatchStatus = serverResponse.mStatus;
		mIsErrorCondition = checkForServerResponseErrors(serverResponse);

		// if an error has occurred, do not continue processing
		if (!mIsErrorCondition) {
			CCMetadata metaData = serverResponse.mMetaData;
			if (metaData != null && metaData.mPlayer != null) {
				CCGoalSetUpdate goalUpdate = metaData.mGoalUpdate;
				if (goalUpdate != null) {
					processMetadata(metaData);
				}
				processResponses(serverResponse.mServerResultList);
			}
		}
	}

	/**
	 * Checks run in order and the first match wins; a non-empty message outranks any status, and a
	 * null response is only recorded as an error.
	 */
	private boolean checkForServerResponseErrors(CCServerResponse serverResponse) {
		if (serverResponse == null) {
			CommandErrorInfo.setUnknownError("serverResponse is null");
		}

		else if (!"".equals(serverResponse.mMessage)) {
			CommandErrorInfo.setServerSideError(serverResponse.mMessage);
		}

		else if ("MD5_FAILED".equals(serverResponse.mStatus)) {
			dumpPersistedCommandQueue();
			CCGameInformation.getInstance().setMD5Failure();
			CommandErrorInfo.setMD5Error();
		}

		else if ("INVALID_SEQUENCE_NUM".equals(serverResponse.mStatus)
				|| "SEQUENCE_NUM_TOO_HIGH".equals(serverResponse.mStatus)
				|| "SEQUENCE_NUM_TOO_LOW".equals(serverResponse.mStatus)) {
			// Stored commands carry stale numbers, so they are dropped before renumbering from the
			// server's value.
			dumpPersistedCommandQueue();
			CommandErrorInfo.setInvalidSequenceNumberError();

			// update the last processed sequence number from the server's player, if it sent one
			if (serverResponse.mMetaData != null && serverResponse.mMetaData.mPlayer != null) {
				int potentialSequenceNumber = serverResponse.mMetaData.mPlayer.mServerSequenceNum;
				if (potentialSequenceNumber > 0) {
					mLastProcessedSequenceNumber = potentialSequenceNumber;
					synchronized (mCommandQueue) {
						int newSequence = mLastProcessedSequenceNumber;
						for (CCCommand cmd : mCommandQueue) {
							// Command 0, the startup command, keeps its number; others are
							// renumbered in queue order, e.g. server 40 gives 40, 41, 42.
							if (cmd.mSequenceNumber != 0) {
								cmd.mSequenceNumber = newSequence;
								newSequence ++;
							}
						}
						mLastProcessedSequenceNumber = newSequence;
					}
				}
			}
		} else if ("REDIRECT_USER".equals(serverResponse.mStatus)) {
			// redirects are not treated as errors
		}

		else if ("SESSION_INVALID".equals(serverResponse.mStatus)) {
			CommandErrorInfo.setInvalidSessionIdError();
		}

		else if ("GAME_DOWN".equals(serverResponse.mStatus)) {
			CommandErrorInfo.setGameDownError();
			CCGameInformation.getInstance().setGameDown(true);
		}

		else if ("BANNED".equals(serverResponse.mStatus) || "BANNED".equals(serverResponse.mAuthStatus)) {
			CommandErrorInfo.setUserBannedError();
			CCGameInformation.getInstance().mIsBanned = true;
		}
		else if (!"OK".equals(serverResponse.mStatus)) {
			CommandErrorInfo.setServerSideError(null);
		}
		else if(!serverResponse.mAuthStatus.equals("")) {
			CommandErrorInfo.setServerSideError(null);
		}

		if (CommandErrorInfo.isErrorCondition()) {
			// Any error fails the queued synchronous commands up to the current counter.
			onCommandError(mLastProcessedSequenceNumber);
		}

		return CommandErrorInfo.isErrorCondition();
	}

	private void processMetadata(CCMetadata metaData) {
		boolean isMd5Match = PlayerMd5Generator.doesPlayerMD5Match(metaData.mPlayerHash, metaData.mPlayer);

		if (isMd5Match) {
			// if the MD5s matched, it's safe to use the server's player object to update ours
			CCGameInformation.getInstance().mActivePlayer.updateFromPlayer(metaData.mPlayer);
		} else {
			Logger.logError("ERROR: Validation failure for player md5");
		}

		// we can still apply goals even if our player objects are out of sync
		CCGoalSetUpdate goalsUpdate = metaData.mGoalUpdate;
		CCGoal.updateGoalsFromGoalSetUpdate(goalsUpdate);
		
		// Item quantities are applied only for ids present in game data; unknown ids are skipped.
		HashMap<Integer, Integer> playerItems = metaData.mPlayerItems;
		//only update if there is something to update
		if (playerItems != null && !playerItems.isEmpty()) {
			CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
			for (Integer itemId : playerItems.keySet()) {
				if (itemId != null) {
					Item item = Game.data().get(Item.class, itemId.intValue());
					if (item != null) {
						player.setPlayerItemQty(item, playerItems.get(itemId).intValue());
					}
				}
			}

			player.updateFromPlayer(player);
		}
	}

	public synchronized boolean getCommandRequestActiveStatus() {
		return mIsRequestActive;
	}

	public synchronized void setCommandRequestActiveStatus(boolean activeStatus) {
		mIsRequestActive = activeStatus;
	}

	/**
	 * Matches responses to queued commands in order. Each matched or skipped command has its local
	 * player delta subtracted; callbacks run only after the queue is renumbered and persisted.
	 */
	private void processResponses(ArrayList<CCCommandResponse> commandResponseList) {
		CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;

		int maxReturnedSequenceNumber = -1;

		List<CCCommand> requestProcessList = new ArrayList<CCCommand>();
		List<CCCommandResponse> responseProcessList = new ArrayList<CCCommandResponse>();

		for (CCCommandResponse serverResult : commandResponseList) {
			int sequenceNumber = serverResult.mSequenceNumber;

			if (maxReturnedSequenceNumber < sequenceNumber) {
				maxReturnedSequenceNumber = sequenceNumber;
			}

			while (mCommandQueue.size() > 0) {

				CCCommand command = mCommandQueue.firstElement();
				// for server command queue manipulation
				synchronized (mCommandQueue) {
					// we store requests in order to match the server response with our cached request
					// we delay final callbacks until all processing has finished
					if (command.mSequenceNumber == 0 && serverResult.mMethod.equals("load") && serverResult.mService.equals("start.game")) {
						mCommandQueue.removeElement(command);
						requestProcessList.add(command);
						responseProcessList.add(serverResult);
						activePlayer.subtractLocalPlayerChanges(command.mPlayerDelta);
						break;
					} else if (command.mSequenceNumber < sequenceNumber && CCCommandDispatcher.sIsStartupComplete) {
						// first case: our cached command hasn't been processed by the server, but the server has already handled our next command
						// this happens if we are past our initial init commands, we send a batch, and the batch fails to hit the server.  Then we send another
						// batch which the server processes and responds too
						mCommandQueue.removeElement(command);
						activePlayer.subtractLocalPlayerChanges(command.mPlayerDelta);
					} else if (command.mSequenceNumber == sequenceNumber && command.mMethodName.equals(serverResult.mMethod)
					// server has responded to the current command in our queue
							&& command.mServiceName.equals(serverResult.mService)) { // the sequence number lines up and method/service also matches
						mCommandQueue.removeElement(command);
						requestProcessList.add(command);
						responseProcessList.add(serverResult);
						activePlayer.subtractLocalPlayerChanges(command.mPlayerDelta);
						break;
					} else if (command.mSequenceNumber == sequenceNumber) { // sequence number lines up but the method/service does not
						mCommandQueue.removeElement(command);
						activePlayer.subtractLocalPlayerChanges(command.mPlayerDelta);
					} else {
						break;
					}
				}
			}
		}

		synchronized (mCommandQueue) {
			// bump mLastProcessedSequenceNumber to the max serverResult.mSequenceNumber + 1
			// and renumber the remaining commands from there
			tryToUpdateCommandMatchingSequenceNumber(maxReturnedSequenceNumber + 1);

			persistCommands();
		}

		// send the final callbacks to our requests
		for (int i = 0; i < requestProcessList.size(); i++) {
			CCCommand request = requestProcessList.get(i);
			CCCommandResponse response = responseProcessList.get(i);

			request.responseHasArrived(response.mCommandStatus, null, response);
		}
	}

	/**
	 * Removes synchronous commands numbered at or below the given value, subtracts their local
	 * deltas, persists the queue, then sends their error callbacks outside the lock.
	 */
	public void onCommandError(Integer maxSequenceNumberSent) {
		mIsErrorCondition = true;

		List<CCCommand> commandRemovalList = new ArrayList<CCCommand>();

		synchronized (mCommandQueue) {
			for (CCCommand command : mCommandQueue) {
				if (command.mSequenceNumber <= maxSequenceNumberSent && command.mIsSynchronous) {
					CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
					activePlayer.subtractLocalPlayerChanges(command.mPlayerDelta);

					commandRemovalList.add(command);
				}
			}

			mCommandQueue.removeAll(commandRemovalList);

			persistCommands();
		}

		for (CCCommand command : commandRemovalList) {
			command.responseHasArrived("ERROR", "onCommandError", null);
		}
	}

	/**
	 * If there is a request for a sync command while a dispatch was in progress then dispatch that command right now
	 */
	public void flushPendingSyncCommands() {

		if (isSyncCommandWhileInFlight()) {
			setSyncCommandWhileInFlight(false);
			dispatchCommand();
		}

		else
			setCommandRequestActiveStatus(false);
	}	

	private void tryToUpdateCommandMatchingSequenceNumber(Integer newValue) {
		mLastProcessedSequenceNumber = newValue;

		for (int i = 0; i < mCommandQueue.size(); i++) {
			CCCommand command = mCommandQueue.elementAt(i);
			if (command.mSequenceNumber != mLastProcessedSequenceNumber) {
			}

			command.mSequenceNumber = mLastProcessedSequenceNumber;
			mLastProcessedSequenceNumber += 1;
		}

	}

	/**
	 * The startup command (number 0) is never stored; the signature is written together with the
	 * queue so a later restore can check it.
	 */
	protected void persistCommands() {
		SharedPreferences sharedPrefs = CrimeCityApplication.getContext().getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
				SharedPrefsConfig.getSharedPrefsMode());

		SharedPreferences.Editor editPrefs = sharedPrefs.edit();

		Vector<CCCommand> queueToPersist = new Vector<CCCommand>();

		for (CCCommand cmd : mCommandQueue) {
			if (cmd.mSequenceNumber != 0) {
				queueToPersist.add(cmd);
			}
		}

		// A queue that cannot be encoded is stored as null.
		String encodedQueue;
		try {
			encodedQueue = Base64.encodeObject(queueToPersist);
		} catch (IOException e) {
			encodedQueue = null;
		}

		String playerMd5Salt = generatePersistedCmdSalt() + Game.udid();
		String playerMd5 = Md5Generator.generateMd5(encodedQueue + playerMd5Salt);

		editPrefs.putString("persistedQueueSignature", playerMd5);
		editPrefs.putString("persistedCommandQueue", encodedQueue).commit();
	}

	private String generatePersistedCmdSalt() {
		StringBuilder sb = new StringBuilder();
		char[] left = { 'S', 'A', 'L', 'T', '_', 'L' };
		char[] right = { 'S', 'A', 'L', 'T', '_', 'R' };

		// interleave the two halves
		for (int i = 0; i < right.length; i++) {
			sb.append(left[i]).append(right[i]);
		}

		return sb.toString();
	}

	public void dumpPersistedCommandQueue() {
		SharedPreferences p = CrimeCityApplication.getContext().getSharedPreferences("com.lorsarix.crimecity.sharedprefs",
				SharedPrefsConfig.getSharedPrefsMode());
		if (p.contains("persistedCommandQueue")) {
			SharedPreferences.Editor pEditor = p.edit();
			pEditor.putString("persistedCommandQueue", null);
			pEditor.commit();
		}
	}

	/**
	 * Clears in-memory state for a new session; the stored queue is left in place for
	 * restorePersistedCommands.
	 */
	public void initialize() {
		if (mIsInitialized) {
			Logger.logError("Error: CommandQueue.initialize() called before CommandQueue.shutdown()");
		}

		mIsInitialized = true;

		// cancel any dispatch still running from a previous session
		if (mAsyncDispatcher != null) {
			mAsyncDispatcher.cancel(false);
		}

		dumpCommandQueue();

		CommandQueue.getInstance().setCommandRequestActiveStatus(false);
		setSyncCommandWhileInFlight(false);
	}

	/**
	 * Cancels the dispatcher here and also through CCCommandDispatcher.shutdown(), so a dispatch
	 * from an overlapping session is stopped too.
	 */
	public void shutdown() {
		if (!mIsInitialized) {
			Logger.logError("Error: CommandQueue.shutdown() called before CommandQueue.initialize()");
		}

		mIsInitialized = false;

		dumpCommandQueue();

		if (mAsyncDispatcher != null) {
			mAsyncDispatcher.cancel(false);
		}
		// cancel everything in case it doesn't cancel above (i.e there are overlapping sessions)
		CCCommandDispatcher.shutdown();

		CommandQueue.getInstance().setCommandRequestActiveStatus(false);
		setSyncCommandWhileInFlight(false);
	}

	private void dumpCommandQueue() {
		synchronized (mCommandQueue) {

			mCommandQueue.clear();
		}
	}

	public String getStatusOfLastCommandBatchSent() {
		return mLastCommandBatchStatus;
	}

	public boolean isErrorCondition() {
		return mIsErrorCondition;
	}

	public synchronized boolean isSyncCommandWhileInFlight() {
		return mSyncCommandWhileInFlight;
	}

	public synchronized void setSyncCommandWhileInFlight(boolean syncCommandWhileInFlight) {
		mSyncCommandWhileInFlight = syncCommandWhileInFlight;
	}
}
