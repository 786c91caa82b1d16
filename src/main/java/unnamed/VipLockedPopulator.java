/*
 * Locks a store card behind a VIP level, using the bonus named by the key given to the
 * constructor. populate looks up the player's bonus for that key. The card is unlocked when it
 * needs no VIP level, or when that bonus is active and its level is at least the card's. The lock
 * icon, panel, title color and clickability all follow that single result.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class VipLockedPopulator extends AbstractCardPopulator {
    private final String vipKey;
    private final TextView titleView;
    private final ImageView lockIcon;
    private final ImageView backgroundView;

    public VipLockedPopulator(View view, String vipKey) {
        super(view);

        this.vipKey = vipKey;
        this.titleView = (TextView) this.view.findViewById(R.id.title_textview);
        this.lockIcon = (ImageView) this.view.findViewById(R.id.lock_imageview);
        this.backgroundView = (ImageView) this.view.findViewById(R.id.background_imageview);
    }

    @Override
    public final void populate(Object data) {
        DisplayItem displayItem = (DisplayItem) data;
        Resources resources = this.view.getResources();
        VipStatus vipStatus = GameState.getInstance().inventoryState;
        // Missing inventory state or a missing bonus counts as an inactive bonus at level 0.
        PlayerVipBonus bonus = vipStatus == null ? null : vipStatus.findBonus(this.vipKey);
        boolean isVipApplicable = bonus != null && bonus.isActive();
        int userVipLevel = bonus == null ? 0 : bonus.getLevel();

        // determine if lock overlay should be shown or not
        boolean hasVipUnlocked = !(displayItem.getVipLevel() > 0) || isVipApplicable && userVipLevel >= displayItem.getVipLevel();
        if (hasVipUnlocked) {
            // clear lock icon and resume normal background
            ViewUtils.setViewVisibility(this.lockIcon, View.INVISIBLE);
            if (this.backgroundView != null) {
                this.backgroundView.setImageResource(R.drawable.panel_store);
            }

            this.titleView.setTextColor(resources.getColor(R.color.white));
        } else {
            // Keep the lock and show the icon
            ViewUtils.setViewVisibility(this.lockIcon, View.VISIBLE);
            if (this.backgroundView != null) {
                this.backgroundView.setImageResource(R.drawable.panel_store_blue);
            }

            this.titleView.setTextColor(resources.getColor(R.color.cyan));
            this.titleView.setText(resources.getString(R.string.store_equipment_needs_vip_level, displayItem.getVipLevel()));
        }

        // Set on every call, so a card that was locked becomes clickable again once it unlocks.
        this.view.setClickable(hasVipUnlocked);
    }
}
