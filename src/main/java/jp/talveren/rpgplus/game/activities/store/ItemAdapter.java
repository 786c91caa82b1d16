/*
 * Abstract list adapter for store items: subclasses fill a row's views through populateLayout,
 * given a holder and a row position. StoreItemEntry groups one row's data: the item plus an
 * optional product, crate or scratcher, and display flags.
 */
package jp.talveren.rpgplus.game.activities.store;

import android.widget.BaseAdapter;

import jp.talveren.rpgplus.common.model.json.Scratcher;
import jp.talveren.rpgplus.data.CommerceProduct;
import jp.talveren.rpgplus.data.databaserow.Crate;
import jp.talveren.rpgplus.data.databaserow.Item;

public abstract class ItemAdapter extends BaseAdapter {

    public static final class ItemHolder {
    }

    /**
     * Called per row with the holder for that row's views and the adapter position.
     */
    protected abstract void populateLayout(ItemHolder holder, int position);

    public static final class StoreItemEntry {
        public Item              item;
        public boolean           featured;
        public CommerceProduct   commerceProduct;
        public Crate             crate;
        public Scratcher         scratcher;
        public boolean           discounted;
        public boolean           limited;
        public boolean           locked;
        public boolean           giftable;
    }
}
