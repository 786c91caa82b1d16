package unnamed;

import android.content.res.Resources;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

/**
 * VIP status of a player, with the bonus list parsed through PlayerVipBonus.FACTORY.
 */
public class VipStatus implements RPGJsonStreamParser {
    public static final String TAG = VipStatus.class.getSimpleName();
    @JsonProperty("player_id")
    public String playerId;
    @JsonProperty("points")
    public long points;
    @JsonProperty("level")
    public int level;
    @JsonProperty("last_level_up")
    public String lastLevelUp;
    @JsonProperty("level_updated")
    public String levelUpdated;
    @JsonProperty("bonus_list")
    public List<PlayerVipBonus> bonusList;
    @JsonProperty("next_term_start_date")
    public String nextTermStartDate;

    @Override
    public void parse( JsonParser jp ) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("player_id".equals( fieldName )) {
                this.playerId = jp.getText();
            } else if ("points".equals( fieldName )) {
                this.points = jp.getLongValue();
            } else if ("level".equals( fieldName )) {
                this.level = jp.getIntValue();
            } else if ("last_level_up".equals( fieldName )) {
                this.lastLevelUp = jp.getText();
            } else if ("level_updated".equals( fieldName )) {
                this.levelUpdated = jp.getText();
            } else if ("bonus_list".equals( fieldName )) {
                // A fresh list replaces any earlier one each time bonus_list appears.
                this.bonusList = new ArrayList<PlayerVipBonus>();
                JsonParserSupport.parseArray( jp, this.bonusList, PlayerVipBonus.FACTORY );
            } else if ("next_term_start_date".equals( fieldName )) {
                this.nextTermStartDate = jp.getText();
            } else {
                JsonParserSupport.logUnusedField( fieldName, TAG );
                jp.skipChildren();
            }
        }
    }

    /**
     * Throws if bonusList was never parsed; ids missing from bonusDef leave definition null.
     * Returns this so calls can be chained.
     */
    public final VipStatus attachDefinitions( Map<Integer, VipBonusDefinition> bonusDef ) {
        // fill definitions
        for (PlayerVipBonus bonus : bonusList) {
            // The int id is boxed to Integer for the map lookup.
            if (bonusDef.containsKey( bonus.bonusId )) {
                bonus.definition = bonusDef.get( bonus.bonusId );
            }
        }
        return this;
    }

    /**
     * Find if the specified bonus is active.
     *
     * @param bonusName the bonus name.
     * @return true if the specified bonus is active.
     */
    public final boolean hasBonus( String bonusName ) {
        PlayerVipBonus bonus = findBonus( bonusName );
        return bonus != null && bonus.isActive();
    }

    /**
     * Gets the bonus value of the specified bonus.
     * The bonus value is determined by {@link PlayerVipBonus#getBonusAmount()}.
     * If the bonus is not found, returns zero.
     *
     * @param bonusName the bonus name.
     * @return the bonus value of the bonus.
     */
    public final int getBonusAmount( String bonusName ) {
        PlayerVipBonus bonus = findBonus( bonusName );
        return bonus == null ? 0 : bonus.getBonusAmount();
    }

    /**
     * Finds the bonus of the specified name.
     *
     * @param bonusName the bonus name.
     * @return the bonus object if the bonus was found, or null if not.
     */
    public final PlayerVipBonus findBonus( String bonusName ) {
        for (PlayerVipBonus bonus : bonusList) {
            // Bonuses without a definition never match; the first match by type name wins.
            if (bonus.definition != null && bonus.definition.bonusType.name.equals( bonusName )) {
                return bonus;
            }
        }
        return null;
    }

    /**
     * Gets the remaining bonus count if the bonus is limited,
     * or zero if it is unlimited or not found.
     *
     * @param bonusName the bonus name.
     * @return the remaining bonus count if the bonus is limited,
     * or zero if it is unlimited or not found.
     */
    public final int getRemainingCount( String bonusName ) {
        PlayerVipBonus bonus = findBonus( bonusName );
        // A non-positive limit gives 0; overuse is clamped, e.g. limit 5, used 7 gives 0.
        return bonus == null || bonus.limit == PlayerVipBonus.NO_LIMIT || bonus.limit <= 0
               ? 0
               : Math.max( bonus.limit - bonus.usedCount, 0 );
    }

    /**
     * gets popup bonus name descriptions
     *
     * @return popup bonus name descriptions
     */
    public final List<String> describeLevelUpBonuses( Resources res ) {
        List<String> levelUpBonuses = new ArrayList<String>();
        for (PlayerVipBonus bonus : bonusList) {
            // Formats each bonus with its display name and the player's current level, including
            // bonuses without a definition, which show an empty name.
            levelUpBonuses.add( res.getString( ResourceLookup.getResourceId( ResourceLookup.stringClass,
                                                                           "vip_levelup_popup_bonus_name_format" ),
                                               bonus.getDisplayName(), level ) );
        }
        return levelUpBonuses;
    }
}
