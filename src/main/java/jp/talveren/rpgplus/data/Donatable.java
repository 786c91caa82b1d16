/*
 * Models one donatable entry, marked as item, money or gold by its type string, and fills itself
 * from a Jackson token stream. parse reads donate_type, donate_type_id and is_available, and logs
 * and skips any other key. The nested Factory gives callers one shared way to create empty
 * instances before parsing into them.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;
import jp.talveren.rpgplus.data.databaserow.Item;

public class Donatable implements RPGJsonStreamParser {
    private static final    String TAG                  = Donatable.class.getSimpleName();

    public static final     String DONATE_TYPE_ITEM     = "item";
    public static final     String DONATE_TYPE_MONEY    = "money";
    public static final     String DONATE_TYPE_GOLD     = "gold";

    public static final     int    DONATE_TYPE_ID_MATERIAL0 = 2334;
    public static final     int    DONATE_TYPE_ID_MATERIAL1 = 30000500;
    public static final     int    DONATE_TYPE_ID_MATERIAL2 = 30000501;
    public static final     int    DONATE_TYPE_ID_MATERIAL3 = 30000502;
    public static final     int    DONATE_TYPE_ID_MATERIAL4 = 30000503;

    public static final     int    DONATE_TYPE_ID_AC_RESOURCE1 = 30000504;
    public static final     int    DONATE_TYPE_ID_AC_RESOURCE2 = 30000505;
    public static final     int    DONATE_TYPE_ID_AC_RESOURCE3 = 30000506;

    @JsonProperty("donate_type")
    public  String          donateType;

    @JsonProperty("donate_type_id")
    public  int             donateTypeId;

    @JsonProperty("is_available")
    public  boolean         isAvailable;

    public  Item            item;

    public Donatable() {

    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        // The caller must already have consumed this object's START_OBJECT. Each turn then starts
        // on a FIELD_NAME, and the loop ends on the matching END_OBJECT.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // let's move to value
            jp.nextToken();

            if ("donate_type".equals(fieldName)) {
                this.donateType = jp.getText();
            }
            else if ("donate_type_id".equals(fieldName)) {
                this.donateTypeId = jp.getIntValue();
            }
            else if ("is_available".equals(fieldName)) {
                // getValueAsBoolean coerces rather than throws: true, a nonzero number or the text
                // "true" gives true, and anything else, including null, gives false.
                this.isAvailable = jp.getValueAsBoolean();
            }
            else {
                // Unknown keys are logged under TAG. skipChildren jumps past a whole object or
                // array value so the next turn lands on the following key, and it does nothing on
                // a scalar.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Wipe out any nested objects so we don't parse them.
                jp.skipChildren();
            }
        }
    }

    /**
     * The private constructor and the single FACTORY instance below make every caller share one
     * factory, and create returns a fresh instance with all fields at their defaults.
     */
    static final class Factory implements RPGParserFactory<Donatable> {
        private Factory() {};

        @Override
        public final Donatable create() {
            return new Donatable();
        }
    }
    public static final RPGParserFactory<Donatable> FACTORY = new Factory();
}
