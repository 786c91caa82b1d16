/*
 * Builds a server buy command for an item. It validates the input, totals the money, gold and
 * respect cost for the quantity, predicts the client-side stat change, and passes all of it with a
 * comma-separated log line to buildCommand.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.SaleItem;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/** Handles purchases of items. */
public final class BuyItemCommand extends Command {
    /**
     * Constructs a command for buying the given quantity of an item.
     */
    public BuyItemCommand(WeakReference<? extends Context> context, RewardItem rewardItem, long quantity,
            PlayerStats2 stats, CommandProtocol protocol, boolean applyOnBuy) {
        super(context);

        if (rewardItem == null || rewardItem.item == null) {
            throw new IllegalArgumentException("Attempting to buy a NULL item");
        } else if (quantity < 0) {
            // Zero is accepted, so a buy of 0 items yields all-zero totals.
            throw new IllegalArgumentException(String.format("Quantity must be zero or greater (%d)", quantity));
        }

        long totalMoneyCost = GameState.getInstance().getMoneyCost(rewardItem.item) * quantity;
        long totalGoldCost = GameState.getInstance().getGoldCost(rewardItem.item) * quantity;
        long totalRespectCost = GameState.getInstance().getRespectCost(rewardItem.item) * quantity;

        // The server parameters are ordered item id, quantity, then total money, gold and respect
        // cost; the log line below repeats the same five values in the same order.
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(rewardItem.item.mId);
        params.add(quantity);
        params.add(totalMoneyCost);
        params.add(totalGoldCost);
        params.add(totalRespectCost);

        PlayerStats2 clientStats = new PlayerStats2();
        SaleItem saleItem = GameState.getInstance().targetedSale.getByItemId(rewardItem.item.mId);
        // The local prediction uses the sale price when the item is in the targeted sale, while
        // the server parameters and log keep the regular totals. For example, a sale money cost of
        // 80 with quantity 3 subtracts 240 from money.
        if (saleItem != null) {
            // an item on sale is charged at its sale price
            clientStats.money -= saleItem.moneyCost * quantity;
            clientStats.gold -= saleItem.goldCost * quantity;
            clientStats.respect -= saleItem.respectCost * quantity;
        } else {
            clientStats.money -= totalMoneyCost;
            clientStats.gold -= totalGoldCost;
            clientStats.respect -= totalRespectCost;
        }
        int idIndex = rewardItem.item.mId;
        if (clientStats.itemCounts.containsKey(idIndex)) {
            // update existing item count
            ItemCount count = clientStats.itemCounts.get(idIndex);
            count.count += quantity;
        } else {
            // add the purchased item to the client stats object
            clientStats.itemCounts.put(idIndex, new ItemCount(rewardItem, quantity));
        }
        // Extra stats from the caller are merged on top of the purchase deltas.
        if (stats != null) {
            clientStats.addStats(stats);
        }


        StringBuilder logData = new StringBuilder();
        // With item 101, quantity 3 and unit costs 100, 0 and 0, the line reads 101,3,300,0,0.
        logData.append(Integer.toString(rewardItem.item.mId)).append(",");
        logData.append(Long.toString(quantity)).append(",");
        logData.append(Long.toString(totalMoneyCost)).append(",");
        logData.append(Long.toString(totalGoldCost)).append(",");
        logData.append(Long.toString(totalRespectCost));

        buildCommand("buy", "items.items", params, clientStats, true, applyOnBuy, logData.toString(), protocol);
    }

    /**
     * Convenience form that passes false for applyOnBuy.
     */
    public BuyItemCommand(WeakReference<? extends Context> context, RewardItem rewardItem, long quantity,
            PlayerStats2 stats, CommandProtocol protocol) {
        this(context, rewardItem, quantity, stats, protocol, false);
    }
}
