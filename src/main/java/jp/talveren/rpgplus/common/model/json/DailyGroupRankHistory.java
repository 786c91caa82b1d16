/*
 * One record of a player's daily group ranking for a round: the created and updated timestamps,
 * the round, rank and rank points, and the "criteria" value. A streaming parse reads these scalar
 * fields from one JSON object and skips anything else.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public final class DailyGroupRankHistory implements Serializable, RPGJsonStreamParser {

    private static final String TAG          = DailyGroupRankHistory.class.getSimpleName();

    @JsonProperty("time_created")
    public String               timeCreated;

    @JsonProperty("time_updated")
    public String               timeUpdated;

    @JsonProperty("round")
    public int                  round;

    @JsonProperty("rank")
    public int                  rank;

    @JsonProperty("rank_points")
    public int                  rankPoints;

    /**
     * Bound to "criteria" even though the field is named damage; the annotation and parse both use
     * that key.
     */
    @JsonProperty("criteria")
    public long                 damage;

    /**
     * Expects the parser at START_OBJECT; each pass reads one name/value pair until the matching
     * END_OBJECT. Timestamps are kept as the raw text of the JSON value, and fields missing from
     * the input keep their defaults of null or 0.
     */
    @Override
    public final void parse(JsonParser jp) throws IOException {

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            final String name = jp.getCurrentName();
            jp.nextToken(); // move to field value

            if ("time_created".equals(name)) {
                timeCreated = jp.getText();
            } else if ("time_updated".equals(name)) {
                timeUpdated = jp.getText();
            } else if ("round".equals(name)) {
                round = jp.getIntValue();
            } else if ("rank".equals(name)) {
                rank = jp.getIntValue();
            } else if ("rank_points".equals(name)) {
                rankPoints = jp.getIntValue();
            } else if ("criteria".equals(name)) {
                damage = jp.getLongValue();
            } else {
                JsonParserSupport.logUnusedField(name, TAG);
                // skipChildren steps over a whole nested object or array and does nothing for a
                // scalar, so the loop resumes at the next key whatever the shape of the unknown
                // value.
                jp.skipChildren(); // skip over nested objects
            }
        }
    }
}
