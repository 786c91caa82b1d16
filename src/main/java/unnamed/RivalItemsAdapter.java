/*
 * Lists a rival's items in rows of three item slots. setItems resolves each PvpItem to its
 * database Item and quantity. getCount reports rows, and getView fills a row's slots from the flat
 * item list, hiding slots past the end. Each visible slot carries its Item as a tag, which the
 * shared click listener reads to open a store item dialog.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PvpItem;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.store.ItemAdapter;

/**
 * Adapter for items
 */
public class RivalItemsAdapter extends BaseAdapter {

  private static final String TAG = RivalItemsAdapter.class.getSimpleName();

  private final ItemClickListener clickListener;
  private final List<ItemEntry>   items           = new ArrayList<ItemEntry>();
  /**
   * The inflater and the activity are held weakly, so the adapter does not keep the activity
   * alive; getView returns null once the inflater is gone.
   */
  private final WeakReference<LayoutInflater> inflaterRef;

  public RivalItemsAdapter(Activity activity) {
    clickListener = new ItemClickListener( activity );
    inflaterRef = new WeakReference<LayoutInflater>(activity.getLayoutInflater());
  }

  /**
   * Replaces the list. A null input leaves it empty, and items whose id has no database row are
   * dropped, so the list can be shorter than the input.
   */
  public final void setItems(List<PvpItem> items, DatabaseAdapter databaseAdapter) {
    this.items.clear();

    if (items != null) {
      for (PvpItem item : items) {
        Item itemObj = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, item.mItemId);

        if (itemObj != null) {
          ItemEntry entry = new ItemEntry(itemObj, item.mQuantity);
          this.items.add(entry);
        }
      }
    }
  }

    @Override
    public int getCount() {
        // Counts rows, rounding up: 7 items give (7 + 2) / 3 = 3 rows, and 0 items give 0.
        return (items.size() + 3 - 1) / 3;
    }

    /**
     * Takes a flat item index, as getView uses it, not a row position; an index out of range
     * yields null.
     */
    @Override
    public Object getItem(int position) {
        try {
            return items.get(position);
        } catch (IndexOutOfBoundsException e) {
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Creates the row if it isn't there
    if (convertView == null) {
      if(inflaterRef.get() == null) {
        return null;
      }
      convertView = inflaterRef.get().inflate(R.layout.rival_item_layout, parent, false);

      // Always 3 item columns per row
      View leftItem = convertView.findViewById(R.id.left_item);
      View middleItem = convertView.findViewById(R.id.middle_item);
      View rightItem = convertView.findViewById(R.id.right_item);

      List<ItemSlotHolder> itemSlots = new ArrayList<ItemSlotHolder>();
      itemSlots.add(new ItemSlotHolder(leftItem, clickListener));
      itemSlots.add(new ItemSlotHolder(middleItem, clickListener));
      itemSlots.add(new ItemSlotHolder(rightItem, clickListener));

      // The three slot holders are cached on the row view, so a recycled row skips the view
      // lookups.
      convertView.setTag(itemSlots);
    }

    List<ItemSlotHolder> itemSlots = (List<ItemSlotHolder>) convertView.getTag();
    ItemSlotHolder itemSlot;

    // Row position p covers flat indices 3p to 3p + 2; with 7 items, row 2 shows item 6 and hides
    // its other two slots.
    int size = items.size();
    ItemEntry entry;

    // Loop thru' the item slots, and associate each item to the slot
    for (int i = position * 3, j = 0, n = itemSlots.size(); j < n; i++, j++) {
      itemSlot = itemSlots.get(j);

      if (i < size) {
        entry = (ItemEntry)getItem(i);
        if(itemSlot.icon != null){
          itemSlot.icon.loadPath(ImagePaths.storeItemPath2x(entry.item.mBaseCacheKey));
        }
        // The tag is the Item that ItemClickListener reads when the slot is tapped.
        itemSlot.view.setTag(entry.item);

        // Show the quantity
        ViewUtils2.setText(itemSlot.quantityText, "x" + entry.quantity);

        // Show the sale banner if necessary
        if (GameState.getInstance().targetedSale.getByItemId(entry.item.mId) != null) {
            // Reached only when the targeted sale has an entry for this item id. Both branches set
            // the banner because rows are recycled.
            ViewUtils2.setVisibility(itemSlot.saleBanner, View.VISIBLE);
        } else {
            ViewUtils2.setVisibility(itemSlot.saleBanner, View.GONE);
        }

        // Slots past the end are set INVISIBLE rather than GONE in the else branch, so they keep
        // their space in the row.
        ViewUtils2.setVisibility(itemSlot.view, View.VISIBLE);
      } else {
        // If there is no more player item, disable this view
        ViewUtils2.setVisibility(itemSlot.view, View.INVISIBLE);
      }
    }

    return convertView;
  }

  final static class ItemEntry {
    public final Item item;
    public final long quantity;

    public ItemEntry(Item item, long quantity) {
      this.item = item;
      this.quantity = quantity;
    }
  }

  /**
   * One listener serves every slot. It opens a StoreItemDialog for the tagged item as an unlocked
   * entry with no commerce product, and only while the activity is still referenced.
   */
  final static class ItemClickListener implements OnClickListener {
    private final WeakReference<Activity> activityRef;

    public ItemClickListener(Activity activity) {
      activityRef = new WeakReference<Activity>( activity );
    }

    @Override
    public void onClick(View view) {
      try {
        Item item = (Item) view.getTag();

        // A slot with no Item tag, or with an item id of 0, opens nothing.
        if (item != null && item.mId != 0) {
          ItemAdapter.StoreItemEntry entry = new ItemAdapter.StoreItemEntry();
          entry.item = item;
          entry.locked = false;
          entry.commerceProduct = null;

          if(activityRef.get() != null){
            StoreItemDialog dialog = new StoreItemDialog(activityRef.get(), entry, null);
            dialog.show();
          }
        }
      } catch (Exception e) {
        e.getMessage();
      }
    }
  }

  final static class ItemSlotHolder {
    final View view;
    final RPGPlusAsyncImageView icon;
    final TextView quantityText;
    final View saleBanner;

        public ItemSlotHolder(View view, ItemClickListener clickListener) {
            this.view = view;
            this.icon = (RPGPlusAsyncImageView) view.findViewById(R.id.item_icon);
            this.quantityText = (TextView) view.findViewById(R.id.item_quantity);
            this.saleBanner = view.findViewById(R.id.sale_banner);

            view.setOnClickListener(clickListener);
        }
    }

}
