/*
 * Base for a batch of commands sent in one server request. The constructor keeps the command
 * array, rejects an empty one, and uses the last command for the service, method, transaction time
 * and sequence number that the getters report. Subclasses build the JSON payload in toJsonArray
 * from the protected client fields. buildDownloadables supplies a summary of the loaded game data
 * that is built once and then shared by every instance through a static field.
 */
package com.lorsarix.crimecity.datamodel.communication;

import android.os.Build;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.datamodel.CCStatsObject;
import com.lorsarix.crimecity.datamodel.GameDataDownloadableSummary;
import com.lorsarix.crimecity.services.data.BgLoaderUtil;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public abstract class AbstractJsonCall {
	/**
	 * Filled by the first buildDownloadables call on any subclass and returned unchanged by every
	 * later call.
	 */
	private static Downloadables sDownloadables = null;
	
	protected CCCommand[] mCommands = null;
	protected CCCommand mLastCommand;
	protected CCStatsObject mStatsObject;
	public int mMaxSequenceNumberSent = -1;
	
	/**
	 * Construct a JSON object out of the commands.
	 * @param commands Commands to be sent to the server.
	 */
	public AbstractJsonCall(CCCommand... commands) {
	    mCommands = commands;
	    
	    if(mCommands.length == 0) {
	        throw new IllegalArgumentException("Attempting to send command with length zero.");
	    }

	    mLastCommand = mCommands[mCommands.length-1];
        // Taken from the last command in the array, so it is the highest number sent only when
        // commands are passed in ascending order; for example, commands numbered 5, 6 and 7 give
        // 7.
        mMaxSequenceNumberSent = mLastCommand.mSequenceNumber;
	}

	/**
	 * Convert this object to JSON array and returns the result as a String.
	 * @return Returns a JSON Array as a String that represents this object.
	 */
	public abstract String toJsonArray();

	protected String mClientVersion = "3.1";
	protected String mDeviceType = Build.MODEL;
	protected String mAndroidVersion = Build.VERSION.SDK;
	protected String mStartingAreaName = null;
	protected String mLoadSource = null;
	protected String mGameDataVersion;
	protected int mAssetsLoadedLevel = 0;
	protected String mClientBuild = CrimeCityApplication.sVersionCode;


		
	protected class Downloadables {
		@JsonProperty("downloadables")
		public ArrayList<GameDataDownloadableSummary.PlistSummary> mDownloadables;
		@JsonProperty("start_time")
		public String mStartTime;
		@JsonProperty("active")
		public String mActive;
		@JsonProperty("using")
		public String mUsing;
	}
	
	protected Downloadables buildDownloadables() {
		// A null or empty loaded version falls back to a fixed default string. That same string
		// fills both the active and using fields, and the start time is always "0".
		if( sDownloadables == null ) {
			String gameDataVersion = BgLoaderUtil.getCurrentPlistLoaded(CrimeCityApplication.getContext());
			if (gameDataVersion == null || "".equals(gameDataVersion)) {
				// Fall back to the default game data version.
				gameDataVersion = "20120806_0";
			}
			sDownloadables = new Downloadables();
			sDownloadables.mDownloadables = GameDataDownloadableSummary.getInstance().getDownloadableList(gameDataVersion);
			sDownloadables.mActive = gameDataVersion;
			sDownloadables.mStartTime = "0";
			sDownloadables.mUsing = gameDataVersion;
		}
		return sDownloadables;
	}
	
	public String getLastCommandService() {
	    return mLastCommand.mServiceName;
	}
	
	public String getLastCommandMethod() {
        return mLastCommand.mMethodName;
    }
	
	public int getNumCommands() {
	    return mCommands.length;
	}
	
	public long getLastCommandTransactionTimeInMillis() {
	    return mLastCommand.mTransanctionTimeMillis;
	}

    public abstract void setStatsObject(CCStatsObject object);
}
