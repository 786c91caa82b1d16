/*
 * Tracks one player's progress against one boss as a count of effective attacks, read from a JSON
 * object by a hand-written streaming parse or bound by Jackson through the field annotations.
 * addAttack moves the counter forward and wraps it to zero at the boss's click count. isBossDead
 * and willBossDie compare the counter with that same click count, or with zero when no Boss row is
 * given. FACTORY lets generic parsing code create empty instances before it calls parse.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;
import jp.talveren.rpgplus.data.databaserow.Boss;

public class PlayerBoss implements RPGJsonStreamParser {
    public final static String                         TAG     = PlayerBoss.class.getSimpleName();
    /**
     * Each create() call returns a new, empty PlayerBoss.
     */
    public final static RPGParserFactory<PlayerBoss>   FACTORY = new RPGParserFactory<PlayerBoss>() {
                                                                   @Override
                                                                   public final PlayerBoss create() {
                                                                       return new PlayerBoss();
                                                                   }
                                                               };

    /* Public fields */
    @JsonProperty("id") public int                     mObjectId            = 0;
    @JsonProperty("name") public String                mName                = null;
    @JsonProperty("player_id") public String           mPlayerId            = null;
    @JsonProperty("boss_id") public int                mBossId;
    @JsonProperty("effective_attacks") public int      mEffectiveAttacks;

    public PlayerBoss() {

    }

    /**
     * Starts a fresh record for the given boss with no attacks counted; mObjectId, mName and
     * mPlayerId keep their defaults.
     */
    public PlayerBoss(int bossId) {
        mBossId = bossId;
        mEffectiveAttacks = 0;
    }

    @Override
    public void parse(JsonParser parser) throws IOException {
        // Expects the parser on the object's START_OBJECT; each pass reads a field name and steps
        // onto its value, and the loop stops once the matching END_OBJECT is read.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(fieldName)) {
                mObjectId = parser.getIntValue();
            } else if ("name".equals(fieldName)) {
                mName = parser.getText();
            } else if ("player_id".equals(fieldName)) {
                mPlayerId = parser.getText();
            } else if ("boss_id".equals(fieldName)) {
                mBossId = parser.getIntValue();
            } else if ("effective_attacks".equals(fieldName)) {
                mEffectiveAttacks = parser.getIntValue();
            } else {
                // Unknown keys are logged; skipChildren passes over a nested object or array whole
                // and does nothing for a scalar, so the next pass lands on the next field name.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                parser.skipChildren();
            }
        }
    }

    public void addAttack(Boss boss) {
        // Example with mNumClicks 3: the counter goes 0, 1, 2, then back to 0. A zero mNumClicks
        // makes the modulo throw ArithmeticException.
        mEffectiveAttacks = (mEffectiveAttacks + 1) % boss.mNumClicks; // This will make sure we loop around to 0 after an attack
    }

    /**
     * Jackson setter for the same key as the field; it stores the value as given, with no wrap
     * against a click count.
     */
    @JsonProperty("effective_attacks")
    public void setEffectiveAttacks(int effectiveAttacks) {
        mEffectiveAttacks = effectiveAttacks;
    }

    /**
     * If the boss is null, this function will return true if the effective attacks on this
     * PlayerBoss is greater than 0.
     */
    public boolean isBossDead(Boss boss) {
        if (boss == null) {
            return mEffectiveAttacks > 0;
        }
        else {
            return mEffectiveAttacks == boss.mNumClicks;
        }
    }

    /**
     * If the boss is null, this function will return true if the effective attacks on this
     * PlayerBoss is greater than or equal to 0.
     */
    public boolean willBossDie(Boss boss) {
        if (boss == null) {
            return mEffectiveAttacks + 1 > 0;
        }
        else {
            // True when one more attack reaches the click count; with mNumClicks 3 and 2 attacks,
            // 2 + 1 == 3.
            return mEffectiveAttacks + 1 == boss.mNumClicks;
        }
    }

    public int getTotalAttacks() {
        return mEffectiveAttacks;
    }
}
