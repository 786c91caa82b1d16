/*
 * Holds one item id and quantity for a PvP report, filled by Jackson from item_id and quantity or
 * built directly.
 */
package com.lorsarix.crimecity.datamodel;

import org.codehaus.jackson.annotate.JsonProperty;

public class CCPvpItem {
	@JsonProperty("item_id")
	public int mItemId;
	@JsonProperty("quantity")
	public int mQuantity;
	
	public CCPvpItem() {
		
	}
	
	public CCPvpItem(int anItemId, int aQuantity) {
		mItemId = anItemId;
		mQuantity = aQuantity;
	}
}
