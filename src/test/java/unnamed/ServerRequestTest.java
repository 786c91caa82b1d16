/*
 * Each test gets a GameServer started with port 0 in startServer and stopped in stopServer. Each
 * test sends a JsonObjectRequest through AsyncServiceCommand and waits up to 20 seconds for its
 * background work. It then idles the main looper so the command's callbacks run, and reads what
 * the Result listener captured.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import gameserver.GameServer;
import jp.talveren.networksdk.utils.GenericListener;
import jp.talveren.rpgplus.common.network.RpgBaseJsonRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Service requests against the stand-in game server: the config answer and an error answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerRequestTest {
    /**
     * This is 10,800 seconds (three hours). The server is built with this value, and the config
     * test expects the same offset back in its clock.
     */
    private static final long SERVER_AHEAD_SECONDS = 3 * 3600;
    private GameServer server;

    /** A JSON request as ConfigRequest makes them: the body is read whole into a JSONObject. */
    static final class JsonObjectRequest extends RpgBaseJsonRequest<JSONObject> {
        JsonObjectRequest(String uri) {
            super(uri, null, null);
        }

        @Override
        protected JSONObject parseInputStream(InputStream inputStream) throws org.json.JSONException {
            // The \A delimiter makes the Scanner return the whole stream as one token, so the full
            // body reaches JSONObject.
            return new JSONObject(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /**
     * The listener records the outcome. The failed flag tells a failure apart from a success whose
     * result was null.
     */
    static final class Result implements GenericListener {
        Object success;
        String failure;
        boolean failed;

        @Override
        public void onSuccess(Object result) {
            success = result;
        }

        @Override
        public void onFailure(String message) {
            failed = true;
            failure = message;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new GameServer("cc_20140818_37783", null, SERVER_AHEAD_SECONDS).start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Result run(JsonObjectRequest request) throws Exception {
        Result result = new Result();
        AsyncServiceCommand command = new AsyncServiceCommand(request, result);
        command.execute();
        // get blocks until the background part ends, or throws after 20 seconds. The following
        // idle runs anything the command posted to the main looper, such as its listener
        // callbacks.
        command.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void serverClockFollowsTheServerTimeOfTheConfigAnswer() throws Exception {
        Result result = run(new JsonObjectRequest(server.getBaseUrl() + "/index.php/config?kt=0"));
        JSONObject config = (JSONObject) result.success;
        assertNotNull(config);
        assertEquals("cc_20140818_37783", config.getString("static_data_version"));

        // As the login does: the server's time and the moment it arrived.
        ServerTime clock = new ServerTime();
        // server_time arrives in seconds and is scaled to milliseconds. localTimeBase records the
        // elapsed-realtime at arrival, so the clock can advance from that point.
        clock.serverTime = config.getLong("server_time") * 1000L;
        clock.localTimeBase = SystemClock.elapsedRealtime();
        long offset = clock.currentTimeMillis() - System.currentTimeMillis();
        // The clock should read about 10,800,000 ms ahead of the system clock. The 5-second slack
        // covers the request's round trip.
        assertTrue("offset " + offset, Math.abs(offset - SERVER_AHEAD_SECONDS * 1000L) < 5000L);

        long before = clock.currentTimeSeconds();
        // Robolectric's idleFor moves SystemClock's elapsed time on by 90 seconds, and the clock's
        // seconds must move by exactly that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(before + 90, clock.currentTimeSeconds());
    }

    @Test
    public void errorAnswerIsRetriedThenReportedAsFailure() throws Exception {
        // An svc name the server does not know, which it answers with a 404.
        JsonObjectRequest request = new JsonObjectRequest(server.getBaseUrl() + "/index.php/json_gateway?svc=no.such.service");
        Result result = run(request);
        assertTrue(result.failed);
        assertNull(result.success);
        // The failure message is the HTTP reason text, and the request's latest history entry
        // keeps the 404 status.
        assertEquals("Not Found", result.failure);
        assertEquals(404, request.getLatestHistoryEntry().responseCode);
    }
}
