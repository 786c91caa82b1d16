package unnamed;

import android.view.View;

import jp.talveren.rpgplus.data.KingPinAddPointsItem;
import jp.talveren.rpgplus.game.kingpin.KingPinAddPointsAdapter;

/**
 * Click on the gold price of a kingpin point pack: tells the adapter's listener which pack to buy.
 */
public final class BuyButtonClickListener implements View.OnClickListener {
    private final KingPinAddPointsAdapter adapter;
    private final int position;
    private final KingPinAddPointsItem item;

    public BuyButtonClickListener(KingPinAddPointsAdapter adapter, int position, KingPinAddPointsItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onClickAtBuyButton(position, item);
        }
    }
}
