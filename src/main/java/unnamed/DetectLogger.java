/*
 * Sends diagnostic messages about detection problems to the server-side logger. sendLogMessage
 * packs a type and a message into a two-item parameter list for a util.logger log_simple_message
 * Command. logDetectLockout records the calling stack and passes a detail string built by
 * formatDetectDetails to Logger3.logEvent under the lockout type.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;

/**
 * DetectLogger is a helper class that contains logging methods for various tricky detect scenarios
 */
public final class DetectLogger {

    public static final String TYPE_DETECT_LOCKOUT = "DETECT_LOCKOUT";
    public static final String TYPE_TUTORIAL = "Tutorial";

    /**
     * The SUBTYPE values are meant as the detectErrorType argument and end up after
     * "detection_subtype=" in the formatted details.
     */
    public static final String SUBTYPE_DETECT_FAILED_TO_LOAD_BUILDING = "FAILED_TO_LOAD_BUILDING";
    public static final String SUBTYPE_DETECT_FAILED_TO_LOAD_AREA = "FAILED_TO_LOAD_AREA";
    public static final String SUBTYPE_DETECT_FAILED_TO_PARSE_LOGIN_RESULT = "FAILED_TO_PARSE_LOGIN_RESULT";
    public static final String SUBTYPE_DETECT_FAILED_TO_LOGIN_PROCESS = "FAILED_TO_LOGIN_PROCESS";
    public static final String SUBTYPE_DETECT_WAIT_DIALOG_TIMEOUT = "WAIT_DIALOG_TIMEOUT";
    public static final String SUBTYPE_DETECT_TRAVEL_TIMEOUT = "TRAVEL_TIMEOUT";

    public static void sendLogMessage(String type, String message) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(type);
        params.add(message);
        // The Command is constructed but not kept. The list order, type first and then message, is
        // the order of its parameters.
        new Command(null, "log_simple_message", "util.logger", params, false, null, null);
    }

    /**
     * Log a detect lockout, for reporting purposes.
     */
    public static void logDetectLockout(String detectErrorType) {
        // A fresh Throwable is created only to capture the current call stack as text, so the
        // report shows which code path hit the lockout.
        Logger3.logEvent(TYPE_DETECT_LOCKOUT, "tag", formatDetectDetails(detectErrorType, Log.getStackTraceString(new Throwable())));
    }

    public static String formatDetectDetails(String detectErrorType, String stackTrace) {
        StringBuilder sb = new StringBuilder();
        // Needs loaded player state, because GameState's player and its nested player are
        // dereferenced without checks. For player 42 and TRAVEL_TIMEOUT the result begins
        // "player_id=42,detection_subtype=TRAVEL_TIMEOUT,stack_trace=".
        sb.append("player_id=").append(GameState.getInstance().player.player.mPlayerID);
        sb.append(",detection_subtype=").append(detectErrorType);
        sb.append(",stack_trace=").append(stackTrace);
        return sb.toString();
    }
}
