/*
 * Purchase notification, with an overload that also passes the item cost as a string.
 */
package jp.talveren.rpgplus.common.callbacks;

public interface ItemPurchased {
	public void itemPurchased();

	public void itemPurchased(String itemCost);
}
