/*
 * Records one building in a guild: its ids, map id, level, creation and update times, and an
 * explicit type string. Values come either from Jackson through the annotations or from parse, a
 * streaming parser used after FACTORY creates an empty instance.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public class AcGuildBuilding implements RPGJsonStreamParser {

    private static final String TAG = AcGuildBuilding.class.getSimpleName();

    @JsonProperty("id")
    public String id;

    @JsonProperty("time_created")
    public String time_created;

    /**
     * The field time_updataed is bound to the time_updated key, both here and in parse. Renaming
     * the field therefore needs no change to the JSON.
     */
    @JsonProperty("time_updated")
    public String time_updataed;

    @JsonProperty("guild_id")
    public long guild_id;

    @JsonProperty("ac_building_id")
    public int ac_building_id;

    @JsonProperty("ac_map_id")
    public int ac_map_id;

    @JsonProperty("level")
    public int level;

    @JsonProperty("_explicitType")
    public String _explicitType;

    @JsonProperty("building_id")
    public int building_id;

    /**
     * Single shared instance. Factory's private constructor prevents any others, and create
     * returns an object with null or zero fields for parse to fill.
     */
    public static final RPGParserFactory<AcGuildBuilding> FACTORY = new Factory();
    static final class Factory implements RPGParserFactory<AcGuildBuilding> {
        private Factory() {
        }

        @Override
        public final AcGuildBuilding create() {
            return new AcGuildBuilding();
        }
    }

    /**
     * Walks the object key by key: it moves to a field name, moves onto its value, stores it, and
     * stops at the matching END_OBJECT. String fields use getText, so a JSON null value is stored
     * as the text "null", not a Java null.
     */
    @Override
    public void parse(JsonParser jsonParser) throws IOException {
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jsonParser.getCurrentName();
            jsonParser.nextToken();
            if ("id".equals(fieldname)) {
                this.id = jsonParser.getText();
            } else if ("time_created".equals(fieldname)) {
                this.time_created = jsonParser.getText();
            } else if ("time_updated".equals(fieldname)) {
                this.time_updataed = jsonParser.getText();
            } else if ("guild_id".equals(fieldname)) {
                // guild_id is read as long, so ids beyond int range are kept.
                this.guild_id = jsonParser.getLongValue();
            } else if ("ac_building_id".equals(fieldname)) {
                // getIntValue throws on non-numeric values or values outside int range, which
                // aborts parse with earlier fields already set.
                this.ac_building_id = jsonParser.getIntValue();
            } else if ("ac_map_id".equals(fieldname)) {
                this.ac_map_id = jsonParser.getIntValue();
            } else if ("level".equals(fieldname)) {
                this.level = jsonParser.getIntValue();
            } else if ("_explicitType".equals(fieldname)) {
                this._explicitType = jsonParser.getText();
            } else if ("building_id".equals(fieldname)) {
                this.building_id = jsonParser.getIntValue();
            } else {
                // Unknown keys are logged, and any object or array under them is skipped whole, so
                // the loop resumes at the next key.
                JsonParserSupport.logUnusedField(fieldname, TAG);
                jsonParser.skipChildren();
            }
        }
    }
}
