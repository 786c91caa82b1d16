/*
 * A player's token amount for a boss event. It is filled either by Jackson annotations or by
 * streaming through parse. As an Observable, it can be flagged as changed for its observers.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Observable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

/**
 * Class representation of a raid boss player
 */
public class RaidBossPlayer extends Observable implements RPGJsonStreamParser {
    public static final String TAG = RaidBossPlayer.class.getSimpleName();
    @JsonProperty(value = "event_id")
    public int mEventId;
    @JsonProperty(value = "player_id")
    public String mPlayerId;

    @JsonProperty(value = "token_amount")
    public int mTokenAmount;

    public RaidBossPlayer() {
    }

    /**
     * Exposes the protected setChanged. Without this flag, a later notifyObservers call reaches no
     * observers.
     */
    public void change() {
        setChanged();
    }

    @Override
    public void parse(final JsonParser parser) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String fieldname = parser.getCurrentName();
            parser.nextToken();
            if ("player_id".equals(fieldname)) {
                mPlayerId = parser.getText();
            } else if ("event_id".equals(fieldname)) {
                mEventId = parser.getIntValue();
            } else if ("token_amount".equals(fieldname)) {
                mTokenAmount = parser.getIntValue();
            } else {
                JsonParserSupport.logUnusedField(fieldname, TAG);
                parser.skipChildren();
            }
        }
    }
}
