/*
 * Carries one player's job-mastery progress in one area as read from JSON, and renders all six
 * fields as one labelled string.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPlayerAreaMastery {

	@JsonProperty("area_id")
	public int mAreaId;

	/**
	 * Kept as the raw string from the server; nothing here parses it.
	 */
	@JsonProperty("completed_jobs")
	public String mCompletedJobs;

	@JsonProperty("mastery_level")
	public int mMasteryLevel;

	@JsonProperty("num_completed_jobs")
	public int mNumCompletedJobs;

	@JsonProperty("num_total_jobs")
	public int mNumTotalJobs;

	@JsonProperty("player_id")
	public String mPlayerId;

	@Override
	public String toString() {
		return "area id " + mAreaId + " completed jobs " + mCompletedJobs + " mastery level " + mMasteryLevel + " num completed jobs "
				+ mNumCompletedJobs + " num total jobs " + mNumTotalJobs + " player ID " + mPlayerId;
	}
}
