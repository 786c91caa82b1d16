/*
 * Streams one invitation reward tier out of a Jackson JsonParser. parse reads field-name and value
 * pairs until the object's END_OBJECT, filling the four known fields; any other field is logged
 * and then skipped. FACTORY hands out empty instances for generic parsing code to fill by calling
 * parse.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class TieredInvitationReward implements RPGJsonStreamParser
{
    @JsonProperty( "reward_description" )public String rewardDescription;
    @JsonProperty( "number_referrals_to_unlock" )public int numberReferralsToUnlock;
    @JsonProperty( "item_id" )public int itemId;
    @JsonProperty( "type_of_reward" )public String typeOfReward;

    private static final String TAG = TieredInvitationReward.class.getSimpleName();

    public static final RPGParserFactory<TieredInvitationReward> FACTORY = new Factory();

    @Override
    public void parse(JsonParser jp) throws IOException
    {
        // Expects the parser to sit on the object's START_OBJECT, so each nextToken here lands
        // either on a field name or on the closing brace.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
            if ("reward_description".equals(fieldName)) {
                rewardDescription = jp.getText();
            } else if ("number_referrals_to_unlock".equals(fieldName)) {
                numberReferralsToUnlock = jp.getIntValue();
            } else if ("item_id".equals(fieldName)) {
                itemId = jp.getIntValue();
            } else if ("type_of_reward".equals(fieldName)) {
                typeOfReward = jp.getText();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // skipChildren passes over a whole nested object or array and does nothing for a
                // scalar value. Either way the parser is left ready for the next field name.
                jp.skipChildren();
            }
        }
    }

    static final class Factory implements RPGParserFactory<TieredInvitationReward> {

        /**
         * FACTORY is built through this private constructor.
         */
        private Factory()
        {
        }

        @Override
        public final TieredInvitationReward create() {
            return new TieredInvitationReward();
        }
    }
}
