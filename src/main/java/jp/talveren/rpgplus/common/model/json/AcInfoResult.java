package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class that represents expected result root JSON object of AC info calls.
 */
public final class AcInfoResult {

    /**
     * Root field holding the city info; it is null if the response does not contain it.
     */
    @JsonProperty("alliance_city_info")
    public AllianceCityInfo allianceCityInfo;
}
