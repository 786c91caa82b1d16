/*
 * Describes a neighbourhood expansion's money cost, building-area limit and completion time,
 * filled either by Jackson through the empty constructor or from a generic map.
 */
package com.lorsarix.crimecity.datamodel;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCHoodExpansion {

    @JsonProperty("money_cost")
    public int mMoneyCost;

    @JsonProperty("max_building_area")
    public int mMaxBuildingArea;

    @JsonProperty("time_to_complete")
    public int mMinutesToComplete;

    /**
     * Each key must be present and hold an Integer: a missing key makes unboxing throw
     * NullPointerException, and a Long or Double throws ClassCastException.
     */
    public CCHoodExpansion(Map<String, Object> expansion) {
        mMoneyCost = (Integer) expansion.get("money_cost");
        mMaxBuildingArea = (Integer) expansion.get("max_building_area");
        mMinutesToComplete = (Integer) expansion.get("time_to_complete");
    }

    public CCHoodExpansion() {
    }

}
