/*
 * Creates a purchase command for a quantity of one item and queues it at once. The constructor
 * multiplies the item's money, gold and respect costs by the quantity, and sends the id, the
 * quantity and the three totals as parameters. It also builds a local delta that subtracts those
 * totals and adds the quantity to the item's count. Because buildCommand is called with automatic
 * update on, that delta, merged with any extra changes, is applied to the active player
 * immediately.
 */
package com.lorsarix.crimecity.datamodel.communication;

import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodelnew.Item;

import java.util.ArrayList;

public class CCBuyItemCommand extends CCCommand {

	private static final long serialVersionUID = 1L;

	public CCBuyItemCommand(Item item, int quantity, CCLocalPlayerChanges additionalChanges, CommandProtocol delegate) {
	    super();
	    
		if (item == null) {
			throw new IllegalArgumentException("Attempting to buy a NULL item");
		}

		if (quantity < 0) {
			throw new IllegalArgumentException(String.format("Quantity must be zero or greater (%d)", quantity));
		}

		// Plain int products; for example, a money cost of 250 and a quantity of 4 give 1000.
		int moneyCost = item.getMoneyCost() * quantity;
		int goldCost = item.getGoldCost() * quantity;
		int respectCost = item.getRespectCost() * quantity;

		ArrayList<Object> paramList = new ArrayList<Object>();
		paramList.add(item.mId);
		paramList.add(quantity);
		paramList.add(moneyCost);
		paramList.add(goldCost);
		paramList.add(respectCost);

		CCLocalPlayerChanges localPlayerChanges = new CCLocalPlayerChanges();
		localPlayerChanges.mMoney -= moneyCost;
		localPlayerChanges.mGold -= goldCost;
		localPlayerChanges.mRespect -= respectCost;
		localPlayerChanges.mItemQuantityDeltas.put(item.mId, quantity);

		if (additionalChanges != null) {
			localPlayerChanges.addPlayerChanges(additionalChanges);
		}
		
		// The same five values joined by commas, for example "42,4,1000,0,0".
		// CCCommand.getTokenForMd5 appends this string to its token.
		StringBuilder userInfo = new StringBuilder();
		userInfo.append(Integer.toString(item.mId)); userInfo.append(",");

		userInfo.append(Integer.toString(quantity)); userInfo.append(",");
		userInfo.append(Integer.toString(moneyCost)); userInfo.append(",");
		userInfo.append(Integer.toString(goldCost)); userInfo.append(",");
		userInfo.append(Integer.toString(respectCost));
		
		buildCommand("buy", "items.items", paramList, localPlayerChanges, true, false, userInfo.toString(), delegate);
	}
	
	public CCBuyItemCommand(Item item, int quantity, CommandProtocol delegate) {
        this(item, quantity, null, delegate);
    }
}
