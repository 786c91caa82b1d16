/*
 * Builds a "buy" command for the "items.items" service. It multiplies the per-unit time, cash and
 * gold values from GameManager.e() by the amount, and puts the item id, amount and the three
 * totals into a positional argument list. A new GoalReward records the totals as subtractions and
 * the item with its amount, and an optional extra reward is merged in. A comma string that mirrors
 * the arguments is passed to buildCommand together with commitImmediately and the callback.
 */
package jp.talveren.rpgplus.game.datamodel.communication;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.databaserow.Item;

import unnamed.CommandCallback;
import unnamed.GameManager;
import unnamed.GoalReward;

public class CCBuyItemCommand extends Command {
    private static final long serialVersionUID = 1L;
        
    public CCBuyItemCommand(Item item, int amount, CommandCallback callback) {
    	this(item, amount, null, callback, false);
    }
    
    public CCBuyItemCommand(Item item, int amount, GoalReward addl, CommandCallback callback) {
    	this(item, amount, addl, callback, false);
    }
    
    public CCBuyItemCommand(Item item, int amount, GoalReward addl, CommandCallback callback, boolean commitImmediately) {
    	if(item == null) {
        	throw new IllegalArgumentException("Attempting to buy a NULL item");
        }
        
        // Zero is accepted, which makes every total zero.
        if(amount < 0) {
        	throw new IllegalArgumentException(String.format("Quantity must be zero or greater (%d)", amount));    	
        }
        
        //Calculate costs for the whole quantity up front
        long secondsToComplete = amount * GameManager.e().a(item);
        long cashCost = amount * GameManager.e().b(item);
        long goldCost = amount * GameManager.e().c(item);
        
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(item.b);
        args.add(amount);
        args.add(secondsToComplete);
        args.add(cashCost);
        args.add(goldCost);
  	      
        GoalReward goals = new GoalReward();
        goals.k -= secondsToComplete;
        goals.e -= cashCost;
        goals.l -= goldCost;
        // The purchased item is recorded in goals.o with its amount.
        goals.o.put(item, amount);
        
        if (addl != null) {
        	goals.a(addl);
        }
        
        StringBuilder extras = new StringBuilder();
        // Produces "id,amount,seconds,cash,gold", for example "12,3,90,450,0".
        extras.append(Integer.toString(item.b)).append(",");
        extras.append(Integer.toString(amount)).append(",");
        extras.append(Long.toString(secondsToComplete)).append(",");
        extras.append(Long.toString(cashCost)).append(",");
        extras.append(Long.toString(goldCost));
        
        buildCommand("buy", "items.items", args, goals, true, commitImmediately, extras.toString(), callback);
    }
}
