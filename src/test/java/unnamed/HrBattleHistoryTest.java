/*
 * Parses a hand-written hr_other_player_action payload with Jackson into HrBattleHistory. It
 * checks that elapsed_seconds reaches both the attacked and the helped entries.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;

import org.junit.Test;

/** The login's hr_other_player_action, as the Hate and Revenge progress list shows it. */
public class HrBattleHistoryTest {

    @Test
    public void anAttackedAndAHelpedActionKeepTheirElapsedSeconds() throws Exception {
        JsonParser jp = new JsonFactory().createParser("{\"total_get_point\": 12,"
                + " \"attacked\": [{\"player_id\": \"p2\", \"username\": \"Rival\", \"elapsed_seconds\": 3600, \"win\": 2, \"lose\": 1}],"
                + " \"helped\": [{\"player_id\": \"p3\", \"username\": \"Friend\", \"elapsed_seconds\": 120, \"defender_username\": \"Foe\"}]}");
        // Moves the parser onto the opening brace, because parseObject is handed a parser already
        // positioned at the object's start.
        jp.nextToken();
        HrBattleHistory history = new HrBattleHistory();
        JsonParserSupport.parseObject(jp, history);

        // Only elapsedSeconds is asserted; the win, lose and defender fields are merely present in
        // the input.
        assertEquals(3600, history.attacked.get(0).elapsedSeconds);
        assertEquals(120, history.helped.get(0).elapsedSeconds);
    }
}
