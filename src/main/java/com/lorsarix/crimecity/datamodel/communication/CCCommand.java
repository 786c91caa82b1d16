/*
 * Represents one server call. The annotated fields form the JSON sent to the server, while fields
 * marked JsonIgnore stay on the client. Constructors that reach buildCommand store the fields,
 * apply the delta to the active player if asked, stamp the transaction time and hand the command
 * to the CommandQueue singleton, so building such a command also queues it. responseHasArrived
 * routes a reply to the delegate's success or error callback.
 */
package com.lorsarix.crimecity.datamodel.communication;

import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.communication.CommandQueue;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class CCCommand implements Serializable{

	@JsonIgnore
	private static final long serialVersionUID = 1L;

	@JsonIgnore
	public transient boolean mIsSecureCommand;
	
	@JsonProperty("_explicitType")
	public String mExplicitType = "Command";

	@JsonProperty("service")
	public String mServiceName;

	@JsonProperty("method")
	public String mMethodName;
	
	@JsonProperty("transaction_time")
	public String mTransactionTime;
	
	@JsonIgnore
	public long mTransanctionTimeMillis;
	
	@JsonProperty("sequence_num")
	public int mSequenceNumber = 0; 

	@JsonProperty("params")
	public ArrayList<Object> mParameters;

	@JsonProperty("player_delta")
	public CCLocalPlayerChanges mPlayerDelta;

    public CCLocalPlayerChanges mHiddenDelta;
	
	@JsonIgnore
	public String mUserInfo;	

	@JsonIgnore
	protected transient CommandProtocol mDelegate = null;

	@JsonIgnore
	public transient boolean mIsSynchronous;

	private boolean mInFlight = false;
	
	protected CCCommand() {
		
	}
	
	public boolean getCommandInFlightStatus() {
		return mInFlight;
	}
	
	public void setCommandInFlight() {
		mInFlight = true;
	}


	/**
	 * Unlike the constructors that call buildCommand, this one neither stamps a time nor queues
	 * the command; it only stores the names and delegate and marks the command synchronous.
	 */
	public CCCommand(String methodName, String serviceName, CommandProtocol delegate) {
		mDelegate = delegate;
		mMethodName = methodName;
		mServiceName = serviceName;
		mParameters = null;
		mIsSynchronous = true;
		mPlayerDelta = null;
		mUserInfo = null;
	}
	
	/**
	 * 
	 * @param methodName
	 * @param serviceName
	 * @param parameters
	 * @param cmdDelta
	 * @param automaticPlayerUpdate true indicates the player object should immediately have
	 *        this delta applied to it.
	 * @param synchronousCommand TRUE indicates this command should be sent immediately
	 *        to the backend.
	 * @param userInfo
	 * @param delegate
	 */
	public CCCommand(String methodName, String serviceName,
                     ArrayList<Object> parameters, CCLocalPlayerChanges cmdDelta,
                     boolean automaticPlayerUpdate, boolean synchronousCommand, String userInfo,
                     CommandProtocol delegate) {


        buildCommand(methodName, serviceName, parameters, cmdDelta, automaticPlayerUpdate,
        		synchronousCommand, userInfo, delegate);
    }

	public CCCommand(String methodName, String serviceName, ArrayList<Object> parameters,
                     boolean synchronousCommand, String userInfo, CommandProtocol delegate, boolean isSecure) {
		// Set before buildCommand, so the command already carries the flag when the queue receives
		// it.
		this.mIsSecureCommand = isSecure;
        CCLocalPlayerChanges emptyLocalPlayerChanges = new CCLocalPlayerChanges();

        buildCommand(methodName, serviceName, parameters, emptyLocalPlayerChanges, false,
        		synchronousCommand, userInfo, delegate);
    }

	public CCCommand(String methodName, String serviceName, ArrayList<Object> parameters, 
			boolean synchronousCommand, String userInfo, CommandProtocol delegate) {
		this(methodName, serviceName, parameters, new CCLocalPlayerChanges(), false,
				synchronousCommand, userInfo, delegate);
	}



	protected void buildCommand(String methodName, String serviceName,
			ArrayList<Object> parameters, CCLocalPlayerChanges cmdDelta,
			boolean automaticPlayerUpdate, boolean synchronousCommand,
			String userInfo, CommandProtocol delegate) {

		mDelegate = delegate;
		mMethodName = methodName;
		mServiceName = serviceName;
		// A null list leaves mParameters as it was, which is null for a new command.
		if (parameters != null) { 
			mParameters = parameters;
		}
		mIsSynchronous = synchronousCommand;
		mPlayerDelta = cmdDelta;
		mUserInfo = userInfo;

		// The delta reaches the active player before any reply arrives; for example,
		// CCBuyItemCommand's deducted costs show at once.
		if (automaticPlayerUpdate) {
			CCActivePlayer activePlayer = CCGameInformation.getInstance().mActivePlayer;
			activePlayer.addLocalPlayerChanges(cmdDelta);
		} 

		// Must stay last, because the queue receives the object here and every field above has to
		// be set first.
		this.addCommand();
		
	}

	private void addCommand() {
        mTransanctionTimeMillis = Game.time().inMillis();
        // Integer division; for example, 12345678 ms becomes "12345".
        mTransactionTime = String.valueOf(mTransanctionTimeMillis / 1000);
        
        CommandQueue.getInstance().sendCommandWithCommandArray(this);        
    }
	
	public void responseHasArrived(String result, String errorName, CCCommandResponse response) {

	    if (this.mDelegate != null) {
	        
	        // Success needs both the literal result "OK" and a true status inside the response, so
	        // response must be non-null whenever result is "OK".
	        if(result.equals("OK") && this.isCommandStatusSuccess(response)) {
	        
	            mDelegate.onCommandSuccess(response);
            }
	        else if (mIsSynchronous && !"player_sync".equals(mMethodName)){
	            mDelegate.onCommandError(response == null ? null: response, CommandErrorInfo.getMessage(), null);
	        }
	        else {
	        	mDelegate.onCommandError(response == null ? null: response, "", null);
	        }
	    }

	}
	
	public void responseHasArrived(String result, String errorName, CCCommandResponse response, boolean isOffline) {

	    if (this.mDelegate != null) {
	        
	        if(result.equals("OK") && this.isCommandStatusSuccess(response)) {
	        
	            mDelegate.onCommandSuccess(response);
	        }
	        else if (mIsSynchronous && !"player_sync".equals(mMethodName)){
	            // This overload passes the caller's errorName instead of the CommandErrorInfo
	            // message.
	            mDelegate.onCommandError(response == null ? null: response, errorName, null);
	        }
	        else {
	        	mDelegate.onCommandError(response == null ? null: response, "", null);
	        }
	    }

	}
	
	private boolean isCommandStatusSuccess(CCCommandResponse commandResponse)
	{
	    return commandResponse.getCommandSuccessStatus();
	}
	
	public static ArrayList<Object> makeParams(Object... objects) {
	    ArrayList<Object> list = new ArrayList<Object>(objects.length);
	    for(Object o : objects) {
	        list.add(o);
	    }
	    return list;
	}
	
	@JsonIgnore
	public String getTokenForMd5() {

		// Example: service "items.items", method "buy" and user info "42,4,1000,0,0" give
		// ":items.items.buy42,4,1000,0,0". No separator is placed before the user info.
		StringBuilder token = new StringBuilder();
		token.append(":");
		token.append(mServiceName);
		token.append(".");
		token.append(mMethodName);
		if( mUserInfo != null ) {
			token.append(mUserInfo);
		}

		return token.toString();
	}

}
