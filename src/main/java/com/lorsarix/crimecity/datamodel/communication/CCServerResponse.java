package com.lorsarix.crimecity.datamodel.communication;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The server's reply to a request: a status, the session, metadata and the list of command responses.
 * 
 */
public class CCServerResponse {

    @JsonProperty("metadata")
    public CCMetadata mMetaData;

    @JsonProperty("responses")
    public ArrayList<CCCommandResponse> mServerResultList;

    @JsonProperty("status")
    public String mStatus;

    @JsonProperty("session")
    public CCSessionObject mSession;

    /**
     * The OK Status returned before the commands are to be executed
     */
    public static final String OK_STATUS = "OK";

    /**
     * 'GAME_DOWN' - The game is down and the user cannot do anything right now.
     */
    public static final String GAME_DOWN = "GAME_DOWN";

    /**
     * 'INVALID_SEQUENCE_NUM' - The sequence range sent by the client is invalid.
     */
    public static final String INVALID_SEQUENCE_NUM = "INVALID_SEQUENCE_NUM";

    /**
     * 'SEQUENCE_NUM_TOO_HIGH' - The client has sent a sequence number that is too high.
     */
    public static final String SEQUENCE_NUM_TOO_HIGH = "SEQUENCE_NUM_TOO_HIGH";

    /**
     * 'SEQUENCE_NUM_TOO_LOW' - The client has sent a sequence number that is too low.
     */
    public static final String SEQUENCE_NUM_TOO_LOW = "SEQUENCE_NUM_TOO_LOW";

    /**
     * 'MD5_FAILED' - The MD5 hash sent by client couldn't be checked by server
     */
    public static final String MD5_FAILED = "MD5_FAILED";

    /**
     * 'SESSION_INVALID' - the server telling the user that the session is invalid
     */
    public static final String SESSION_INVALID = "SESSION_INVALID";

    /**
     * Status string compared against mStatus; shown without a description in this file.
     */
    public static final String BANNED = "BANNED";
    
    public static final String REDIRECT_USER = "REDIRECT_USER";

    /**
     * Defaults to "" rather than null, so a reply that omits "message" still yields an empty
     * string.
     */
    @JsonProperty("message")
    public String mMessage = "";

    /**
     * Defaults to "" when the reply carries no "AUTH_STATUS" field.
     */
    @JsonProperty("AUTH_STATUS")
    public String mAuthStatus = "";

    /**
     * No-argument constructor kept so Jackson can build the object before filling the annotated
     * fields.
     */
    public CCServerResponse() {

    }

}
