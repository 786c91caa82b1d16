/*
 * Holds one building upgrade step: the time it needs, a metascore, the soft-currency cost, five
 * resource quantities and three prerequisite building id and level pairs. Its fields carry Jackson
 * annotations, and it can also fill itself through parse, a hand-written streaming parser, after
 * FACTORY creates a blank instance. createRequiredResourcesMap turns the five resource quantities
 * into a map keyed by resource name.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AcBuildingUpgrade implements Serializable, RPGJsonStreamParser {

    private static final String TAG = AcBuildingUpgrade.class.getSimpleName();

    @JsonProperty("id")
    public int id;

    @JsonProperty("ac_building_id")
    public int acBuildingId;

    @JsonProperty("building_id")
    public int buildingId;

    @JsonProperty("building_level")
    public int buildingLevel;

    @JsonProperty("seconds_to_upgrade")
    public int secondsToUpgrade;

    @JsonProperty("metascore")
    public long metascore;

    @JsonProperty("release_date")
    public String releaseDate;

    @JsonProperty("required_soft_currency_quantity")
    public long requiredSoftCurrencyQuantity;

    @JsonProperty("required_ac_resource1_quantity")
    public long requiredAcResource1Quantity;

    @JsonProperty("required_ac_resource2_quantity")
    public long requiredAcResource2Quantity;

    @JsonProperty("required_ac_resource3_quantity")
    public long requiredAcResource3Quantity;

    @JsonProperty("required_ac_resource4_quantity")
    public long requiredAcResource4Quantity;

    @JsonProperty("required_ac_resource5_quantity")
    public long requiredAcResource5Quantity;

    @JsonProperty("required_ac_building_id1")
    public int requiredAcBuildingId1;

    @JsonProperty("required_ac_building_level1")
    public int requiredAcBuildingLevel1;

    @JsonProperty("required_ac_building_id2")
    public int requiredAcBuildingId2;

    @JsonProperty("required_ac_building_level2")
    public int requiredAcBuildingLevel2;

    @JsonProperty("required_ac_building_id3")
    public int requiredAcBuildingId3;

    @JsonProperty("required_ac_building_level3")
    public int requiredAcBuildingLevel3;

    /**
     * Builds a new HashMap with exactly five entries, ac_resource1 to ac_resource5, each boxed
     * from the matching quantity field. Zero quantities are still put in, so callers always see
     * all five keys. For example, quantities 100, 0, 0, 0 and 0 give {ac_resource1=100,
     * ac_resource2=0, ac_resource3=0, ac_resource4=0, ac_resource5=0}. Each call returns a fresh
     * map, so changing it does not touch this object's fields.
     */
    public Map<String, Long> createRequiredResourcesMap() {
        final Map<String, Long> requiredResources = new HashMap<String, Long>();

        requiredResources.put("ac_resource1", requiredAcResource1Quantity);
        requiredResources.put("ac_resource2", requiredAcResource2Quantity);
        requiredResources.put("ac_resource3", requiredAcResource3Quantity);
        requiredResources.put("ac_resource4", requiredAcResource4Quantity);
        requiredResources.put("ac_resource5", requiredAcResource5Quantity);

        return requiredResources;
    }
    /**
     * Shared stateless factory instance. Factory's private constructor keeps this the only one.
     * create returns an object whose fields are all zero or null until parse fills them.
     */
    public static final RPGParserFactory<AcBuildingUpgrade> FACTORY = new Factory();
    static final class Factory implements RPGParserFactory<AcBuildingUpgrade> {
        private Factory() {
        }

        @Override
        public final AcBuildingUpgrade create() {
            return new AcBuildingUpgrade();
        }
    }

    /**
     * Expects the parser to sit on the START_OBJECT of this upgrade's JSON. Each loop pass moves
     * onto a field name and then onto its value. The loop stops at the matching END_OBJECT and
     * leaves the parser there. A key missing from the JSON leaves its field at zero or null. A
     * duplicate key is read again, and the last value wins.
     */
    @Override
    public void parse(JsonParser jsonParser) throws IOException {
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            // The current token is the FIELD_NAME, so getCurrentName yields the key being read.
            String fieldname = jsonParser.getCurrentName();
            // Step onto the value so that the getters below read the value and not the name.
            jsonParser.nextToken();
            if ("id".equals(fieldname)) {
                // getIntValue throws if the value is not numeric or falls outside int range. That
                // stops parse partway, and the fields read earlier keep their new values.
                this.id = jsonParser.getIntValue();
            } else if ("ac_building_id".equals(fieldname)) {
                this.acBuildingId = jsonParser.getIntValue();
            } else if ("building_id".equals(fieldname)) {
                this.buildingId = jsonParser.getIntValue();
            } else if ("building_level".equals(fieldname)) {
                this.buildingLevel = jsonParser.getIntValue();
            } else if ("seconds_to_upgrade".equals(fieldname)) {
                this.secondsToUpgrade = jsonParser.getIntValue();
            } else if ("metascore".equals(fieldname)) {
                // metascore and the quantity fields are read as long, so values beyond int range
                // are kept whole.
                this.metascore = jsonParser.getLongValue();
            } else if ("release_date".equals(fieldname)) {
                // getValueAsString yields a Java null for a JSON null and turns a number into its
                // text.
                this.releaseDate = jsonParser.getValueAsString();
            } else if ("required_soft_currency_quantity".equals(fieldname)) {
                this.requiredSoftCurrencyQuantity = jsonParser.getLongValue();
            } else if ("required_ac_resource1_quantity".equals(fieldname)) {
                this.requiredAcResource1Quantity = jsonParser.getLongValue();
            } else if ("required_ac_resource2_quantity".equals(fieldname)) {
                this.requiredAcResource2Quantity = jsonParser.getLongValue();
            } else if ("required_ac_resource3_quantity".equals(fieldname)) {
                this.requiredAcResource3Quantity = jsonParser.getLongValue();
            } else if ("required_ac_resource4_quantity".equals(fieldname)) {
                this.requiredAcResource4Quantity = jsonParser.getLongValue();
            } else if ("required_ac_resource5_quantity".equals(fieldname)) {
                this.requiredAcResource5Quantity = jsonParser.getLongValue();
            } else if ("required_ac_building_id1".equals(fieldname)) {
                this.requiredAcBuildingId1 = jsonParser.getIntValue();
            } else if ("required_ac_building_level1".equals(fieldname)) {
                this.requiredAcBuildingLevel1 = jsonParser.getIntValue();
            } else if ("required_ac_building_id2".equals(fieldname)) {
                this.requiredAcBuildingId2 = jsonParser.getIntValue();
            } else if ("required_ac_building_level2".equals(fieldname)) {
                this.requiredAcBuildingLevel2 = jsonParser.getIntValue();
            } else if ("required_ac_building_id3".equals(fieldname)) {
                this.requiredAcBuildingId3 = jsonParser.getIntValue();
            } else if ("required_ac_building_level3".equals(fieldname)) {
                this.requiredAcBuildingLevel3 = jsonParser.getIntValue();
            } else {
                // An unknown key is logged. skipChildren then skips a nested object or array
                // whole. For a scalar it does nothing, and the next nextToken simply moves past
                // the value.
                JsonParserSupport.logUnusedField(fieldname, TAG);
                jsonParser.skipChildren();
            }
        }
    }
}
