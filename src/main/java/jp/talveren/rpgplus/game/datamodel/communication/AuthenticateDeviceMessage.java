/*
 * Builds the login request as a three-element JSON array: ServerClock.n(), the command array, and
 * an AuthenticateCommand. The AuthenticateCommand is filled from the base-class device fields, the
 * cached downloadables, the timezone offset, the session id, the Android ID and a stored referrer.
 * The array is serialized with the mapper from RPGPlusApplication.e(). The referrer is consumed on
 * use: it is removed after the first message that reads it. setStatsObject ignores its argument.
 */
package jp.talveren.rpgplus.game.datamodel.communication;

import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.AuthenticateCommand;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.SessionObject;
import jp.talveren.rpgplus.data.StatsObject;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

import unnamed.MarketType;
import unnamed.ServerClock;

public class AuthenticateDeviceMessage extends AbstractJsonCall {
	
	public AuthenticateDeviceMessage(Command...commands) {
		super(commands);
	}

	@Override
	public String toJsonArray() {
        ArrayList<Object> arrayStuff = new ArrayList<Object>();
        // Element order matters, because the array is positional.
        arrayStuff.add(ServerClock.n());

        arrayStuff.add(mCommands);

        AuthenticateCommand loginCommands = new AuthenticateCommand();

        loginCommands.d = mAndroidVersion;
        loginCommands.i = mAssetsLoadedLevel;
        loginCommands.j = mClientBuild;
        loginCommands.m = null;
        loginCommands.a = mClientVersion;
        loginCommands.e = RPGPlusApplication.c();
        loginCommands.b = mDeviceType;
        loginCommands.f = buildDownloadables();
        loginCommands.o = "";
        
        // Worked out again here, separately from the cached version in buildDownloadables.
        String gameDataVersion = RPGPlusApplication.l();
        // fall back to a default version
        if (gameDataVersion == null || "".equals(gameDataVersion)) {
        	gameDataVersion = "20140327_7";
        }
        
        loginCommands.n = gameDataVersion;
                
        loginCommands.l = "Crime City Android";
        loginCommands.h = mLoadSource;
        loginCommands.c = "android";
        loginCommands.r = "1.0";
        // To get the timezone:
        TimeZone tz = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        Date stdTime = new Date(now);
        // Is the time zone presently in DST?
        // DST offset, or 0 if no adjustment is required.
        int dstOffset = 0;
        if (tz.inDaylightTime(stdTime)) {
            dstOffset = tz.getDSTSavings();
        }
        // Returns the time zone raw offset:
        int rawOffset =  (tz.getRawOffset());
        // The offset is in seconds. Example: raw -18000000 ms plus DST 3600000 ms gives -14400.
        // UTC+9 with no DST gives 32400.
        loginCommands.k = (rawOffset + dstOffset)/1000;

        loginCommands.q = SessionObject.getSessionId();
        
        loginCommands.g = mStartingAreaName;
        loginCommands.p = ServerClock.m().e();
        loginCommands.t = Settings.Secure.getString(RPGPlusApplication.d().getContentResolver(), Settings.Secure.ANDROID_ID);
        
        loginCommands.u = MarketType.MARKET.toString();
        
        //Analytics
        if (ServerClock.h().a("analyticsReferrer") ) {
            loginCommands.s = ServerClock.h().a("analyticsReferrer", null);
            
            ServerClock.h().a().remove("analyticsReferrer").commit();
        } else {
            loginCommands.s = null;
        }

        arrayStuff.add(loginCommands);

        String config = "";

        // On any serialization failure the stack trace is printed and an empty string is returned.
        try {
            config = RPGPlusApplication.e().writeValueAsString(arrayStuff);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return config;
	}

	@Override
	public void setStatsObject(StatsObject stats) {
		// do nothing here
	}
}
