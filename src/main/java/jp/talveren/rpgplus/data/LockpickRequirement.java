/*
 * Lockpick requirement read by Jackson from server JSON: its type, event, level, quantities
 * consumed on success and on failure, and a PvP drop weight.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class LockpickRequirement {
	@JsonProperty("requirement_type_id")
	public int		mRequirementTypeId;

	@JsonProperty("requirement_type")
	public String	mRequirementType;

	@JsonProperty("event_id")
	public int		mEventId;

	@JsonProperty("lockpick_level")
	public int		mLockpickLevel;

	@JsonProperty("quantity_consume_failure")
	public int		mQuantityConsumeFailure;

	@JsonProperty("quantity_consume_success")
	public int		mQuantityConsumeSuccess;

	@JsonProperty("pvp_drop_weight")
	public int		mPvpDropWeight;

}
