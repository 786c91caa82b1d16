/*
 * Serves as the base for requests that send one or more commands and turn the server's reply into
 * a ServerResponse. The constructor takes the request's sequence number from the last command and
 * adds response handlers as the network settings allow. parseResponse reads the stream with the
 * application's Jackson mapper, always closes it, and copies any new session id into
 * SessionObject. getDownloadables builds one Downloadables object on first use and shares it among
 * all requests.
 */
package jp.talveren.rpgplus.game.communication;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.io.InputStream;

import android.util.Log;

import jp.talveren.networksdk.messageexecutor.request.BaseRequest;
import jp.talveren.networksdk.messageexecutor.response.ResponseListener;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.RequestListener;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.Downloadables;
import jp.talveren.rpgplus.data.GameDataDownloadableSummary;
import jp.talveren.rpgplus.data.ServerResponse;
import jp.talveren.rpgplus.data.SessionObject;
import jp.talveren.rpgplus.data.StatsObject;

import unnamed.EndpointHandler;
import unnamed.NetworkSettings;

abstract public class AbstractRequest extends BaseRequest {
			
	private final static String TAG = AbstractRequest.class.getSimpleName();
	/**
	 * Static and built lazily by getDownloadables, so every request sees the same object once it
	 * exists.
	 */
	private static Downloadables downloadables;
	
	public StatsObject statsObject;
	/**
	 * Stays -1 only until the constructor copies it from the last command.
	 */
	public int sequenceNumber = -1;
	public RequestListener listener;
    private final Command lastCommand;
    
    public Command[] commands;

    public abstract String getEndpoint();

    @Override
    public Object deserializeResponse(InputStream responseStream) {
        return parseResponse(responseStream);
    }


    public AbstractRequest(ResponseListener<AbstractRequest, ServerResponse> responseListener, Command...commands) {
    	super(responseListener);
    	
    	this.commands = commands;
    	
    	// An empty array is rejected here, before commands.length-1 is used as an index, which
    	// would otherwise throw ArrayIndexOutOfBoundsException.
    	if (this.commands.length==0)
    		throw new IllegalArgumentException("Attempting to send RPGPlusRequest with no Commands!");
    	
    	lastCommand = this.commands[this.commands.length-1];
        sequenceNumber = lastCommand.mSequenceNumber;

        // Handlers are added in a fixed order: endpoint handler, then shared handler, both only if
        // enabled, then the default handler, which is always added.
        NetworkSettings config = RPGPlusApplication.getNetworkSettings();
        if (config.endpointHandlerEnabled) {
            // getEndpoint is abstract and runs during this superclass constructor, so a subclass
            // override must not depend on the subclass's own fields, which are not yet
            // initialized.
            addResponseHandler(new EndpointHandler(getEndpoint()));
        }
        if (config.sharedHandlerEnabled) {
            addResponseHandler(NetworkSettings.getSharedHandler());
        }
        addResponseHandler(RPGPlusApplication.getDefaultResponseHandler());
    }

    
    public ServerResponse parseResponse(InputStream is) {
    	ServerResponse response = null;
    	try {
    		// Every parse or stream failure is logged and not rethrown, so callers must treat a null
    		// return as an error.
    		response = RPGPlusApplication.getObjectMapper().readValue(is, ServerResponse.class);
    	} catch (JsonParseException e) {
    		Log.e(TAG, "Malformed server response", e);
    	} catch (JsonMappingException e) {
    		Log.e(TAG, "Server response could not be mapped", e);
    	} catch (IOException e) {
    		Log.e(TAG, "Error reading server response", e);
    	} catch (Throwable e) {
    		Log.e(TAG, "Unexpected error parsing server response", e);
    	} finally {
	    	// The stream is closed whether parsing succeeded or not, and an error on close is
	    	// ignored.
	    	if(is != null) {
	    		try {
					is.close();
				} catch (IOException e) {
				}
	    	}
	    }

    	// Keep the stored session id in step with the one the server sent
    	if (response != null && response.mSession != null && response.mSession.mSessionId != null) {
    		String mSessionId = response.mSession.mSessionId;
    		// The stored id is replaced only when the server sends a non-null one that differs
    		// from it.
    		if (!SessionObject.getSessionId().equals(mSessionId)) {
    			SessionObject.setSessionId(mSessionId);
    		}
    	}
    	
		return response;					// null when there was an error
    }

    @Override
    public String getProxyUri() {
        NetworkSettings config = RPGPlusApplication.getNetworkSettings();
        if (config.useProxy) {
            return config.proxyUri;
        }
        return null;
    }

    /**
     * Helper method to get the downloadables. Built once from the active
     * downloadable set, or the default one when none is active.
     * 
     * @return The downloadables.
     */
    public static Downloadables getDownloadables() {
    	if (downloadables == null) {
    		String setName = RPGPlusApplication.getActiveDownloadablesName();
    		
    		// A null or empty active name falls back to the default set, so an active name of ""
    		// yields a set whose mActive and mUsing both hold the default name.
    		if (setName == null || "".equals(setName))
    			setName = RPGPlusApplication.getDefaultDownloadablesName();
    		
    		downloadables = new Downloadables();
        	downloadables.mDownloadables = GameDataDownloadableSummary.getInstance().getDownloadableList(setName);
        	downloadables.mActive = setName;
        	downloadables.mStartTime = "0";
        	downloadables.mUsing = setName;
        }
        
        return downloadables;
    }
    
}
