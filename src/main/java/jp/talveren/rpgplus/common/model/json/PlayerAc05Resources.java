/*
 * Holds a soft currency count and five material counts as longs and fills them from one streamed
 * JSON object. The static FACTORY gives JsonParserSupport.parseArray a fresh instance for each
 * array element, so a whole list of these can be read in a single pass over the parser.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class PlayerAc05Resources implements Serializable, RPGJsonStreamParser {
    private static final String TAG = PlayerAc05Resources.class.getSimpleName();

    /**
     * Shared and stateless; create returns a new object on each call, so entries of a parsed list
     * never share state.
     */
    public static final RPGParserFactory<PlayerAc05Resources> FACTORY = new Factory();

    /**
     * With the private constructor, only code inside PlayerAc05Resources can make a Factory.
     */
    static final class Factory implements RPGParserFactory<PlayerAc05Resources> {
        private Factory() {
        }

        @Override
        public final PlayerAc05Resources create() {
            return new PlayerAc05Resources();
        }
    }

    @JsonProperty("soft_currency")
    public long softCurrency;

    @JsonProperty("material0")
    public long material0;

    @JsonProperty("material1")
    public long material1;

    @JsonProperty("material2")
    public long material2;

    @JsonProperty("material3")
    public long material3;

    @JsonProperty("material4")
    public long material4;

    public PlayerAc05Resources() {
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
            if ("soft_currency".equals(fieldname)) {
                // getLongValue reads integer tokens within the long range; Jackson throws for a
                // value outside it.
                softCurrency = jp.getLongValue();
            } else if ("material0".equals(fieldname)) {
                material0 = jp.getLongValue();
            } else if ("material1".equals(fieldname)) {
                material1 = jp.getLongValue();
            } else if ("material2".equals(fieldname)) {
                material2 = jp.getLongValue();
            } else if ("material3".equals(fieldname)) {
                material3 = jp.getLongValue();
            } else if ("material4".equals(fieldname)) {
                material4 = jp.getLongValue();
            } else {
                JsonParserSupport.logUnusedField(fieldname, TAG);
                jp.skipChildren();
            }
        }
    }
}
