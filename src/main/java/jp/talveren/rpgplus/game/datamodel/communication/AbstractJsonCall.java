/*
 * Base for a batch of one or more commands sent to the server as JSON. The constructor rejects an
 * empty batch and keeps the last command, which the getters and mMaxSequenceNumberSent read.
 * Subclasses supply toJsonArray and setStatsObject. buildDownloadables builds a single static
 * Downloadables on its first call and returns that same object to every instance afterward.
 * Client, device and build fields are filled in when the object is created.
 */
package jp.talveren.rpgplus.game.datamodel.communication;

import android.os.Build;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.Downloadables;
import jp.talveren.rpgplus.data.GameDataDownloadableSummary;
import jp.talveren.rpgplus.data.StatsObject;

public abstract class AbstractJsonCall {
    /**
     * Stays -1 only until the constructor runs. After that it is the last command's sequence
     * number, not a maximum taken over the whole array.
     */
    public int mMaxSequenceNumberSent = -1;
    protected StatsObject mStatsObject;
    protected Command[] mCommands = null;
    protected String mClientVersion = RPGPlusApplication.n;
    protected String mGameDataVersion;
    protected String mDeviceType = Build.MODEL;
    protected String mAndroidVersion = Build.VERSION.SDK;
    protected String mStartingAreaName = null;
    protected String mLoadSource = null;
    protected int mAssetsLoadedLevel = 0;
    protected String mClientBuild = RPGPlusApplication.o;
    protected Command mLastCommand;
    private static Downloadables sDownloadables = null;

    public AbstractJsonCall(Command... commands) {
        mCommands = commands;
        
        // Calling with no arguments gives an empty array and this exception. A null array fails on
        // .length first.
        if(mCommands.length == 0) {
            throw new IllegalArgumentException("Attempting to send command with length zero.");
        }

        mLastCommand = mCommands[mCommands.length - 1];
        mMaxSequenceNumberSent = mLastCommand.mSequenceNumber;
    }
    
    protected Downloadables buildDownloadables() {
        // Once built, the object is reused, so a game data version that changes later is not
        // reflected in it.
        if (sDownloadables == null) {
            String version = RPGPlusApplication.l();

            // fall back to a default version
            if (version == null || "".equals(version)) {
            	version = "20140327_7";
            }

            sDownloadables = new Downloadables();
            sDownloadables.a = GameDataDownloadableSummary.getInstance().a(version);
            sDownloadables.c = version;
            sDownloadables.b = "0";
            sDownloadables.d = version;
        }

        return sDownloadables;
	}

	public abstract void setStatsObject(StatsObject stats);

    public abstract String toJsonArray();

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
}
