/*
 * Reads one leaderboard rank and its list of rewards from a JSON object with a hand-written
 * streaming loop instead of Jackson data binding. Any other field is logged as unused and skipped.
 * FACTORY hands out blank instances through RPGParserFactory, the same pattern parse relies on
 * when it builds each LeaderboardReward through LeaderboardReward.FACTORY.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

/**
 * Class to hold lockbox leaderboard reward information.
 */
public class GenericEventLeaderboardRewards implements RPGJsonStreamParser {

    private final static String                                         TAG = GenericEventLeaderboardRewards.class.getSimpleName();

    public static final RPGParserFactory<GenericEventLeaderboardRewards> FACTORY = new GenericEventLeaderboardRewards.Factory();

    @JsonProperty("leaderboard_rank")
    public int                                                          mLeaderboardRank;

    @JsonProperty("leaderboard_rewards")
    public ArrayList<LeaderboardReward>                                 mLeaderboardRewards;

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        // The parser must sit on this object's START_OBJECT token. Each pass steps onto a field
        // name, and the loop ends at the matching END_OBJECT.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            // Moves onto the value token so that the readers below start at the value and not at
            // the field name.
            parser.nextToken();

            if ("leaderboard_rewards".equals(fieldName)) {
                // A new list is made for each occurrence, so a repeated "leaderboard_rewards" key
                // replaces the earlier list.
                mLeaderboardRewards = new ArrayList<LeaderboardReward>();
                JsonParserSupport.parseArray(parser, mLeaderboardRewards, LeaderboardReward.FACTORY);
            } else if ("leaderboard_rank".equals(fieldName)) {
                mLeaderboardRank = parser.getIntValue();
            } else {
                JsonParserSupport.logUnusedField(fieldName, TAG);
                // Steps over a nested object or array in full, and does nothing for a scalar.
                // Without it, names inside the nested value would be read as fields of this
                // object.
                parser.skipChildren();
            }
        }
    }

    /**
     * Factory for generating new instances of this class.
     */
    final static class Factory implements RPGParserFactory<GenericEventLeaderboardRewards> {
        /**
         * Private, so only the enclosing class, through FACTORY, creates Factory instances.
         */
        private Factory() {}

        @Override
        public final GenericEventLeaderboardRewards create() {
            return new GenericEventLeaderboardRewards();
        }
    }
}
