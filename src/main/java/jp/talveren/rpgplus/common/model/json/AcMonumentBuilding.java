/*
 * Extends the base alliance city building with the monument's next-upgrade costs and a limitation
 * block, both bound by Jackson from nested JSON objects. NextUpgrade holds four material id and
 * quantity pairs and five resource quantities as flat fields, and its two helpers regroup them
 * into collections for callers. A material id can be used with AcMaterials.getQuantity to look up
 * the matching stock.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class AcMonumentBuilding extends AcBaseBuilding implements Serializable {

    /**
     * Stays null when the JSON has no "next_upgrade" object.
     */
    @JsonProperty("next_upgrade")
    public NextUpgrade monumentNextUpgrade;

    @JsonProperty("limitation")
    public Limitation limitation;

    /**
     * Keeps each required material as an id plus a quantity in numbered pairs; an absent pair
     * keeps id 0 and quantity 0.
     */
    public static final class NextUpgrade implements Serializable {

        @JsonProperty("required_ac_material_id1")
        public int requiredAcMaterialId1;
        @JsonProperty("required_ac_material_quantity1")
        public long requiredAcMaterialQuantity1;

        @JsonProperty("required_ac_material_id2")
        public int requiredAcMaterialId2;
        @JsonProperty("required_ac_material_quantity2")
        public long requiredAcMaterialQuantity2;

        @JsonProperty("required_ac_material_id3")
        public int requiredAcMaterialId3;
        @JsonProperty("required_ac_material_quantity3")
        public long requiredAcMaterialQuantity3;

        @JsonProperty("required_ac_material_id4")
        public int requiredAcMaterialId4;
        @JsonProperty("required_ac_material_quantity4")
        public long requiredAcMaterialQuantity4;

        @JsonProperty("metascore")
        public int metascore;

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

        /**
         * Builds a new list of exactly five entries in resource order 1 to 5, including zero
         * quantities, so index 0 holds resource 1.
         */
        public final ArrayList<Long> createRequiredAcResourceQuantityList() {
            ArrayList<Long> resourceQuantities = new ArrayList<Long>();
            resourceQuantities.add(requiredAcResource1Quantity);
            resourceQuantities.add(requiredAcResource2Quantity);
            resourceQuantities.add(requiredAcResource3Quantity);
            resourceQuantities.add(requiredAcResource4Quantity);
            resourceQuantities.add(requiredAcResource5Quantity);
            return resourceQuantities;
        }

        /**
         * Maps each material id to its quantity in a new HashMap, adding pairs 1 to 4 in order.
         * Equal ids collapse into one key holding the last quantity: if ids 2, 3 and 4 are all 0,
         * the map has at most two entries and key 0 holds requiredAcMaterialQuantity4. HashMap
         * iteration order is not the pair order.
         */
        public final HashMap<Integer, Long> createRequiredAcMaterialsMap() {
            HashMap<Integer, Long> materials = new HashMap<Integer, Long>();
            materials.put(requiredAcMaterialId1, requiredAcMaterialQuantity1);
            materials.put(requiredAcMaterialId2, requiredAcMaterialQuantity2);
            materials.put(requiredAcMaterialId3, requiredAcMaterialQuantity3);
            materials.put(requiredAcMaterialId4, requiredAcMaterialQuantity4);
            return materials;
        }
    }

    /**
     * Stays null when the JSON has no "limitation" object.
     */
    public static final class Limitation implements Serializable {

        @JsonProperty("left_count")
        public int leftCount;
        @JsonProperty("next_reset_time")
        public int nextResetTime;
    }
}
