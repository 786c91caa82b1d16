package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The object received in response to performing a job.
 * 
 */
public final class JobPerformResponse {

    /**
     * Null when the response has no "result".
     */
    @JsonProperty("result")
    public JobPerformResult mJobPerformResult;

    @JsonProperty("success")
    public boolean          mSuccess;
}
