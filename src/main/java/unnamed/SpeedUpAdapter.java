/*
 * Binds speed up entries to rows, where each row offers either using an owned item or paying gold.
 * getView reuses row views through a ViewHolder and picks the mode from the player's count of the
 * entry's item, read from GameState. A click passes the entry's type, its amount and whether gold
 * was used to speedUpListener, which the owner assigns after construction. While the listener is
 * null, clicks do nothing.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpListener;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.uilib.button.StyleableButton;

/**
 * Adapter for showing a list of speed up options
 */
public final class SpeedUpAdapter extends BaseAdapter {
    /**
     * Public so the owner can attach it after building the adapter, and it is checked for null on
     * each click.
     */
    public SpeedUpListener speedUpListener;
    private final LayoutInflater inflater;
    private final Context context;
    private final List<SpeedUpEntry> items;

    public SpeedUpAdapter(final Context context, final List<SpeedUpEntry> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list yields zero rows, so getView is not asked for a row.
        return (this.items == null) ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(final int n) {
        return (this.items == null) ? null : this.items.get(n);
    }

    @Override
    public final long getItemId(final int n) {
        // The position doubles as the row id, so ids are not stable when the list changes.
        return n;
    }

    @Override
    public final View getView(final int n, View inflate, final ViewGroup viewGroup) {
        ViewHolder tag;
        if (inflate == null) {
            // The byte argument only serves to reach the private constructor.
            tag = new ViewHolder((byte) 0);
            inflate = this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_building_speed_up_item"), viewGroup, false);
            tag.itemImage = (RPGPlusAsyncImageView) inflate.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_image"));
            tag.name = (TextView) inflate.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            tag.quantity = (TextView) inflate.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "quantity"));
            tag.speedUpButton = (StyleableButton) inflate.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "speed_up_button"));
            // Kept as a plain View because only its visibility and click listener are used.
            tag.useGoldButton = inflate.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "use_gold_button"));
            tag.goldCost = (TextView) inflate.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_cost"));
            // The holder travels in the view tag, so a recycled row skips the findViewById calls.
            inflate.setTag(tag);
        } else {
            tag = (ViewHolder) inflate.getTag();
        }
        // The player is read when the row is bound, so the count and mode shown change only when
        // the row is bound again.
        final PlayerStats player = GameState.getInstance().player;
        final SpeedUpEntry speedUpEntry = this.items.get(n);
        tag.name.setText(speedUpEntry.name);
        tag.itemImage.loadPath(speedUpEntry.imagePath);
        final long itemCount = player.getItemCount(speedUpEntry.itemId);
        // With 2 of the item owned, the row shows "x 2" and the use item button; with 0, it shows
        // only the gold button and its cost.
        if (itemCount > 0L) {
            tag.useGoldButton.setVisibility(View.INVISIBLE);
            tag.quantity.setVisibility(View.VISIBLE);
            tag.speedUpButton.setVisibility(View.VISIBLE);
            tag.quantity.setText("x " + itemCount);
            tag.speedUpButton.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_building_speed_up_use_item"));
            tag.speedUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (SpeedUpAdapter.this.speedUpListener != null) {
                        // false tells the listener the speed up is paid with an item, not with
                        // gold.
                        SpeedUpAdapter.this.speedUpListener.speedUp(speedUpEntry.speedUpType, speedUpEntry.speedUpAmount, false);
                    }
                }
            });
        } else {
            tag.quantity.setVisibility(View.INVISIBLE);
            tag.speedUpButton.setVisibility(View.INVISIBLE);
            tag.useGoldButton.setVisibility(View.VISIBLE);
            tag.goldCost.setText(String.valueOf(speedUpEntry.goldCost));
            tag.useGoldButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    // Gold is checked at click time and equal gold is enough: with a cost of 50,
                    // 50 gold speeds up, while 49 opens NeedMoreGoldDialog with 50 and 49.
                    if (player.getGold() >= speedUpEntry.goldCost) {
                        if (SpeedUpAdapter.this.speedUpListener != null) {
                            SpeedUpAdapter.this.speedUpListener.speedUp(speedUpEntry.speedUpType, speedUpEntry.speedUpAmount, true);
                        }
                    } else {
                        new NeedMoreGoldDialog(SpeedUpAdapter.this.context, speedUpEntry.goldCost, player.getGold()).show();
                    }
                }
            });
        }
        return inflate;
    }

    static final class ViewHolder {
        RPGPlusAsyncImageView itemImage;
        TextView name;
        TextView quantity;
        StyleableButton speedUpButton;
        View useGoldButton;
        TextView goldCost;

        private ViewHolder() {
        }

        /**
         * Delegates to the private constructor, which is how the adapter creates a holder.
         */
        ViewHolder(final byte b) {
            this();
        }
    }
}
