/*
 * Holds a guild's alliance city material stock as 24 counters, one for each pairing of material 1
 * to 4 with level 1 to 6. Jackson fills each counter from the key of the same name, and
 * getQuantity turns a material id and level pair into the matching field. A counter whose key is
 * absent from the JSON stays 0, which getQuantity cannot tell apart from a real zero stock.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Model object that holds alliance city material quantities by material type and level.
 */
public final class AcMaterials implements Serializable {

    /**
     * Each field name encodes its material id and level, and getQuantity relies on that exact
     * pairing: ac_materialM_lvL answers the call getQuantity(M, L).
     */
    @JsonProperty("ac_material1_lv1")
    public long ac_material1_lv1;
    @JsonProperty("ac_material1_lv2")
    public long ac_material1_lv2;
    @JsonProperty("ac_material1_lv3")
    public long ac_material1_lv3;
    @JsonProperty("ac_material1_lv4")
    public long ac_material1_lv4;
    @JsonProperty("ac_material1_lv5")
    public long ac_material1_lv5;
    @JsonProperty("ac_material1_lv6")
    public long ac_material1_lv6;

    @JsonProperty("ac_material2_lv1")
    public long ac_material2_lv1;
    @JsonProperty("ac_material2_lv2")
    public long ac_material2_lv2;
    @JsonProperty("ac_material2_lv3")
    public long ac_material2_lv3;
    @JsonProperty("ac_material2_lv4")
    public long ac_material2_lv4;
    @JsonProperty("ac_material2_lv5")
    public long ac_material2_lv5;
    @JsonProperty("ac_material2_lv6")
    public long ac_material2_lv6;

    @JsonProperty("ac_material3_lv1")
    public long ac_material3_lv1;
    @JsonProperty("ac_material3_lv2")
    public long ac_material3_lv2;
    @JsonProperty("ac_material3_lv3")
    public long ac_material3_lv3;
    @JsonProperty("ac_material3_lv4")
    public long ac_material3_lv4;
    @JsonProperty("ac_material3_lv5")
    public long ac_material3_lv5;
    @JsonProperty("ac_material3_lv6")
    public long ac_material3_lv6;

    @JsonProperty("ac_material4_lv1")
    public long ac_material4_lv1;
    @JsonProperty("ac_material4_lv2")
    public long ac_material4_lv2;
    @JsonProperty("ac_material4_lv3")
    public long ac_material4_lv3;
    @JsonProperty("ac_material4_lv4")
    public long ac_material4_lv4;
    @JsonProperty("ac_material4_lv5")
    public long ac_material4_lv5;
    @JsonProperty("ac_material4_lv6")
    public long ac_material4_lv6;

    /**
     * Checks the pair against each of the 24 id and level combinations in turn and takes the first
     * field that matches. For example, getQuantity(3, 5) returns ac_material3_lv5. There is no
     * bounds error: an id outside 1 to 4 or a level outside 1 to 6, such as getQuantity(5, 1) or
     * getQuantity(1, 0), falls through every branch.
     */
    public final long getQuantity(int materialId, int level) {
        // Starts at 0 so that an unmatched pair returns 0 rather than failing.
        long quantity = 0;
        if (materialId == 1 && level == 1) {
            quantity = ac_material1_lv1;
        } else if (materialId == 1 && level == 2) {
            quantity = ac_material1_lv2;
        } else if (materialId == 1 && level == 3) {
            quantity = ac_material1_lv3;
        } else if (materialId == 1 && level == 4) {
            quantity = ac_material1_lv4;
        } else if (materialId == 1 && level == 5) {
            quantity = ac_material1_lv5;
        } else if (materialId == 1 && level == 6) {
            quantity = ac_material1_lv6;
        } else if (materialId == 2 && level == 1) {
            quantity = ac_material2_lv1;
        } else if (materialId == 2 && level == 2) {
            quantity = ac_material2_lv2;
        } else if (materialId == 2 && level == 3) {
            quantity = ac_material2_lv3;
        } else if (materialId == 2 && level == 4) {
            quantity = ac_material2_lv4;
        } else if (materialId == 2 && level == 5) {
            quantity = ac_material2_lv5;
        } else if (materialId == 2 && level == 6) {
            quantity = ac_material2_lv6;
        } else if (materialId == 3 && level == 1) {
            quantity = ac_material3_lv1;
        } else if (materialId == 3 && level == 2) {
            quantity = ac_material3_lv2;
        } else if (materialId == 3 && level == 3) {
            quantity = ac_material3_lv3;
        } else if (materialId == 3 && level == 4) {
            quantity = ac_material3_lv4;
        } else if (materialId == 3 && level == 5) {
            quantity = ac_material3_lv5;
        } else if (materialId == 3 && level == 6) {
            quantity = ac_material3_lv6;
        } else if (materialId == 4 && level == 1) {
            quantity = ac_material4_lv1;
        } else if (materialId == 4 && level == 2) {
            quantity = ac_material4_lv2;
        } else if (materialId == 4 && level == 3) {
            quantity = ac_material4_lv3;
        } else if (materialId == 4 && level == 4) {
            quantity = ac_material4_lv4;
        } else if (materialId == 4 && level == 5) {
            quantity = ac_material4_lv5;
        } else if (materialId == 4 && level == 6) {
            quantity = ac_material4_lv6;
        }
        // Returns the matched counter unchanged, so a value parsed from JSON comes back exactly as
        // stored.
        return quantity;
    }
}
