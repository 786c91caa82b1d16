/*
 * Jackson deserializer that fills a new LoginResult through JsonParserSupport. It then copies six
 * shared game property values into the KingHillState singleton. Each successful parse therefore
 * overwrites that singleton's pending fields as a side effect.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.data.LoginResult;
import jp.talveren.rpgplus.data.SharedGameProperty;

public class LoginResultDeserializer extends JsonDeserializer {

    private static final String tag = LoginResultDeserializer.class.getSimpleName();

    @Override
    public Object deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException {
        // Delegates everything, so the context argument is unused.
        return parseLoginResult(parser);
    }

    private LoginResult parseLoginResult(JsonParser parser) throws IOException {
        LoginResult result = new LoginResult();
        try {
            JsonParserSupport.parseObject(parser, result);
        } catch (IOException ex) {
            // The lockout event is logged and the exception rethrown, so Jackson still sees the
            // failure and KingHillState is left untouched.
            DetectLogger.logDetectLockout("FAILED_TO_PARSE_LOGIN_RESULT");
            throw ex;
        }

        // copy the king of the hill settings from the shared game properties
        KingHillState state = KingHillState.getInstance();
        // LoginResult creates this field, so a payload without shared game properties copies its
        // defaults.
        SharedGameProperty sharedGameProperties = result.mSharedGameProperties;
        // These six assignments run after parsing succeeds, and each replaces the singleton's
        // previous value.
        state.pendingHotspotCount = sharedGameProperties.maximumKingOfTheHillBattleResultRequestDelay;
        state.pendingDeployCount = sharedGameProperties.minimumKingOfTheHillBattleResultRequestDelay;
        state.pendingRewardCount = sharedGameProperties.kinghillDefaultBattleDurationMinutes;
        state.pendingUnitCount = sharedGameProperties.kinghillDefaultWarDurationMinutes;
        state.pendingMultiplierCount = sharedGameProperties.kinghillHeatMapMaxMultiplier;
        state.pendingLeaderboardCount = sharedGameProperties.kinghillNodeNumber;

        return result;
    }
}
