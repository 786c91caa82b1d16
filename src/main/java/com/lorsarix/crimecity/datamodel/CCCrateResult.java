/*
 * Maps one reward from a mystery crate: the crate group id, the reward type, quantity, tag and
 * object id.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCCrateResult {

	@JsonProperty("mystery_group_id")
	public int mCrateId;

	@JsonProperty("type")
	public String mType;

	@JsonProperty("quantity")
	public int mQuantity;

	@JsonProperty("tag")
	public String mTag;

	@JsonProperty("object_id")
	public int mItemId;

	@JsonProperty("_explicitType")
	public String mExplicitType;

}
