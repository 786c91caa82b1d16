/*
 * Builds the device login request sent to the server's batch gateway. serializeRequest writes a
 * JSON array of the device id, the queued commands and an AuthenticateCommand. That command is
 * filled from build and client info, network type, database version, time zone, session, store,
 * secure id, market and resources. A pending analytics referrer is sent once and then removed from
 * preferences. parseResponse wraps the base parser with a timer entry and a log line, and
 * deserializeResponse routes through it.
 */
package unnamed;

import android.os.Build;
import android.provider.Settings;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.lorsarix.crimecity.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import jp.talveren.networksdk.messageexecutor.response.ResponseListener;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.communication.AbstractRequest;
import jp.talveren.rpgplus.data.AuthenticateCommand;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.ServerResponse;
import jp.talveren.rpgplus.data.SessionObject;

public class LoginRequest extends AbstractRequest {

    public LoginRequest(ResponseListener<AbstractRequest, ServerResponse> responseListener, Command... commands) {
        super(responseListener, commands);
    }

    @Override
    public String getUri() {
        // Same service name as getEndpoint, appended to the configured server URL.
        return RPGPlusApplication.getDataManager().getServerUrl() + "/index.php/json_gateway?svc=BatchController.authenticate_device";
    }

    @Override
    public String getEndpoint() {
        return "BatchController.authenticate_device";
    }

    @Override
    public String serializeRequest() {
        // Array order is fixed: device id, then the commands, then the authenticate command last.
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(Game.getUdid());
        // Add the commands to the array
        arrayList.add(this.commands);

        // Add AuthenticateCommand to the array
        AuthenticateCommand authenticateCommand = new AuthenticateCommand();
        
        authenticateCommand.mAndroidVersion = Build.VERSION.SDK;
        authenticateCommand.mAssetsLoadedLevel = 0;
        authenticateCommand.mClientBuild = RPGPlusApplication.sVersionCode;
        authenticateCommand.mClientVersion = RPGPlusApplication.sVersionName;
        authenticateCommand.mClientMD5 = null;
        authenticateCommand.mConnectionType = RPGPlusApplication.getNetworkType();
        authenticateCommand.mDeviceType = Build.MODEL;
        authenticateCommand.mDownloadables = getDownloadables();
        
        String gameDatabaseVersion = RPGPlusApplication.getDownloadedDatabaseVersion();
        // A missing downloaded database version is sent as an empty string rather than null.
        authenticateCommand.mGameDataVersion = gameDatabaseVersion == null ? "" : gameDatabaseVersion;
        
        authenticateCommand.mGameName = "Crime City Android";
        authenticateCommand.mLoadSource = null;
        authenticateCommand.mOsType = "android";
        authenticateCommand.mPreviousClientVersion = "1.0";
        
        // Time zone offset from GMT, including daylight saving time
        TimeZone tz = TimeZone.getDefault();
        // Raw offset in milliseconds, negative west of GMT. In a zone at GMT+1 with daylight time
        // in effect, 3600000 + 3600000 = 7200000 ms, which is sent as 7200 seconds.
        int time = tz.getRawOffset();
        // Daylight time is checked for the current instant, so the offset sent follows the season
        // at login.
        if ( tz.inDaylightTime(new Date(System.currentTimeMillis()) ) )
        {
            time += tz.getDSTSavings();
        }
        authenticateCommand.mSecondsFromGMT = time / 1000;
        authenticateCommand.mSessionId = SessionObject.getSessionId();
        authenticateCommand.mStartingAreaName = null;
        authenticateCommand.mTransactionTime = Game.getStore().getTransactionTime();

        authenticateCommand.mSecureID = Settings.Secure.getString(RPGPlusApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        authenticateCommand.mMarket = ConfigKey.MARKET.toString();

        authenticateCommand.mSkipTutorial = RPGPlusApplication.getAppContext().getResources().getBoolean(R.bool.skip_tutorial);

        // The referrer is read and then removed with commit, so only the first login after it was
        // stored sends it; later ones send null.
        if (Game.getPrefsService().contains(PrefKeys.KEY_ANALYTICS_REFERRER)) {
            authenticateCommand.mAnalyticsReferrer = Game.getPrefsService().getString(PrefKeys.KEY_ANALYTICS_REFERRER, null);

            // Remove the referrer once it has been read.
            Game.getPrefsService().edit().remove(PrefKeys.KEY_ANALYTICS_REFERRER).commit();
        } else {
            authenticateCommand.mAnalyticsReferrer = null;
        }

        arrayList.add(authenticateCommand);

        // If serialization throws, the error is only printed and the empty string is returned as
        // the body.
        String requestString = "";
        try {
            requestString = RPGPlusApplication.getObjectMapper().writeValueAsString(arrayList);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Timer entry recorded after the body is built, marking the start of the round trip.
        FrameTimer.addEntry(new FrameTimer.TimerEntry("Login command roundtrip"));

        return requestString;
    }

    @Override
    public final ServerResponse parseResponse(InputStream stream) throws Exception {
        FrameTimer.addEntry(new FrameTimer.TimerEntry("Parse login response JSON"));
        ServerResponse response = super.parseResponse(stream);
        Logger3.log("login", LoginRequest.class.getSimpleName(), "Login Complete");
        return response;
    }

    @Override
    public Object deserializeResponse(InputStream body) throws Exception {
        // Routed through parseResponse so the timer entry and log line also happen on this path.
        return this.parseResponse(body);
    }
}
