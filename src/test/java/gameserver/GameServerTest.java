package gameserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Commands as the client sends them to the stand-in: a fight is won with the player's items, a collect by the client's time, the scratcher on sale runs its week. */
public class GameServerTest {
    private GameServer server;
    private String session;
    private String playerId;
    private int sequence;

    @Before
    public void logIn() throws Exception {
        server = new GameServer("cc_20140818_37783", new File("stubs/gameserver/data"), 0).start(0);
        JsonNode login = post("BatchController.authenticate_device",
                "[\"udid\",[{\"service\":\"start.game\",\"method\":\"load\",\"sequence_num\":0,\"params\":[]}],{}]");
        session = login.path("session").path("session_id").asText();
        playerId = login.path("session").path("player_id").asText();
        sequence = login.path("metadata").path("player").path("server_sequence_num").asInt();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonNode post(String service, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/index.php/json_gateway?svc=" + service).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new ObjectMapper().readTree(c.getInputStream());
    }

    private JsonNode command(String service, String method, String params, String delta) throws Exception {
        JsonNode answer = post("BatchController.call", "[{\"session_id\":\"" + session + "\"},[{\"service\":\"" + service + "\",\"method\":\""
                + method + "\",\"sequence_num\":" + sequence++ + ",\"params\":" + params + ",\"player_delta\":" + delta + "}],\"" + playerId + "\",0,{}]");
        return answer.path("responses").path(0).path("return_value");
    }

    @Test
    public void anArmedPlayerWinsTheFightABareOneLoses() throws Exception {
        assertEquals(false, command("battle.battle", "fight", "[\"npc4\"]", "{}").path("result").path("success").asBoolean());
        command("items.items", "buy", "[6,1,300,0,0]", "{\"money\":-300,\"player_item_quantity_deltas\":{\"6\":1}}");
        assertEquals(true, command("battle.battle", "fight", "[\"npc4\"]", "{}").path("result").path("success").asBoolean());
    }

    @Test
    public void aCollectPaysOnceTheClientsTimeSaysTheBuildingIsReady() throws Exception {
        int id = command("buildings.buildings", "buy", "[{\"building_id\":4,\"iso_x\":2,\"iso_y\":2,\"iso_direction\":\"sw\"},0]", "{}")
                .path("player_building").path("id").asInt();
        long later = server.now() / 1000 + 600;
        assertEquals(100, command("buildings.buildings", "collect_all", "[[{\"building_id\":" + id + ",\"harvest_quantity\":100,\"transaction_time\":"
                + later + "}]]", "{}").path("money_earned").asLong());
    }

    @Test
    public void theScratcherOnSaleEndsWithinTheWeekItRuns() throws Exception {
        JsonNode scratcher = command("scratchers.scratchers", "get_scratcher_info", "[]", "{}").path("scratcher");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        long end = format.parse(scratcher.path("start_date").asText()).getTime() + scratcher.path("duration_hours").asLong() * 3600000L;
        assertTrue(end > server.now() && end <= server.now() + 7 * 24 * 3600000L);
    }
}
