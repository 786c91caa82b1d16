/*
 * Represents one server call (service, method, params, sequence number and transaction time) that
 * Jackson serializes and that is placed on the ServerSyncManager singleton's queue as soon as a
 * public constructor runs. Every public constructor funnels into buildCommand, which stores the
 * fields, may apply the player delta locally, and then calls addCommand to stamp the time, assign
 * a sequence number and either queue, drop or reject the command. When the reply comes back,
 * responseHasArrived routes the outcome to the delegate or shows error dialogs. The Context is
 * held through a WeakReference, and every use checks for a cleared reference first.
 */
package jp.talveren.rpgplus.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorsarix.crimecity.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.GameState;
import unnamed.Game;
import unnamed.ServerSyncManager;
import unnamed.WaitProgressDialog;
import unnamed.PlayerStats2;
import unnamed.ActivityActions;
import unnamed.ServerErrorState;
import unnamed.UncrashableDialog;
import unnamed.WarningDialogBuilder;

public class Command implements Serializable {

	@JsonIgnore
	private static final long     serialVersionUID    = 1L;
	
	public static final String    TAG                 = Command.class.getSimpleName();
	/**
	 * Named values for the isSynchronous constructor argument: false for asynchronous, true for
	 * synchronous.
	 */
	public static boolean         ASYNCHRONOUS        = false;
	public static boolean         SYNCHRONOUS         = true;
	
	@JsonIgnore
	protected  transient CommandProtocol mDelegate    = null;
	@JsonProperty("_explicitType")
	public String                 mExplicitType       = "Command";
	@JsonProperty("method")
	public String                 mMethodName;
	@JsonProperty("service")
	public String                 mServiceName;
	@JsonProperty("sequence_num")
	public int                    mSequenceNumber     = 0;
	/**
	 * Filled in addCommand from the millisecond clock divided by 1000 and turned into a string;
	 * for example, 1700000123456 ms becomes "1700000123".
	 */
	@JsonProperty("transaction_time")
	public String                 mTransactionTime;
	@JsonProperty("params")
	public ArrayList<Object>      mParameters;
	
	/**
	 * Not sent as its own JSON field, but appended to the end of the getTokenForMd5 string when it
	 * is non-null.
	 */
	@JsonIgnore
	public String                 mUserInfo;
	@JsonIgnore
	public transient boolean      mIsSynchronous;
	@JsonIgnore
	public transient boolean      mIsSecureCommand;
	
	/**
	 * Not serialized directly; getPlayerDelta converts it into the player_delta JSON property.
	 */
	@JsonIgnore
	public PlayerStats2           mPlayerDelta;
	@JsonIgnore
	public long                   mTransanctionTimeMillis;
	
	/**
	 * Set only by setCommandInFlight and never cleared in this class; it is read through
	 * getCommandInFlightStatus.
	 */
	private boolean               mInFlight           = false;
	
	/**
	 * Final, so only constructors set it. It is transient, so it is dropped when the command is
	 * Java-serialized.
	 */
	private final transient WeakReference<? extends Context> mContextRef;
	
	/**
	 * Copies the varargs in order into a list presized to their count, for use as the params
	 * argument. With no arguments it returns an empty list.
	 */
	public static ArrayList<Object> makeParams(Object... params) {
		ArrayList<Object> paramsList = new ArrayList<Object>(params.length);
		for (Object o : params) {
			paramsList.add(o);
		}
		return paramsList;
	}
	
	/**
	 * Unlike the public constructors, this one does not call buildCommand, so nothing is stored or
	 * queued until buildCommand runs.
	 */
	protected Command(WeakReference<? extends Context> context) {
	    mContextRef = context;
	}
	
    /**
     * Constructing through here has the side effect of queueing the command, because buildCommand
     * ends with addCommand.
     */
    public Command(WeakReference<? extends Context> context,
            String method,
            String service,
            ArrayList<Object> params,
            PlayerStats2 delta,
            boolean doDelta,
            boolean isSynchronous,
            String userInfo,
            CommandProtocol pDelegate) {
        mContextRef = context;
        buildCommand(method, service, params, delta, doDelta, isSynchronous, userInfo, pDelegate);
    }
    
