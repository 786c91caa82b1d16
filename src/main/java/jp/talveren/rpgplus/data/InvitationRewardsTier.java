/*
 * Models one invitation-reward tier: the rewards given, the invited usernames, an invitation count
 * and a flag. Jackson can bind it through the annotations, or parse() can stream it from a parser
 * placed on the object's start, dispatching on each field name. Each reward element is filled into
 * a fresh TieredInvitationReward by JsonParserSupport.parseObject and wrapped in a ReferralReward
 * before it is stored.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

import unnamed.ReferralReward;

/**
 * Invitation rewards data model
 */
public class InvitationRewardsTier implements RPGJsonStreamParser {
    private static final String TAG = InvitationRewardsTier.class.getSimpleName();

    /**
     * Stays null unless "reward_given" holds an array; an empty array gives an empty list.
     */
    @JsonProperty("reward_given")
    public List<ReferralReward>   rewardGiven;

    /**
     * Starts empty so a missing or null field never leaves it null; parse() appends, so parsing
     * twice into one object accumulates names.
     */
    @JsonProperty("invited_player_usernames")
    public List<String>        invitedPlayerUsernames     = new ArrayList<String>();

    @JsonProperty("number_of_player_invitation")
    public int                  numberOfPlayerInvitation;

    @JsonProperty("player_invite_flag")
    public boolean              playerInviteFlag;

    @Override
    public void parse(JsonParser parser) throws IOException {
        String field;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            field = parser.getCurrentName();
            // move to value
            parser.nextToken();

            if ("reward_given".equals(field)) {
                // A null value leaves the list unset
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    // START_ARRAY expected
                    if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
                        // Any other value, such as a string or number, aborts parsing with this
                        // IOException.
                        throw new IOException("Expected START_ARRAY");
                    }

                    rewardGiven = new ArrayList<ReferralReward>();

                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                            // Null elements are skipped, so they add no reward.
                            continue;
                        }

                        // Each non-null element is taken as a reward object and handed to
                        // parseObject to fill the new tier.
                        TieredInvitationReward rewardTier = TieredInvitationReward.FACTORY.create();
                        JsonParserSupport.parseObject(parser, rewardTier);

                        rewardGiven.add(new ReferralReward(rewardTier));
                    }
                }
            }
            else if ("invited_player_usernames".equals(field)) {
                // A null value leaves the list empty
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
                    // START_ARRAY expected
                    if (parser.getCurrentToken() != JsonToken.START_ARRAY) {
                        throw new IOException("Expected START_ARRAY");
                    }

                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
                            continue;
                        }
                        // getText() gives the element's text, so a number element is stored as its
                        // digits.
                        invitedPlayerUsernames.add(parser.getText());
                    }
                }
            }
            else if ("number_of_player_invitation".equals(field)) {
                numberOfPlayerInvitation = parser.getIntValue();
            }
            else if ("player_invite_flag".equals(field)) {
                // getValueAsBoolean() converts non-boolean values, so 1 gives true and a value it
                // cannot convert gives false.
                playerInviteFlag = parser.getValueAsBoolean();
            }
            else {
                // Unknown fields are logged and any nested value is skipped so the loop stays
                // aligned.
                JsonParserSupport.logUnusedField(field, TAG);
                parser.skipChildren();
            }
        }
    }
}
