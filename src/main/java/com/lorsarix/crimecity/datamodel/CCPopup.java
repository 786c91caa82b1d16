/*
 * Describes a popup as mapped from JSON: title, message, image type, link and size, a
 * click-through URL, display frequency, a tag and whether it can be dismissed.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPopup {
	@JsonProperty("image_type")
	  public String mImageType;
	  
	  @JsonProperty("message")
	  public String mMessage;
	  
	  @JsonProperty("title")
	  public String mTitle;
	  
	  @JsonProperty("link")
	  public String mImageLink;
	  
	  @JsonProperty("url_link")
	  public String mClickURL;
	  
	  @JsonProperty("size")
	  public String mImageSize;
	  
	  @JsonProperty("frequency")
	  public String mDisplayFrequency;
	  
	  @JsonProperty("tag")
	  public String mTag;
	  
	  /**
	   * The only non-string field.
	   */
	  @JsonProperty("cant_dismiss")
	  public boolean mCantDismiss;
}
