/*
 * Describes one alliance-city bonus: its type, its ratio and a temporary boost carrying the
 * seconds it still has to run. The streaming parse reads the bonus fields itself and hands the
 * nested temporary_boost object to the inner class's own parse through JsonParserSupport. The
 * static FACTORY lets list parsers create one bonus per array element, and isValidBonus reads the
 * parsed boost to decide whether the bonus still applies.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;

public class AcResponseBonus implements Serializable, RPGJsonStreamParser {

    private static final String                          TAG                                      = AcResponseBonus.class.getSimpleName();

    /**
     * Known values of bonusType as sent under "bonus_type".
     */
    public static final String                           BONUS_TYPE_RESOURCE_PRODUCTION_GAIN_UP   = "ac_resource_production_gain_up";
    public static final String                           BONUS_TYPE_MATERIAL_PRODUCTION_COST_DOWN = "ac_material_production_cost_down";
    public static final String                           BONUS_TYPE_RESOURCE_PRODUCTION_COST_DOWN = "ac_resource_production_cost_down";

    public static final RPGParserFactory<AcResponseBonus> FACTORY                                  = new Factory();

    @JsonProperty("bonus_type")
    public String                                        bonusType;

    @JsonProperty("bonus_ratio")
    public float                                         bonusRatio;

    @JsonProperty("temporary_boost")
    public InnerAcTemporaryBoost                         temporaryBoost;

    /**
     * A bonus counts as valid only while its boost has time left: remaining_seconds of 30 gives
     * true, while 0 or a negative value gives false. It reads temporaryBoost, so parsing must have
     * set that field first.
     */
    public boolean isValidBonus() {
        boolean valid = false;
        if (temporaryBoost.remainingSeconds > 0) {
            valid = true;
        }
        return valid;
    }

    @Override
    public void parse(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken(); // move to field value

            if ("bonus_type".equals(name)) {
                bonusType = jp.getText();
            } else if ("bonus_ratio".equals(name)) {
                bonusRatio = jp.getFloatValue();
            } else if ("temporary_boost".equals(name)) {
                // Creates a new temporaryBoost instance and passes it to the helper.
                temporaryBoost = new InnerAcTemporaryBoost();
                JsonParserSupport.parseObject(jp, temporaryBoost);
            } else {
                JsonParserSupport.logUnusedField(name, TAG);
                jp.skipChildren(); // skip over nested objects
            }
        }
    }

    /**
     * Non-static inner class, so each instance belongs to the enclosing bonus that creates it; its
     * parse reads only remaining_seconds and logs and skips any other key.
     */
    public class InnerAcTemporaryBoost implements Serializable, RPGJsonStreamParser {
        @JsonProperty("remaining_seconds")
        public int remainingSeconds;

        @Override
        public void parse(JsonParser jp) throws IOException {
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String name = jp.getCurrentName();
                jp.nextToken(); // move to field value

                if ("remaining_seconds".equals(name)) {
                    remainingSeconds = jp.getIntValue();
                } else {
                    JsonParserSupport.logUnusedField(name, InnerAcTemporaryBoost.class.getSimpleName());
                    jp.skipChildren(); // skip over nested objects
                }
            }
        }
    }

    /**
     * The single instance is exposed as FACTORY and the private constructor prevents others;
     * create returns a new, empty bonus on every call.
     */
    static final class Factory implements RPGParserFactory<AcResponseBonus> {
        @Override
        public final AcResponseBonus create() {
            return new AcResponseBonus();
        }

        private Factory() {
        }
    }
}