    /**
     * Constructor used for secure commands.
     */
    public Command(WeakReference<? extends Context> context,
                   String methodName,
                   String serviceName,
                   ArrayList<Object> params,
                   boolean isSynchronous,
                   String userInfo,
                   CommandProtocol pDelegate,
                   boolean isSecure) {
        mContextRef = context;
        // Set before buildCommand so the flag is already in place when addCommand hands the
        // command to the manager.
        mIsSecureCommand = isSecure;
        // Secure commands never carry a player delta: they get an empty PlayerStats2 with doDelta
        // false.
        buildCommand(methodName, serviceName, params, new PlayerStats2(), false, isSynchronous, userInfo, pDelegate);
    }
	
    /**
     * Constructor with parameters.
     */
    public Command(WeakReference<? extends Context> context,
                   String methodName,
                   String serviceName,
                   ArrayList<Object> params,
                   boolean isSynchronous,
                   String userInfo,
                   CommandProtocol pDelegate) {
        this(context, methodName, serviceName, params, new PlayerStats2(), false, isSynchronous, userInfo, pDelegate);
    }
    
    /**
     * No parameters or delegate.
     */
    public Command(WeakReference<? extends Context> context,
                   String methodName,
                   String serviceName,
                   boolean isSynchronous,
                   String userInfo) {
        // With no delegate, neither success nor error callbacks happen, whatever isSynchronous is.
        this(context, methodName, serviceName, null, new PlayerStats2(), false, isSynchronous, userInfo, null);
    }
	
    /**
     * No player data or parameters.
     */
    public Command(WeakReference<? extends Context> context,
                   String methodName,
                   String serviceName,
                   CommandProtocol delegate) {
        // Always synchronous, so buildCommand keeps the delegate.
        this(context, methodName, serviceName, null, new PlayerStats2(), false, true, null, delegate);
    }
	
    /**
     * No player data.
     */
    public Command(WeakReference<? extends Context> context,
                   String methodName,
                   String serviceName,
                   ArrayList<Object> params,
                   CommandProtocol delegate) {
        this(context, methodName, serviceName, params, new PlayerStats2(), false, true, null, delegate);
    }
	
	/**
	 * Stamps the transaction time, then either rejects the command at once or places it in the
	 * manager's queue and decides whether to flush. Reading the counter and changing the queue
	 * happen under the commandQueue lock, so they stay consistent with other threads that lock the
	 * same list.
	 */
	private void addCommand() {
	
		mTransanctionTimeMillis = Game.getStore().getCurrentTimeMillis();
		mTransactionTime = String.valueOf(mTransanctionTimeMillis / 1000);
		
		final ServerSyncManager manager = ServerSyncManager.getInstance();
		// While this flag is set, the command is never queued. The response handler runs directly
		// with status ERROR, so a kept delegate goes down the error path.
		if (GameState.getInstance().isRaidBossGuild) {
			responseHasArrived("ERROR", "MD5 Error", null, false);
		} else {
			if (mMethodName != "player_sync") {
				manager.autoFlush = true;
			}
			synchronized (manager.commandQueue) {
				mSequenceNumber = manager.sequenceNumber;
	
				// In legacy or alternate request mode, the command takes the current number, the
				// counter advances, and the queue is appended and persisted. For example, with
				// sequenceNumber 7 this command gets 7 and the counter becomes 8.
				if (manager.useLegacyRequest || manager.useAltRequest) {
					manager.sequenceNumber++;
					manager.commandQueue.add(this);
					manager.persistCommandQueue();
				} else {
					// Only a start.game load may reset the queue and the sequence number here.
					if (!mMethodName.equals("load") || !mServiceName.equals("start.game")) {
						// Returning here also skips the flush checks below, so the command is
						// neither queued nor answered.
						return;
					}
					// The queue is cleared before the load is inserted at index 0, and
					// restoreCommandQueue runs after that. The manager's counter is not advanced
					// in this path.
					manager.clearCommandQueue();
					mSequenceNumber = 0;
					manager.commandQueue.add(0, this);
					manager.restoreCommandQueue();
				}
	
				// While a flush is running, only a synchronous command marks the manager ready for
				// another one. Otherwise a send starts at once when the command is synchronous,
				// the queue holds 25 or more commands, forceSynchronous is set, or the timeout has
				// passed.
				if (manager.isFlushing()) {
					if (mIsSynchronous) {
						manager.setReadyToFlush(true);
					}
				} else {
					// The test is strict: with timeoutMillis 30000, 45000 ms since lastUpdateTime
					// gives true, while exactly 30000 gives false.
					boolean overdue = (Game.getStore().getCurrentTimeMillis() - manager.lastUpdateTime) > manager.timeoutMillis;
					if (mIsSynchronous || manager.commandQueue.size() >= 25 || manager.forceSynchronous || overdue) {
						manager.sendPendingCommands();
					}
				}
			}
		}
	}

