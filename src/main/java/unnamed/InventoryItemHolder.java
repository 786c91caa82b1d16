/*
 * Binds one reward item to a row of views for an inventory list. The constructor looks up each
 * child view once. bind then sets the title, the quantity, the image, the lock state and the
 * destruction line from the item and the player's current stats. show and hide toggle the whole
 * row. ItemPair builds two holders from the sub-layouts layout_item_a and layout_item_b within one
 * parent view.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Item;

public class InventoryItemHolder {
    protected final TextView titleView;
    protected final RPGPlusAsyncImageView imageView;
    protected final TextView quantityView;
    protected final TextView useButton;
    protected final ImageView backgroundView;
    protected final ImageView lockView;
    protected final TextView destructionView;
    protected final View view;

    /**
     * Any of these lookups can return null if the layout lacks that id. bind null-checks imageView
     * and backgroundView directly and passes the other views through ViewUtils.
     */
    public InventoryItemHolder(View view) {
        this.view = view;
        this.titleView = (TextView) view.findViewById(R.id.title_textview);
        this.imageView = (RPGPlusAsyncImageView) view.findViewById(R.id.item_imageview);
        this.quantityView = (TextView) view.findViewById(R.id.tv_quantity);
        this.useButton = (TextView) view.findViewById(R.id.btn_use);
        this.backgroundView = (ImageView) view.findViewById(R.id.iv_background);
        this.lockView = (ImageView) view.findViewById(R.id.iv_lock);
        this.destructionView = (TextView) view.findViewById(R.id.destruction_text);
    }

    /**
     * This does nothing when the layout has no use button.
     */
    public final void setUseClickListener(View.OnClickListener onClickListener) {
        if (this.useButton != null) {
            this.useButton.setOnClickListener(onClickListener);
        }
    }

    public void bind(Context context, RewardItem item) {
        boolean needsLevel;
        Item playerItemEntry;
        // The owned count is looked up through item.item; building or prop rewards without an
        // item count as zero.
        long itemCount = item.item != null ? GameState.getInstance().player.getItemCount(item.item.mId) : 0L;
        // Holds the lock message; it stays null while nothing locks the row, and that choice
        // drives the styling below.
        String switchToInvSlot = null;
        ViewUtils.setText(this.titleView, item.getName());
        // Props and buildings relabel the use button to "place" instead of keeping its layout
        // text.
        if (item.prop != null || item.building != null) {
            this.useButton.setText(R.string.place_uppercase);
        }
        if (this.useButton != null) {
            // The tag carries the item, so one shared click listener can tell which row's item was
            // tapped.
            this.useButton.setTag(item);
        }
        // Only a count of one or more shows the quantity; zero hides it with GONE so it takes
        // no layout space.
        if (itemCount >= 1L) {
            ViewUtils.setViewVisibility(this.quantityView, View.VISIBLE);
            ViewUtils.setText(this.quantityView, "x" + itemCount);
        } else {
            ViewUtils.setViewVisibility(this.quantityView, View.GONE);
        }
        if (this.imageView != null) {
            // A positive icon resource id takes precedence over the image key. If the key is empty
            // too, the view keeps whatever image it already had.
            int resIdForImage = item.getIconResId();
            if (resIdForImage > 0) {
                this.imageView.setImageDrawable(context.getResources().getDrawable(resIdForImage));
            } else {
                String imageKey = item.getImageKey();
                if (!TextUtils.isEmpty(imageKey)) {
                    this.imageView.loadPath(imageKey);
                }

            }
        }

        PlayerStats playerStats = GameState.getInstance().player;
        if (item.building != null) {
            // The level is checked before clan size, so only one message is shown. For example,
            // unlock level 10 against player level 8 gives the level message. With the level met,
            // a minimum clan of 5 against a clan of 3 gives the clan message.
            needsLevel = item.building.mUnlockLevel > playerStats.getLevel();

            if (needsLevel)
                switchToInvSlot = context.getString(R.string.store_equipment_needs_level) + " " + item.building.mUnlockLevel;
            else if (item.building.mMinClanSize > playerStats.getClanSize())
                switchToInvSlot = context.getString(R.string.store_equipment_needs_mafia, item.building.mMinClanSize);
        } else if (item.item != null) {
            // Plain items check only the level; there is no clan size requirement for them.
            needsLevel = item.item.mUnlockLevel > playerStats.getLevel();
            if (needsLevel)
                switchToInvSlot = context.getString(R.string.store_equipment_needs_level) + "  " + item.item.mUnlockLevel;
        }

        // An unlocked row keeps its name in grey, hides the lock, shows the use button and stays
        // clickable. A locked row replaces the name with the lock message in cyan, switches to the
        // blue panel and stops taking clicks.
        if (TextUtils.isEmpty(switchToInvSlot)) {
            ViewUtils.setTextColorRes(titleView, R.color.grey);
            ViewUtils.setViewVisibility(this.lockView, View.GONE);
            ViewUtils.setViewVisibility(this.useButton, View.VISIBLE);
            if (this.backgroundView != null)
                this.backgroundView.setImageResource(R.drawable.panel_inventory_items);
            this.view.setClickable(true);
        } else {
            ViewUtils.setText(titleView, switchToInvSlot);
            ViewUtils.setTextColorRes(titleView, R.color.cyan);
            ViewUtils.setViewVisibility(this.lockView, View.VISIBLE);
            ViewUtils.setViewVisibility(this.useButton, View.GONE);
            if (this.backgroundView != null)
                this.backgroundView.setImageResource(R.drawable.panel_store_blue);
            this.view.setClickable(false);
        }

        //set the destruction textview
        playerItemEntry = item.item;
        // INVISIBLE rather than GONE keeps the row height the same whether or not the
        // destruction line shows.
        if (playerItemEntry == null) {
            ViewUtils.setViewVisibility(this.destructionView, View.INVISIBLE);
        } else {
            Resources res = context.getResources();
            // A positive destruction percent shows the item's consume description after a prefix;
            // zero or a negative value shows the no-destruction text.
            if (playerItemEntry.mSimpleDestructionPercent > 0) {
                ViewUtils.setText(this.destructionView, res.getString(R.string.destruction_item_prefix, playerItemEntry.mConsumeDescription));
            } else {
                ViewUtils.setText(this.destructionView, res.getString(R.string.no_destruction_item));
            }
            ViewUtils.setViewVisibility(this.destructionView, View.VISIBLE);
        }
    }

    public final void show() {
        ViewUtils.setViewVisibility(this.view, View.VISIBLE);
    }

    public final void hide() {
        // INVISIBLE rather than GONE keeps the row's space, so a hidden slot in a pair does not
        // shift its neighbour.
        ViewUtils.setViewVisibility(this.view, View.INVISIBLE);
    }

    /**
     * Simple container class for when two {@link InventoryItemHolder} objects
     * need to be stored in the same place. Helps functions more easily keep
     * track of views.
     */
    public static class ItemPair {

        public InventoryItemHolder itemA;
        public InventoryItemHolder itemB;

        public ItemPair(View fragment) {
            bindViews(fragment);
        }

        /**
         * Calling this again replaces both holders with new ones built from the given view; the
         * old holders are not reused.
         */
        public void bindViews(View fragment) {
            this.itemA = new InventoryItemHolder(fragment.findViewById(R.id.layout_item_a));
            this.itemB = new InventoryItemHolder(fragment.findViewById(R.id.layout_item_b));
        }
    }


}
