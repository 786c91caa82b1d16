/*
 * Holds a player's tutorial progress from JSON: the completed steps as a single string and a
 * completion flag.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerTutorial {

    @JsonProperty("_explicitType")
    public String mExplicitType;

    @JsonProperty("id")
    public int mId;

    @JsonProperty("steps_completed")
    public String mStepsCompleted;

    @JsonProperty("is_complete")
    public boolean mIsComplete;

}
