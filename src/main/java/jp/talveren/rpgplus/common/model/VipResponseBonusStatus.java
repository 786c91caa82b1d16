/*
 * Holds one VIP bonus status read from a JSON object by parse, which can then be joined to its
 * master data through setVipBonusWrapper. The getters read master values from that wrapper and
 * return 0 or an empty string while it is unset. The state checks combine the parsed count, limit,
 * enabled flag and expiry date with the wrapper's duration. Expiry is judged against the game
 * store's current date.
 */
package jp.talveren.rpgplus.common.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

import unnamed.Game;

public class VipResponseBonusStatus implements RPGJsonStreamParser {

    /**
     * A limit equal to this value means the bonus has no usage cap.
     */
    public static final int               NO_LIMIT = 0;
    public static final String            TAG      = VipResponseBonusStatus.class.getSimpleName();
    /**
     * Returns a new empty instance on each create call, and VipResponseInfo passes it when reading
     * bonus_list.
     */
    public static final RPGParserFactory<VipResponseBonusStatus> FACTORY  = new RPGParserFactory<VipResponseBonusStatus>() {
                                                                              @Override
                                                                              public VipResponseBonusStatus create() {
                                                                                  return new VipResponseBonusStatus();
                                                                              }
                                                                          };

    @JsonProperty( "player_id" )
    public String       playerId;
    @JsonProperty( "bonus_id" )
    public int          bonusId;
    @JsonProperty( "count" )
    public int          count;
    @JsonProperty( "limit" )
    public int          limit;
    @JsonProperty( "expire_date" )
    public String       expireDate;
    @JsonProperty( "reset_date" )
    public String       resetDate;
    @JsonProperty( "is_enabled" )
    public boolean      isEnabled;

    /**
     * Stays null until setVipBonusWrapper is called, and every master-data getter and the
     * wrapper-based checks test for null first.
     */
    public VipBonusWrapper vipBonusWrapper;

    public VipResponseBonusStatus() {

    }

    public int getBonusAmount() {
        if ( vipBonusWrapper == null )
            return 0;
        return vipBonusWrapper.bonusGroup.mBonusAmount;
    }

    public int getBonusDuration() {
        if ( vipBonusWrapper == null )
            return 0;
        return vipBonusWrapper.vipBonus.durationMinutes;
    }

    public int getBonusItemId() {
        if ( vipBonusWrapper == null )
            return 0;
        return vipBonusWrapper.vipBonus.itemId;
    }

    public int getBonusLevel() {
        if ( vipBonusWrapper == null )
            return 0;
        return vipBonusWrapper.vipBonus.level;
    }

    public int getBonusTypeId() {
        if ( vipBonusWrapper == null )
            return 0;
        return vipBonusWrapper.vipBonus.typeId;
    }

    public String getBonusTypeName() {
        if ( vipBonusWrapper == null )
            return "";
        return vipBonusWrapper.vipBonusType.name;
    }

    public String getDisplayName() {
        if ( vipBonusWrapper == null )
            return "";
        return vipBonusWrapper.bonusType.mDisplayName;
    }

    public String getDisplayText() {
        if ( vipBonusWrapper == null )
            return "";
        return vipBonusWrapper.bonusGroup.mDisplayText;
    }

    public String getItemImageKey() {
        if ( vipBonusWrapper == null )
            return "";
        return vipBonusWrapper.item.mBaseCacheKey;
    }

    /**
     * A limit of zero or less reports 0 remaining. Otherwise the difference is clamped at zero:
     * limit 5 with count 3 gives 2, and count 7 gives 0.
     */
    public int getRemainingCount() {
        if ( limit == NO_LIMIT || limit <= 0 )
            return 0;
        return Math.max( limit - count, 0 );
    }

    /**
     * @return ボーナスが発動可能な状態か
     */
    public boolean isActive() {
        // A bonus that needs activation also requires a positive count. Any other bonus is active
        // whenever it has not expired.
        if ( isNeedActivateBonus() ) {
            return count > 0 && !isExpiredBonus();
        } else {
            return !isExpiredBonus();
        }
    }

    /**
     * @return ボーナスが有効な状態か
     */
    public boolean isEnableBonus() {
        // A limit of NO_LIMIT never counts as reached here, so only the enabled flag and expiry
        // decide.
        return isEnabled && !isReachedLimitBonus() && !isExpiredBonus();
    }

    public boolean isEqualType( String aTypeName ) {
        return (vipBonusWrapper != null && vipBonusWrapper.vipBonusType.name.equals( aTypeName ));
    }

    /**
     * @return 有効期限切れか
     */
    public boolean isExpiredBonus() {
        // The bonus never expires when it has no expiry string, no master data or a duration of
        // zero.
        if ( this.expireDate == null || vipBonusWrapper == null || vipBonusWrapper.vipBonus.durationMinutes == 0 ) {
            return false;
        }

        // The comparison is strict, so a current date equal to the expiry still counts as valid.
        if ( Game.getStore().getCurrentDate().after( Game.getStore().parseDate( this.expireDate ) ) ) {
            return true;
        }
        return false;
    }

    public boolean isNeedActivateBonus() {
        // Activation is needed only when there is master data, a nonzero duration and a nonzero
        // limit.
        return (this.vipBonusWrapper != null && this.vipBonusWrapper.vipBonus.durationMinutes != 0 && this.limit != 0);
    }

    public boolean isReachedLimitBonus() {
        if ( limit == NO_LIMIT ) {
            return false;
        }
        // For example, limit 3 with count 3 is reached, while count 2 is not.
        return (count >= limit);
    }

    /**
     * @return 演出が可能な状態か
     */
    public boolean isRunning() {
        // Combines the enabled flag with isActive, which already checks expiry itself.
        return (isEnabled && isActive() && !isExpiredBonus());
    }

    @Override
    public void parse( JsonParser jp ) throws IOException {
        // Expects the parser on the object's opening token. Each pass starts on a field-name
        // token, and the loop stops at the object's closing brace.
        while ( jp.nextToken() != JsonToken.END_OBJECT ) {
            final String fieldName = jp.getCurrentName();
            // Moves onto the value so the getters below read it rather than the name.
            jp.nextToken();
            if ( "player_id".equals( fieldName ) ) {
                playerId = jp.getText();
                continue;
            }
            if ( "bonus_id".equals( fieldName ) ) {
                bonusId = jp.getIntValue();
                continue;
            }
            if ( "count".equals( fieldName ) ) {
                count = jp.getIntValue();
                continue;
            }
            if ( "limit".equals( fieldName ) ) {
                // A JSON null limit becomes 0, which is NO_LIMIT.
                limit = (jp.getCurrentToken() != JsonToken.VALUE_NULL ? jp.getIntValue() : 0);
                continue;
            }
            if ( "expire_date".equals( fieldName ) ) {
                expireDate = jp.getText();
                continue;
            }
            if ( "reset_date".equals( fieldName ) ) {
                resetDate = jp.getText();
                continue;
            }
            if ( "is_enabled".equals( fieldName ) ) {
                isEnabled = jp.getBooleanValue();
                continue;
            }
            // Skips an unknown field, including any nested object or array, so that the next pass
            // lands on the following field name.
            jp.skipChildren();
        }
    }

    /**
     * VipResponseInfo.fetchVipBonusTypes sets this from a map keyed by bonus id.
     */
    public void setVipBonusWrapper( VipBonusWrapper wrapper ) {
        this.vipBonusWrapper = wrapper;
    }

}
