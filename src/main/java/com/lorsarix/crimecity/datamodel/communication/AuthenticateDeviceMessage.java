/*
 * Builds the authentication request for the server. toJsonArray serializes a three-element array:
 * the device UDID, the command array, and an AuthenticateCommand. The AuthenticateCommand is
 * filled from the inherited client fields, the currently loaded game-data version, the time zone
 * offset, the session id, the Android secure id and the market. A stored analytics referrer is
 * read and then deleted from preferences, so each stored value goes out with one request only.
 * setStatsObject ignores its argument.
 */
package com.lorsarix.crimecity.datamodel.communication;

import android.provider.Settings;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.config.Config;
import com.lorsarix.crimecity.datamodel.CCStatsObject;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.services.data.BgLoaderUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

public class AuthenticateDeviceMessage extends AbstractJsonCall {

	/**
	 * Construct a JSON object out of the commands.
	 * @param commands Commands to be sent to the server.
	 */
	public AuthenticateDeviceMessage(CCCommand... commands) {
		super(commands);
	}

    @Override
    public void setStatsObject(CCStatsObject object) { }

	@Override
	public String toJsonArray() {

		
		// The array is positional: UDID first, commands second, authentication data third.
		ArrayList<Object> objectList = new ArrayList<Object>();

		objectList.add(Game.udid());
		objectList.add(mCommands);

		AuthenticateCommand command = new AuthenticateCommand();
		command.mAndroidVersion = mAndroidVersion;
		command.mAssetsLoadedLevel = mAssetsLoadedLevel;
		command.mClientBuild = mClientBuild;
		command.mClientMD5 = null;
		command.mClientVersion = mClientVersion; 
		command.mConnectionType = CrimeCityApplication.getConnectionType();
		command.mDeviceType = mDeviceType;
		command.mDownloadables = buildDownloadables();
		command.mGameDataMD5 = "";

		// Looked up again on each call rather than taken from the cached downloadables, so it
		// reports the version loaded now.
		String gameDataVersion = BgLoaderUtil
				.getCurrentPlistLoaded(CrimeCityApplication.getContext());
		if (gameDataVersion == null || "".equals(gameDataVersion)) {
			// Fall back to the default game data version.
			gameDataVersion = "20120806_0";
		}
		command.mGameDataVersion = gameDataVersion;
		command.mGameName = "Crime City Android";
		command.mLoadSource = mLoadSource;
		command.mOsType = "android";
		command.mPreviousClientVersion = "1.0";
		TimeZone tz = TimeZone.getDefault();

		// Include the daylight savings offset when it is in effect
		long offset = 0;
		// Example: a raw offset of -18000000 ms (UTC-5) plus 3600000 ms of daylight saving gives
		// -14400000 ms, which becomes -14400 seconds after the division.
		if (tz.inDaylightTime(new Date(System.currentTimeMillis())))
		{
			offset += tz.getDSTSavings();
		}
		offset += tz.getRawOffset();
		// Converting it to seconds
		offset /= 1000;
		command.mSecondsFromGMT = (int)offset;
		
		command.mSessionId = CCSessionObject.getSessionId();
		command.mStartingAreaName = mStartingAreaName;
		command.mTransactionTime = Game.time().inMillis();
		command.mSecureID = Settings.Secure.getString(CrimeCityApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		
		command.mMarket = Config.MARKET.toString();
		
		// The key is removed right after reading and the edit committed, so later requests send a
		// null referrer until a new one is stored.
		if (Game.preferences().contains("analyticsReferrer")) {
			command.mAnalyticsReferrer = Game.preferences()
					.getString("analyticsReferrer", null);
			Game.preferences().startEdit().remove("analyticsReferrer")
					.commit();
		} else {
			command.mAnalyticsReferrer = null;
		}
		
		objectList.add(command);

		// If serialization fails, the stack trace is printed and an empty string is returned.
		String jsonData = "";
		try {
			jsonData = CrimeCityApplication.getObjectMapper().writeValueAsString(objectList);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		
		return jsonData;
	}

}
