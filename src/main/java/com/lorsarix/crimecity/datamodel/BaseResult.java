/*
 * Minimal JSON result that carries only the server's success flag.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class BaseResult
{
    @JsonProperty("success")
    public boolean mSuccess;

}
