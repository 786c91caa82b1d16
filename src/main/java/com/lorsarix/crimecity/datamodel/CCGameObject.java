/*
 * Root model with an id, a name and the server's explicit type tag. It is built either empty by
 * Jackson or from a CCDictionary, where a missing id becomes 0 and a missing name null.
 */
package com.lorsarix.crimecity.datamodel;

import com.lorsarix.crimecity.loader.CCDictionary;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCGameObject {
	@JsonProperty("id")
	public int mObjectId = 0;

	@JsonProperty("name")
	public String mName = null;

	@JsonProperty("_explicitType")
	public String mExplicitType;

	public CCGameObject() {
	}

	public CCGameObject(CCDictionary nsDict) {
		mObjectId = nsDict.getInt("id", 0);
		mName = nsDict.getString("name", null);
	}

}
