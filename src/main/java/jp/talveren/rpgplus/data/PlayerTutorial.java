/*
 * Plain holder for one tutorial's completion state, bound from JSON by Jackson through the
 * annotations.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class PlayerTutorial {
	@JsonProperty("_explicitType") public String	mExplicitType;
	@JsonProperty("id") public int				mId;
	@JsonProperty("is_complete") public boolean		mIsComplete;
	@JsonProperty("steps_completed") public String	mStepsCompleted;
}
