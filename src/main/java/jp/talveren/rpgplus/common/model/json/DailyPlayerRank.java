/*
 * One row of a daily group ranking: the rank, the player's name and id, the rank points and the
 * "criteria" value. The streaming parse fills these from one JSON object, and FACTORY lets array
 * parsing create a new row for each element.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class DailyPlayerRank implements Serializable, RPGJsonStreamParser {
    private static final String TAG           = DailyPlayerRank.class.getSimpleName();
    public static final RPGParserFactory<DailyPlayerRank> FACTORY       = new Factory();

    @JsonProperty("rank")
    public int                  rank;

    @JsonProperty("name")
    public String               name;

    @JsonProperty("player_id")
    public String               playerId;

    @JsonProperty("rank_points")
    public long               rankPoints;

    /**
     * Holds the value sent under "criteria", the same key that DailyGroupRankHistory stores as
     * damage.
     */
    @JsonProperty("criteria")
    public long damagePoints;

    /**
     * Expects the parser at START_OBJECT and reads name/value pairs until the object's END_OBJECT.
     * The local variable name hides the field, hence this.name for the player name. player_id is
     * read as text, so a numeric id arrives in its string form.
     */
    @Override
    public void parse(JsonParser jp) throws IOException {

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken(); // move to field value

            if ("rank".equals(name)) {
                rank = jp.getIntValue();
            } else if ("name".equals(name)) {
                this.name = jp.getText();
            } else if ("player_id".equals(name)) {
                playerId = jp.getText();
            } else if ("rank_points".equals(name)) {
                rankPoints = jp.getIntValue();
            } else if( "criteria".equals( name ) ) {
                damagePoints = jp.getLongValue();
            } else {
                JsonParserSupport.logUnusedField(name, TAG);
                jp.skipChildren(); // skip over nested objects
            }
        }
    }

    /**
     * Only FACTORY holds an instance because the constructor is private; create returns a new,
     * empty row on every call.
     */
    static final class Factory implements RPGParserFactory<DailyPlayerRank> {
        @Override
        public final DailyPlayerRank create() {
            return new DailyPlayerRank();
        }

        private Factory() {
        }
    }
}