    /**
     * Stores every request field first and calls addCommand last, so the manager never sees a
     * half-built command.
     */
    protected void buildCommand(String method,
                                String service,
                                ArrayList<Object> params,
                                PlayerStats2 delta,
                                boolean doDelta,
                                boolean isSynchronous,
                                String userInfo,
                                CommandProtocol pDelegate) {
        mMethodName = method;
        mServiceName = service;
    
        // A null params leaves mParameters unchanged, which is null on a new object.
        if (params != null) {
            mParameters = params;
        }
    
        mIsSynchronous = isSynchronous;
        // Asynchronous commands drop the delegate, so responseHasArrived does nothing for them
        // except show the database-error dialog.
        if (mIsSynchronous) {
            mDelegate = pDelegate;
        } else {
            mDelegate = null;
        }
    
        mPlayerDelta = delta;
        mUserInfo = userInfo;
    
        // With doDelta, the delta is applied to the local player immediately, before any server
        // reply, and the same delta is still sent as player_delta.
        if (doDelta) {
            GameState.getInstance().player.addChanges(delta);
        }
    
        addCommand();
    }

	public boolean getCommandInFlightStatus() {
		return this.mInFlight;
	}

	@JsonProperty("player_delta")
	private LocalPlayerChanges getPlayerDelta() {
		final PlayerStats2 delta = this.mPlayerDelta;
		final LocalPlayerChanges localDelta = new LocalPlayerChanges();
		
		localDelta.mGold          = delta.gold;
		localDelta.mMoney         = delta.money;
		localDelta.mRespect       = delta.respect;
		localDelta.mEnergy        = delta.energy;
		localDelta.mStamina       = delta.stamina;
		localDelta.mExperience    = (int) delta.experience;
		localDelta.mLevel         = delta.level;
		localDelta.mMaxEnergy     = delta.maxEnergy;
		localDelta.mMaxStamina    = delta.maxStamina;
		localDelta.mDefense       = delta.defense;
		localDelta.mAttack        = delta.attack;
		localDelta.mMafia         = delta.mafia;
		localDelta.mSkillPoints   = delta.skillPoints;
		localDelta.mLockboxes     = delta.lockboxes;
		
		
		// Each item key from mPlayerDelta that is not yet in mItemQuantityDeltas is copied in with
		// its count.
		for(Integer key : delta.itemCounts.keySet()){
			if(localDelta.mItemQuantityDeltas.containsKey(key)){
				delta.itemCounts.get(key).count += localDelta.mItemQuantityDeltas.get(key);
			}
			else {
				localDelta.mItemQuantityDeltas.put(key, 
					delta.itemCounts.get(key).count);
			}
		}
	
		return localDelta;
	}
	
	/**
	 * Returns token for use in md5 hashing.
	 */
	@JsonIgnore
	public String getTokenForMd5() {
	    // Produces ":" + service + "." + method, followed by userInfo when present. For example,
	    // service "job", method "do" and userInfo "42" give ":job.do42".
	    StringBuilder command = new StringBuilder();
	    command.append(":");
	    command.append(mServiceName);
	    command.append(".");
	    command.append(mMethodName);
	    if(mUserInfo != null){
    	    command.append(mUserInfo);
    	}
        return command.toString();
	}
	
	private boolean isCommandStatusSuccess(CommandResponse commandRep) {
		return commandRep.getCommandSuccessStatus();
	}
	
	/**
	 * A null or empty message never counts; otherwise the message must begin with "New Version
	 * Available".
	 */
	private boolean isCloseGameError(CommandResponse commandRep, String message) {
		if (!TextUtils.isEmpty(message)) {
			return message.startsWith("New Version Available");
		}
		return false;
	}
	
