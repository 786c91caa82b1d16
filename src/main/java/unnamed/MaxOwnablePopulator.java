/*
 * Shows an item's ownership cap, and how many of it the player owns, on a store card. Both are
 * hidden when the item is part of an available targeted sale. The tilt animation is built once per
 * populator and only on API levels below 11, and populate replays it on the cap text each time the
 * cap is shown.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.TargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class MaxOwnablePopulator extends AbstractCardPopulator {
    private final TextView maxOwnableView;
    private final TextView ownedView;
    private final Animation rotateAnimation;

    public MaxOwnablePopulator(View view) {
        super(view);

        this.maxOwnableView = (TextView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "max_ownable"));
        this.ownedView = (TextView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "number_owned_textview"));

        // only for versions before Android 3.0
        if (Build.VERSION.SDK_INT < 11) {
            // Rotates from 0 to -20 degrees around the view's top-left corner, and fillAfter keeps
            // the tilted end state once it finishes.
            this.rotateAnimation = new RotateAnimation(0, -20);
            this.rotateAnimation.setFillAfter(true);
        } else {
            this.rotateAnimation = null;
        }
    }

    @Override
    public final void populate(Object data) {
        DisplayItem displayItem = (DisplayItem) data;
        TargetedSale targetedSale = GameState.getInstance().targetedSale;
        Item item = displayItem.getItem();

        // Needs a positive cap, e.g. mMaxNumAllowed 3; a cap of 0 or less hides both views, as
        // does an available targeted sale that includes this item.
        if (item != null && item.mMaxNumAllowed > 0 && (!targetedSale.isAvailable() || targetedSale.getByItemId(item.mId) == null)) {
            ViewUtils2.setText(this.maxOwnableView, this.view.getResources().getString(
                    ResourceLookup.getResourceId(ResourceLookup.stringClass, "store_equipment_max_num_allowed"),
                    item.mMaxNumAllowed));
            ViewUtils2.setVisibility(this.maxOwnableView, View.VISIBLE);

            if (this.ownedView != null) {
                // show number of item owned on the item
                long numberOwned = GameState.getInstance().player.getItemCount(item.mId);
                final String ownedString = this.view.getResources().getString(
                        ResourceLookup.getResourceId(ResourceLookup.stringClass, "limited_items_count"),
                        numberOwned);
                this.ownedView.setText(ownedString);
                ViewUtils2.setVisibility(this.ownedView, View.VISIBLE);
            }

            // rotate the text
            if (this.rotateAnimation != null && this.maxOwnableView != null) {
                this.maxOwnableView.startAnimation(this.rotateAnimation);
            }
        } else {
            // Hiding both keeps a reused card from showing the previous item's cap or count.
            ViewUtils2.setVisibility(this.maxOwnableView, View.GONE);
            ViewUtils2.setVisibility(this.ownedView, View.GONE);
        }
    }
}
