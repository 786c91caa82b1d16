package unnamed;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

/**
 * Per player VIP bonus state from JSON; definition is attached afterwards and the getters below
 * return defaults without it.
 */
public class PlayerVipBonus implements RPGJsonStreamParser {
    public static final RPGParserFactory<PlayerVipBonus> FACTORY = new RPGParserFactory() {
        @Override
        public final RPGJsonStreamParser create() {
            return new PlayerVipBonus();
        }
    };
    /**
     * A limit of zero means unlimited uses.
     */
    public static final int NO_LIMIT = 0;
    private static final String TAG = PlayerVipBonus.class.getSimpleName();
    @JsonProperty("player_id")
    public String playerId;
    @JsonProperty("bonus_id")
    public int bonusId;
    @JsonProperty("count")
    public int usedCount;
    @JsonProperty("limit")
    public int limit;
    @JsonProperty("expire_date")
    public String expireDate;
    @JsonProperty("reset_date")
    public String resetDate;
    @JsonProperty("is_enabled")
    public boolean enabled;

    public VipBonusDefinition definition;

    @Override
    public void parse( JsonParser jp ) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("player_id".equals( fieldName )) {
                this.playerId = jp.getText();
            } else if ("bonus_id".equals( fieldName )) {
                this.bonusId = jp.getIntValue();
            } else if ("count".equals( fieldName )) {
                this.usedCount = jp.getIntValue();
            } else if ("limit".equals( fieldName )) {
                // A JSON null limit is stored as NO_LIMIT, so it reads as unlimited.
                this.limit = (jp.getCurrentToken() != JsonToken.VALUE_NULL) ? jp.getIntValue() : NO_LIMIT;
            } else if ("expire_date".equals( fieldName )) {
                this.expireDate = jp.getText();
            } else if ("reset_date".equals( fieldName )) {
                this.resetDate = jp.getText();
            } else if ("is_enabled".equals( fieldName )) {
                this.enabled = jp.getBooleanValue();
            } else {
                JsonParserSupport.logUnusedField( fieldName, TAG );
                jp.skipChildren();
            }
        }
    }

    /**
     * Checks if the limit of this bonus has been reached or exceeded.
     * No limit is imposed if the limit is zero.
     *
     * @return true if the limit of this bonus has been reached or exceeded.
     */
    public final boolean isLimitReached() {
        // With limit 3, a usedCount of 3 or more counts as reached.
        return (limit != NO_LIMIT && usedCount >= limit);
    }

    /**
     * Checks if the duration of this bonus has expired.
     *
     * @return true if the duration of this bonus has expired.
     */
    public final boolean isExpired() {
        // Without an expire date or a definition the bonus never counts as expired, and a zero
        // duration never expires.
        if (expireDate != null) {
            if (definition != null) {
                return definition.stats.durationMinutes != 0
                       && Game.getStore().getCurrentDate().after( Game.getStore().parseDate( expireDate ) );
            }
        }

        return false;
    }

    /**
     * Checks if the bonus is not purchasable.
     *
     * @return true if the bonus is not purchasable.
     */
    public final boolean isNotPurchasable() {
        // A bonus with both a duration and a limit, and no uses yet, is always purchasable.
        boolean unexpirable = definition != null && definition.stats.durationMinutes != 0 && limit != NO_LIMIT;
        if (unexpirable) {
            // if there is use remaining
            if (usedCount > 0) {
                // check if time expired
                return !isExpired();
            }
            return false;
        } else {
            return !isExpired();
        }
    }

    /**
     * Checks if this bonus is active.
     * The bonus would be inactive if it is disabled, the limit has been reached or the duration has expired.
     *
     * @return true if this bonus is active.
     */
    public final boolean isActive() {
        // Without a definition, isExpired is false, so only enabled and the limit decide.
        return enabled && !isLimitReached() && !isExpired();
    }

    /**
     * Gets the value of the bonus. If the definition is attached, it returns the value from
     * the definition. Otherwise returns zero.
     *
     * @return the value of the bonus.
     */
    public final int getBonusAmount() {
        return definition == null ? 0 : definition.display.mBonusAmount;
    }

    /**
     * Gets the applicable level of the bonus.
     * If the definition is attached, it returns the value from the definition.
     * Otherwise returns zero.
     *
     * @return the applicable level of the bonus.
     */
    public final int getLevel() {
        return definition == null ? 0 : definition.stats.level;
    }

    /**
     * Gets the bonus type id.
     * If the definition is attached, it returns the value from the definition.
     * Otherwise returns zero.
     *
     * @return the bonus type id.
     */
    public final int getTypeId() {
        return definition == null ? 0 : definition.stats.typeId;
    }

    /**
     * Gets the display name of the bonus.
     * If the definition is attached, it returns the value from the definition.
     * Otherwise returns an empty string.
     *
     * @return the display name of the bonus.
     */
    public final String getDisplayName() {
        return definition == null ? "" : definition.displayString.mDisplayName;
    }
}
