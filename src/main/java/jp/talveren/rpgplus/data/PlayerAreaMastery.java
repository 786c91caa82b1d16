/*
 * Holds one area's mastery progress (area id, mastery level, completed-jobs text and completed and
 * total job counts) and fills it from a JSON object, either by Jackson binding on the
 * @JsonProperty names or by the streaming parse method, which logs and skips unknown keys.
 * Factory, reached through FACTORY, creates empty instances for parse, and toString joins all five
 * values into one line.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class PlayerAreaMastery implements RPGJsonStreamParser {
    private final static String TAG = PlayerAreaMastery.class.getSimpleName();

    public static final RPGParserFactory<PlayerAreaMastery> FACTORY = new Factory();
    @JsonProperty("area_id")
    public int mAreaId;
    @JsonProperty("mastery_level")
    public int mMasteryLevel;
    /**
     * Kept as the raw text from getText; nothing here splits it or checks it against
     * num_completed_jobs.
     */
    @JsonProperty("completed_jobs")
    public String mCompletedJobs;
    @JsonProperty("num_completed_jobs")
    public int mNumCompletedJobs;
    @JsonProperty("num_total_jobs")
    public int mNumTotalJobs;

    @Override
    public String toString() {
        // A null mCompletedJobs prints as "null"; for example area 3, level 2 gives "area id 3
        // completed jobs null mastery level 2 ...".
        return "area id " + mAreaId + " completed jobs " + mCompletedJobs
                + " mastery level " + mMasteryLevel + " num completed jobs " + mNumCompletedJobs
                + " num total jobs " + mNumTotalJobs;
    }

    /*
     * (non-Javadoc)
     * @see jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser#parse(com.fasterxml.jackson.core.JsonParser)
     */
    @Override
    public void parse(final JsonParser p) throws IOException {

        // Same contract as Player.parse: p starts on START_OBJECT and the loop stops on the
        // matching END_OBJECT.
        while (p.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = p.getCurrentName();

            p.nextToken(); // get value token

            if ("area_id".equals(fieldname)) {
                mAreaId = p.getIntValue();
            } else if ("completed_jobs".equals(fieldname)) {
                mCompletedJobs = p.getText();
            } else if ("mastery_level".equals(fieldname)) {
                mMasteryLevel = p.getIntValue();
            } else if ("num_completed_jobs".equals(fieldname)) {
                mNumCompletedJobs = p.getIntValue();
            } else if ("num_total_jobs".equals(fieldname)) {
                mNumTotalJobs = p.getIntValue();
            } else {
                JsonParserSupport.logUnusedField(fieldname, TAG);
                // Skips a nested object or array as a whole so the loop resumes at the next key.
                p.skipChildren();
            }
        }
    }

    /**
     * Private constructor, so FACTORY is the only instance; create returns a fresh empty object on
     * every call.
     */
    static final class Factory implements RPGParserFactory<PlayerAreaMastery> {

        private Factory() {

        }

        @Override
        public final PlayerAreaMastery create() {
            return new PlayerAreaMastery();
        }
    }
}
