/*
 * Records one server transaction for stats reporting and is written to JSON with camelCase keys.
 * The constructor sets every string to empty, both flags to false and the command count to 1, so
 * unset fields serialize as "" rather than null.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.CrimeCityApplication;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class CCStatsObject {
	
	@JsonProperty("isError")
	public boolean mIsError;
	
	@JsonProperty("transactionTime")
	public String mTransactionTime;
	
	@JsonProperty("status")
	public String mStatus;
	
	@JsonProperty("numCommands")
	public int mNumCommands;
	
	/**
	 * Excluded from JSON; a numeric start time kept next to the string mTransactionStartTime.
	 */
	@JsonIgnore
	public long mTransactionStartTimeInMillis;
	
	@JsonProperty("httpResponseStatus")
	public String mHttpResponseStatus;
	
	@JsonProperty("isTimeout")
	public boolean mIsTimeout;
	
	@JsonProperty("service")
	public String mService;
	
	@JsonProperty("transactionStartTime")
	public String mTransactionStartTime;
	
	@JsonProperty("method")
	public String mMethod;
	
	public CCStatsObject() {
		mNumCommands = 1;
		mIsError = false;
		mTransactionTime = "";
		mStatus = "";
		mHttpResponseStatus = "";
		mIsTimeout = false;
		mService = "";
		mTransactionStartTime = "";
		mMethod = "";
	}
	
	/**
	 * The getter is annotated as a property, so each serialization adds ConnectionType, read at
	 * that moment from the application rather than stored.
	 */
	@JsonProperty("ConnectionType")
	public String getConnectionType() {
		return CrimeCityApplication.getConnectionType();
	}
	
}
