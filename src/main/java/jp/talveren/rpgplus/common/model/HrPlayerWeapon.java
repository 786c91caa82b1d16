/*
 * Holds one weapon record of a player, filled either by streaming fields from a Jackson JsonParser
 * through parse or from an already-read JsonNode tree through the second constructor. Both paths
 * map the same thirteen snake_case keys onto the same fields, and the @JsonProperty annotations
 * give Jackson data binding that mapping too. The no-argument constructor first sets every field
 * to an empty string, zero or false, so any key absent from the streamed object keeps that default
 * after parse.
 */
package jp.talveren.rpgplus.common.model;

import java.io.IOException;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class HrPlayerWeapon implements RPGJsonStreamParser, Serializable {
    public static final String TAG = "HrPlayerWeapon";
    @JsonProperty("id")
    public String id;
    @JsonProperty("time_created")
    public String timeCreated;
    @JsonProperty("time_updated")
    public String timeUpdated;
    @JsonProperty("player_id")
    public String playerId;
    @JsonProperty("event_id")
    public int eventId;
    @JsonProperty("hate_point")
    public long hatePoint;
    @JsonProperty("random_id")
    public int randomId;
    @JsonProperty("is_owned")
    public boolean is_owned;
    @JsonProperty("attack")
    public long attack;
    @JsonProperty("defense")
    public long defense;
    @JsonProperty("item_id")
    public int itemId;
    @JsonProperty("name")
    public String name;
    @JsonProperty("base_cache_key")
    public String baseCacheKey;

    public HrPlayerWeapon() {
        fillNullValue();
    }

    /**
     * Resets every field to its empty value: strings to "", numbers to 0 and is_owned to false. It
     * is public, so it can also be called on an existing instance to reset it.
     */
    public void fillNullValue() {
        id = "";
        timeCreated = "";
        timeUpdated = "";
        playerId = "";
        eventId = 0;
        hatePoint = 0L;
        randomId = 0;
        is_owned = false;
        attack = 0L;
        defense = 0L;
        itemId = 0;
        name = "";
        baseCacheKey = "";
    }

    /**
     * Expects the parser to sit on the START_OBJECT of a weapon. Each pass reads a field name,
     * steps onto its value and stores it, and the loop stops at the matching END_OBJECT, leaving
     * the parser on that token. Keys are compared exactly, so a differently cased key falls
     * through to the else branch.
     */
    @Override
    public void parse(JsonParser parser) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            if ("id".equals(fieldName)) {
                this.id = parser.getText();
            } else if ("time_created".equals(fieldName)) {
                this.timeCreated = parser.getText();
            } else if ("time_updated".equals(fieldName)) {
                this.timeUpdated = parser.getText();
            } else if ("player_id".equals(fieldName)) {
                this.playerId = parser.getText();
            } else if ("event_id".equals(fieldName)) {
                this.eventId = parser.getIntValue();
            } else if ("hate_point".equals(fieldName)) {
                this.hatePoint = parser.getLongValue();
            } else if ("random_id".equals(fieldName)) {
                this.randomId = parser.getIntValue();
            } else if ("is_owned".equals(fieldName)) {
                this.is_owned = parser.getBooleanValue();
            } else if ("attack".equals(fieldName)) {
                this.attack = parser.getLongValue();
            } else if ("defense".equals(fieldName)) {
                this.defense = parser.getLongValue();
            } else if ("item_id".equals(fieldName)) {
                this.itemId = parser.getIntValue();
            } else if ("name".equals(fieldName)) {
                this.name = parser.getText();
            } else if ("base_cache_key".equals(fieldName)) {
                this.baseCacheKey = parser.getText();
            } else {
                // For unknown keys, skipChildren jumps over a nested object or array value so its
                // inner tokens are not read as fields of this weapon; a scalar value needs no
                // skipping.
                parser.skipChildren();
            }
        }
    }

    /**
     * Builds from a parsed tree. A null reference or a JSON null node gives the same defaults as
     * the no-argument constructor; otherwise each field is read by its key through
     * JsonParserSupport.
     */
    public HrPlayerWeapon(JsonNode node) {
        if (node == null || node.isNull()) {
            fillNullValue();
        } else {
            this.id = JsonParserSupport.getString("id", node);
            this.timeCreated = JsonParserSupport.getString("time_created", node);
            this.timeUpdated = JsonParserSupport.getString("time_updated", node);
            this.playerId = JsonParserSupport.getString("player_id", node);
            this.eventId = JsonParserSupport.getInt("event_id", node);
            this.hatePoint = JsonParserSupport.getLong("hate_point", node);
            this.randomId = JsonParserSupport.getInt("random_id", node);
            this.is_owned = JsonParserSupport.getBoolean("is_owned", node);
            this.attack = JsonParserSupport.getLong("attack", node);
            this.defense = JsonParserSupport.getLong("defense", node);
            this.itemId = JsonParserSupport.getInt("item_id", node);
            this.name = JsonParserSupport.getString("name", node);
            this.baseCacheKey = JsonParserSupport.getString("base_cache_key", node);
        }
    }

}
