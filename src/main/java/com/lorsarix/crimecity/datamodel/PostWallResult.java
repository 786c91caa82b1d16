/*
 * A server result carrying one wall post, which starts as an empty CCPlayerWall so it is non-null
 * when the key is absent.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class PostWallResult extends BaseResult {

    @JsonProperty("post")
    public CCPlayerWall mPost = new CCPlayerWall();


}
