package com.lorsarix.crimecity.dialog.scratcher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.crimecity.util.FormatUtil;

/**
 * Create a new dialog containing the reward that was given when a scratch card was scratched off.
 */
public class CCScratcherRewardDialog extends Dialog {

    private Context mContext;

    /**
     * rewardType decides the cast of rewardData: "money" or "respect" (any case) need an Integer
     * and anything else needs an Item, or the cast throws ClassCastException.
     */
    public CCScratcherRewardDialog(Context context, String rewardType, Object rewardData) {
        super(context, R.style.Theme_Translucent_Dim);

        mContext = context;

        // The first thing to do is load the dialog content
        this.setContentView(R.layout.scratcher_you_won_popup);

        String rewardCongratsTxt = null;

        // Both currency types share one view and differ only in the dollar prefix, the text color
        // and the icon.
        if (rewardType.equalsIgnoreCase("money") || rewardType.equalsIgnoreCase("respect")) {

            Integer currencyAmount = (Integer) rewardData;

            // The reward is either cash or respect
            rewardCongratsTxt = mContext.getString(R.string.scratcher_reward_congrats_text);

            // Make the reward currency view visible, and the item info view disabled
            findViewById(R.id.scratchable_currency_reward_view).setVisibility(View.VISIBLE);
            findViewById(R.id.scratcher_item_view).setVisibility(View.GONE);

            // Set the text
            TextView currencyRewardText = (TextView) findViewById(R.id.scratchable_currency_text_view);

            currencyRewardText.setVisibility(View.VISIBLE);
            Drawable image = null;

            if (rewardType.equalsIgnoreCase("money")) {
                // It is money
                currencyRewardText.setText("$" + FormatUtil.formatNumberToLocalCurrency(currencyAmount));
                currencyRewardText.setTextColor(currencyRewardText.getResources().getColor(R.color.money_green));

                image = mContext.getResources().getDrawable(R.drawable.congrats_cash);

            } else {
                // It is not money, so it must be respect
                currencyRewardText.setText(FormatUtil.formatNumberToLocalCurrency(currencyAmount));
                currencyRewardText.setTextColor(currencyRewardText.getResources().getColor(R.color.white));

                image = mContext.getResources().getDrawable(R.drawable.congrats_respect);
            }

            // Forces a redraw after the text and color change.
            currencyRewardText.invalidate();

            // Set the image
            AsyncImageView currencyImage = (AsyncImageView) findViewById(R.id.scratcher_currency_reward_image);
            currencyImage.setImageDrawable(image);

        } else {

            // The reward is an item, so do all the appropriate things with the item
            Item item = (Item) rewardData;

            // The item congrats text is set even when the item is null, in which case both reward
            // views keep their layout visibility.
            rewardCongratsTxt = mContext.getString(R.string.scratcher_reward_congrats_item_text);

            if (item != null) {
                // Make the currency disabled, and the item info view enabled
                findViewById(R.id.scratchable_currency_reward_view).setVisibility(View.GONE);
                findViewById(R.id.scratcher_item_view).setVisibility(View.VISIBLE);

                // Load the item image
                AsyncImageView image = (AsyncImageView) findViewById(R.id.scratcher_item_reward_image);
                // Loads the image by URL rather than from resources, because item images are
                // fetched as store assets keyed by the base cache key.
                image.setUrl(AssetUtils.getStoreItemImage2xPath(item.mBaseCacheKey));

                // Set the item title
                TextView title = (TextView) findViewById(R.id.scratchable_item_title);
                title.setText(item.mName);

                // Set the attack
                TextView attackText = (TextView) findViewById(R.id.scratchable_attack_value);
                // Concatenating with an empty string turns the number into text, so setText does
                // not treat it as a resource id.
                attackText.setText(item.mAttack + "");

                // Set the defense
                TextView defenseText = (TextView) findViewById(R.id.scratchable_defense_value);
                defenseText.setText(item.mDefense + "");

            }
        }

        // Set the congrats text
        TextView youWonText = (TextView) findViewById(R.id.you_received_text);
        // Set after the branch so both reward kinds share one label view.
        youWonText.setText(rewardCongratsTxt);

        // Set that the close button and the 'OK' button just close things
        ImageButton close_button = (ImageButton) findViewById(R.id.close_button);
        close_button.setOnClickListener(onPopupClick);

        Button loot_button = (Button) findViewById(R.id.okay_button);
        loot_button.setOnClickListener(onPopupClick);
    }

    /**
     * Called when the close or the OK buttons are clicked, just
     * dismisses the dialog
     */
    protected View.OnClickListener onPopupClick = new View.OnClickListener() {
        // Shared by the close and OK buttons; neither button does anything more than dismiss.
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
