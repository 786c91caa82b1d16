/*
 * Holds a player's VIP state read from one JSON object by parse, including a list of per-bonus
 * statuses. After parsing, fetchVipBonusTypes attaches master data to each status by bonus id. The
 * lookup methods then find a status by its bonus type name and delegate the amount, remaining
 * count and enabled checks to it. They return 0 or false when no status matches.
 */
package jp.talveren.rpgplus.common.model;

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

import unnamed.LocalizedStrings;

public class VipResponseInfo implements RPGJsonStreamParser {

    public static final String          TAG = VipResponseInfo.class.getSimpleName();

    @JsonProperty( "player_id" )
    public String                       playerId;
    @JsonProperty( "points" )
    public long                         points;
    @JsonProperty( "level" )
    public int                          level;
    @JsonProperty( "last_level_up" )
    public String                       lastlevelUp;
    @JsonProperty( "level_updated" )
    public String                       levelUpdated;
    @JsonProperty( "bonus_list" )
    public List<VipResponseBonusStatus> bonusList;
    @JsonProperty( "next_term_start_date" )
    public String                       nextTermStartDate;

    /**
     * bonus_idに紐付いたマスターデータを抽出する
     * 
     * @param vipBonusTypes
     */
    public VipResponseInfo fetchVipBonusTypes( Map<Integer, VipBonusWrapper> vipBonusTypes ) {
        // A status whose bonus id is missing from the map keeps whatever wrapper it already had.
        // The method returns this so the call can be chained after parsing.
        for ( final VipResponseBonusStatus bonusStatus : bonusList ) {
            if ( !vipBonusTypes.containsKey( bonusStatus.bonusId ) ) {
                continue;
            }
            final VipBonusWrapper bonusType = vipBonusTypes.get( bonusStatus.bonusId );
            bonusStatus.setVipBonusWrapper( bonusType );
        }
        return this;
    }

    public List<String> getCurrentVipBonusNames( Resources resources ) {
        List<String> currentBonusNames = new ArrayList<String>();
        // Builds one localized line per status, in list order, from the status's display name and
        // the VIP level. A status without master data supplies an empty name.
        for ( VipResponseBonusStatus status : this.bonusList ) {
            currentBonusNames.add( resources.getString( LocalizedStrings.getResourceId( "vip_levelup_popup_bonus_name_format" ),
                    status.getDisplayName(), this.level ) );
        }
        return currentBonusNames;
    }

    public int getVipBonusAmount( String typeName ) {
        VipResponseBonusStatus bonusStatus = getVipResponseBonusStatus( typeName );
        return (bonusStatus == null) ? 0 : bonusStatus.getBonusAmount();
    }

    public int getVipBonusRemainingCount( String typeName ) {
        VipResponseBonusStatus bonusStatus = getVipResponseBonusStatus( typeName );
        return (bonusStatus == null) ? 0 : bonusStatus.getRemainingCount();
    }

    public VipResponseBonusStatus getVipResponseBonusStatus( String typeName ) {
        // Returns the first status in list order whose master type name equals typeName. Statuses
        // without master data never match, and null means no status matched.
        for ( final VipResponseBonusStatus bonusStatus : bonusList ) {
            if ( bonusStatus.isEqualType( typeName ) ) {
                return bonusStatus;
            }
        }
        return null;
    }

    public boolean isVipEnable( String typeName ) {
        VipResponseBonusStatus bonusStatus = getVipResponseBonusStatus( typeName );
        return (bonusStatus == null) ? false : bonusStatus.isEnableBonus();
    }

    @Override
    public void parse( JsonParser jp ) throws IOException {
        // Follows the same loop shape as VipResponseBonusStatus.parse: each pass reads a field
        // name, moves to its value and stores it.
        while ( jp.nextToken() != JsonToken.END_OBJECT ) {
            final String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ( "player_id".equals( fieldName ) ) {
                playerId = jp.getText();
                continue;
            }
            if ( "points".equals( fieldName ) ) {
                points = jp.getLongValue();
                continue;
            }
            if ( "level".equals( fieldName ) ) {
                level = jp.getIntValue();
                continue;
            }
            if ( "last_level_up".equals( fieldName ) ) {
                lastlevelUp = jp.getText();
                continue;
            }
            if ( "level_updated".equals( fieldName ) ) {
                levelUpdated = jp.getText();
                continue;
            }
            if ( "bonus_list".equals( fieldName ) ) {
                // A fresh list replaces any earlier one. bonusList stays null if the field is
                // absent, and the loops over it in the other methods need it to be set.
                bonusList = new ArrayList<VipResponseBonusStatus>();
                JsonParserSupport.parseArray( jp, bonusList, VipResponseBonusStatus.FACTORY );
                continue;
            }
            if ( "next_term_start_date".equals( fieldName ) ) {
                nextTermStartDate = jp.getText();
                continue;
            }
            // Unknown field, skip it
            jp.skipChildren();
        }
    }
}
