/*
 * Shows a modal dialog confirming the player has been recruited, with fixed title and description
 * strings. When a reward item is available, it also shows that item's name, stats, image and bonus
 * text. It uses the same layout and item-binding steps as the enlisted dialog, and both buttons
 * simply dismiss it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

public final class RecruitRewardDialog extends BaseDialog {

    public RecruitRewardDialog(final Context context, final ReferralReward reward) {
        super(R.layout.recruit_reward_layout, R.style.Theme_Translucent, context, BaseDialog.WindowFlag.MODAL);

        final TextView titleText = (TextView) findViewById(R.id.title_textview);
        final TextView descriptionText = (TextView) findViewById(R.id.share_syndicate_id_description);
        final View.OnClickListener dismissListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dismiss();
            }
        };

        titleText.setText(context.getString(R.string.recruited));

        descriptionText.setText(context.getString(R.string.recruited_description));

        // Item fields are filled only for a non-null reward with a non-null item and a nonzero id;
        // otherwise the layout's defaults stay.
        if ((reward != null) && (reward.item != null) && (reward.item.mId != 0)) {
            final TextView itemNameText = (TextView) findViewById(R.id.item_name);
            final TextView attackText = (TextView) findViewById(R.id.attack_value);
            final TextView defenseText = (TextView) findViewById(R.id.defense_value);
            final RPGPlusAsyncImageView itemImageView = (RPGPlusAsyncImageView) findViewById(R.id.item_imageview);
            final TextView bonusText = (TextView) findViewById(R.id.bonus_text);

            itemNameText.setText(reward.item.mName);

            // A stat of zero or less hides the matching icon rather than showing 0.
            if (reward.item.mAttack > 0) {
                attackText.setText("" + reward.item.mAttack);
            } else {
                findViewById(R.id.attack_icon).setVisibility(View.GONE);
            }

            if (reward.item.mDefense > 0) {
                defenseText.setText("" + reward.item.mDefense);
            } else {
                findViewById(R.id.defense_icon).setVisibility(View.GONE);
            }

            itemImageView.loadPath(ImagePaths.storeItemPath2x(reward.item.mBaseCacheKey));

            // A description that is null or the literal text "null" leaves the bonus field as
            // inflated.
            final String bonus = reward.getDescription();
            if ((bonus != null) && !bonus.equals("null")) {
                bonusText.setText(bonus);
            }
        }

        // Both the close button and the collect button only dismiss the dialog.
        findViewById(R.id.close_button).setOnClickListener(dismissListener);
        findViewById(R.id.collect_reward_button).setOnClickListener(dismissListener);
    }
}
