/*
 * Holds the data for one request's stats, written out by Jackson under the JSON names given, with
 * the defaults used for unset values.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import jp.talveren.rpgplus.RPGPlusApplication;

public final class StatsObject {
    @JsonProperty("isError")
    public boolean mIsError = false;
    @JsonProperty("transactionTime")
    public String mTransactionTime = "";
    @JsonProperty("status")
    public String mStatus = "";
    @JsonProperty("numCommands")
    public int mNumCommands = 1;
    @JsonProperty("httpResponseStatus")
    public String mHttpResponseStatus = "";
    @JsonProperty("isTimeout")
    public boolean mIsTimeout = false;
    @JsonProperty("service")
    public String mService = "";
    @JsonProperty("transactionStartTime")
    public String mTransactionStartTime = "";
    @JsonProperty("method")
    public String mMethod = "";

    /**
     * Left out of the JSON; it holds the start time in milliseconds for local use only.
     */
    @JsonIgnore
    public long mTransactionStartTimeInMillis;

    /**
     * Written out as "ConnectionType" and worked out each time the object is serialized, not
     * stored.
     */
    @JsonProperty("ConnectionType")
    public final String getConnectionType() {
        return RPGPlusApplication.getNetworkType();
    }
}