	/**
	 * A database error shows a quit dialog even when there is no delegate. Otherwise only commands
	 * with a delegate are handled: success requires status OK and a response whose success flag is
	 * set.
	 */
	public void responseHasArrived(String status, String message, CommandResponse pCommandResponse, boolean databaseError) {
		if (databaseError) {
			// A database error occurred.
			WaitProgressDialog.hideDialog();
			// The Context may already have been collected, so the dialog appears only while it is
			// still reachable.
			final Context context = mContextRef != null ? mContextRef.get() : null;
			if (context != null) {
				new WarningDialogBuilder(context)
						.setTitleRes(R.string.dialog_error_title)
						.setMessageRes(R.string.toast_plist_loading_failed_message)
						.setButtonRes(R.string.quit_text)
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, MapViewActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("jp.talveren.rpgplus.extras.type", 25);
								context.startActivity(intent);
							}
						}).showDialog();
			}
		} else if (mDelegate != null) {
			boolean commandSuccessStatus = false;
			// Any status other than OK is treated as failure without reading the response, so the
			// response is consulted only for OK.
			if (status.equals("OK")) {
				commandSuccessStatus = isCommandStatusSuccess(pCommandResponse);
			}
			
			if (commandSuccessStatus) {
				mDelegate.onCommandSuccess(pCommandResponse);
			} else {			
			    // The incoming message is replaced. Synchronous commands other than player_sync
			    // take ServerErrorState's message; all others get an empty string, which makes
			    // isCloseGameError false.
			    if (mIsSynchronous && mMethodName != "player_sync") {
			        message = ServerErrorState.getMessage();
			    } else {
			        message = "";
			    }
			    final Context context = mContextRef != null ? mContextRef.get() : null;
				if (context != null && isCloseGameError(pCommandResponse, message)) {

					// New version available..
					// Force user to update game.
					WaitProgressDialog.hideDialog();
					// The game state is marked userBanned before the update dialog appears, and
					// the delegate is not called in this branch.
					GameState.getInstance().userBanned = true;
					new WarningDialogBuilder(context)
							.setTitleRes(R.string.error_new_version_available)
							.setMessageRes(R.string.error_download_latest_version)
							.setClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ActivityActions.handle(context);
								}
							}).showDialog();
				} else if (context != null && ServerErrorState.ERROR_GAME_DOWN.equals(ServerErrorState.getErrorCode())) {
					// Game down! Display message from server.
					WaitProgressDialog.hideDialog();
					// The game-down branch shows the server's message and also skips the delegate
					// callback.
					new WarningDialogBuilder(context)
							.setTitleRes(R.string.session_ended)
							.setMessage(ServerErrorState.getMessage())
							.setButtonRes(R.string.quit_text)
							.setClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, MapViewActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("jp.talveren.rpgplus.extras.type", 25);
									context.startActivity(intent);
								}
							}).showDialog();
				} else {
					// The session restarts only when the resource flag enables time sync and the
					// error code is the time-sync code. The delegate is still told of the error
					// afterwards.
					if (context != null && context.getResources()
					                              .getBoolean(R.bool.enable_server_time_sync) && ServerErrorState.ERROR_SERVER_TIME_SYNC.equals(ServerErrorState.getErrorCode())){
					    // Force a session restart to sync client & server times
					    WaitProgressDialog.showDialog(context);
					    Intent intent = new Intent(context, MapViewActivity.class);
					    intent.putExtra("jp.talveren.rpgplus.extras.type", 27);

					    // Starting an Activity from a Context that is not an Activity requires
					    // FLAG_ACTIVITY_NEW_TASK, hence the two flag sets.
					    if (context instanceof Activity) {
				            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
				        } else {
				            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
				        }
					    // All UncrashableDialog instances are dismissed before the restart
					    // activity is launched.
					    UncrashableDialog.dismissAll();
					    context.startActivity(intent);
					}
					// Passes the possibly null response and the replaced message, not the one the
					// caller supplied.
					mDelegate.onCommandError(pCommandResponse == null ? null
			                    : pCommandResponse, message, null);
					
				}
			}	
		}
	}

	public void setCommandInFlight() {
		this.mInFlight = true;
	}
}
