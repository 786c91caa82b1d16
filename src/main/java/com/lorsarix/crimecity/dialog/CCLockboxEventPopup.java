/*
 * Builds one of several lockbox popups from a layout resource ID and chooses the setup by
 * switching on that ID. The meaning of extraData depends on the layout: it is a splash image URL
 * for the welcome and splash layouts and a CCLockboxReward for the reward layout, while the sorry
 * layout ignores it and reads the active lockbox event instead. For rewards, item loot fills the
 * icon, name and attack/defense values, and money, mafia, respect or gold loot shows a bundled
 * icon and a formatted amount. Each variant closes through the same click listener.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxReward;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import jp.talveren.rpgplus.game.ui.StyleableButton;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

public class CCLockboxEventPopup extends Dialog {
    /**
     * Used for resources and strings while the views are filled.
     */
    private Context mContext;

    public CCLockboxEventPopup(Context context, int lockbox_popup_id, Object extraData) {
        super(context, R.style.Theme_Translucent_Dim);
        mContext = context;
        // The caller's layout is inflated before the switch, so the views found in each case come
        // from that layout. Any layout passed here needs a close_button and an okay_button, since
        // both get wired after the switch.
        setContentView(lockbox_popup_id);

        switch (lockbox_popup_id) {
            // The welcome and splash layouts are set up the same way: okay is hidden, the image
            // loads from the String in extraData, and a tap on the image closes the popup.
            // extraData must be a String or the cast fails.
            case R.layout.lockbox_welcome_popup:
                ((StyleableButton) findViewById(R.id.okay_button)).setVisibility(View.INVISIBLE);
                ((AsyncImageView) findViewById(R.id.lockbox_splash_popup_asyncimageview)).setUrl((String) extraData);
                ((AsyncImageView) findViewById(R.id.lockbox_splash_popup_asyncimageview))
                        .setOnClickListener(onPopupClick);
                break;

            case R.layout.lockbox_reward_popup:
                // For this layout, extraData must be a CCLockboxReward.
                CCLockboxReward reward = (CCLockboxReward) extraData;
                Item lootItem = null;
                Drawable icon = null;
                String itemName = null;
                // A loot ID of 0 skips the item lookup, so lootItem stays null and the non-item
                // branch handles the reward.
                if (reward.mLootID != 0) {
                    lootItem = Game.data().get(Item.class, reward.mLootID);
                }

                if (lootItem != null) {
                    // Lockbox tokens are items, but their attack and defense views are hidden;
                    // every other item shows them.
                    if (lootItem.mType.equalsIgnoreCase("lockbox_token")) {
                        setItemRewardViewForType(false);
                    } else {
                        setItemRewardViewForType(true);

                    }

                    ((TextView) findViewById(R.id.lockbox_reward_attack_textview)).setText(lootItem.mAttack + "");
                    ((TextView) findViewById(R.id.lockbox_reward_defense_textview)).setText(lootItem.mDefense + "");
                    // Attack and defense are written for every item, including tokens whose stat
                    // views are hidden; the name comes from the item record.
                    itemName = lootItem.mName;

                    // The resolved path goes into the same icon view that non-item rewards fill
                    // with a bundled drawable.
                    String imagePath = AssetUtils.getItemImagePath(lootItem, true);
                    ((AsyncImageView) findViewById(R.id.lockbox_reward_icon_asyncimageview)).setUrl(imagePath);

                } else {
                    // Non-item rewards always hide the stat views and choose text and icon by loot
                    // type, ignoring case. A type that matches no branch leaves both icon and name
                    // null.
                    setItemRewardViewForType(false);
                    if (reward.mLootType.equalsIgnoreCase("money")) {
                        // Money shows a "$" prefix before the locally formatted quantity.
                        itemName = "$" + FormatUtil.formatNumberToLocalCurrency(reward.mLootQty);
                        icon = mContext.getResources().getDrawable(R.drawable.congrats_cash);
                    } else if (reward.mLootType.equalsIgnoreCase("mafia")) {
                        // A quantity of 3 reads "3 Extra Mafia"; respect and gold below both read
                        // "3x", and only the icon tells them apart.
                        itemName = String.format("%d Extra Mafia", reward.mLootQty);
                        icon = mContext.getResources().getDrawable(R.drawable.congrats_mafia);
                    } else if (reward.mLootType.equalsIgnoreCase("respect")) {
                        itemName = String.format("%dx", reward.mLootQty);
                        icon = mContext.getResources().getDrawable(R.drawable.congrats_respect);
                    } else if (reward.mLootType.equalsIgnoreCase("gold")) {
                        itemName = String.format("%dx", reward.mLootQty);
                        icon = mContext.getResources().getDrawable(R.drawable.congrats_gold);
                    }
                    ((AsyncImageView) findViewById(R.id.lockbox_reward_icon_asyncimageview)).setImageDrawable(icon);
                }

                ((TextView) findViewById(R.id.lockbox_reward_item_name_textview)).setText(itemName);
                break;

            case R.layout.lockbox_sorry:
                // Reads the current lockbox event from game state and formats the hint from that
                // event's master name and lockbox name.
                CCLockboxEvent lockbox = CCGameInformation.getInstance().mActiveLockboxEvent;
                ((TextView) findViewById(R.id.tip_description_textview)).setText(mContext.getString(
                        R.string.lockbox_sorry_hint, lockbox.mMasterName, lockbox.getLockboxName()));
                break;

            case R.layout.lockbox_splash_popup:
                ((StyleableButton) findViewById(R.id.okay_button)).setVisibility(View.INVISIBLE);
                ((AsyncImageView) findViewById(R.id.lockbox_splash_popup_asyncimageview)).setUrl((String) extraData);
                ((AsyncImageView) findViewById(R.id.lockbox_splash_popup_asyncimageview))
                        .setOnClickListener(onPopupClick);
                break;
        }

        ((Button) findViewById(R.id.close_button)).setOnClickListener(onPopupClick);
        ((StyleableButton) findViewById(R.id.okay_button)).setOnClickListener(onPopupClick);

    }

    /**
     * Shows or hides all four attack/defense views together. INVISIBLE keeps their space in the
     * layout, so the other views don't shift.
     */
    private void setItemRewardViewForType(boolean isItem) {
        int visibility;
        if (isItem) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.INVISIBLE;
        }
        ((ImageView) findViewById(R.id.lockbox_reward_attack_imageview)).setVisibility(visibility);
        ((TextView) findViewById(R.id.lockbox_reward_attack_textview)).setVisibility(visibility);
        ((ImageView) findViewById(R.id.lockbox_reward_defense_imageview)).setVisibility(visibility);
        ((TextView) findViewById(R.id.lockbox_reward_defense_textview)).setVisibility(visibility);
    }

    /**
     * Shared by the close button, the okay button and the splash image. As a field initializer, it
     * is set before the constructor body runs, so it is ready when the switch wires it up.
     */
    protected View.OnClickListener onPopupClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

}
