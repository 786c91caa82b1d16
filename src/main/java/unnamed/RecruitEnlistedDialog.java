/*
 * Builds a modal dialog that announces newly enlisted recruits by name and shows one referral
 * reward item. When rewards were earned, the last one after sorting is shown. Otherwise the
 * tracker's next reward tier is shown, together with how many more referrals it needs.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

public final class RecruitEnlistedDialog extends BaseDialog {

    public RecruitEnlistedDialog(final Context context, final List<ReferralReward> rewards, final List<String> names) {
        super(R.layout.recruit_reward_layout, R.style.Theme_Translucent, context, BaseDialog.WindowFlag.MODAL);

        String title;
        // A single name selects the singular title; any other count uses the plural one.
        if (names.size() == 1) {
            title = context.getString(R.string.recruit_enlisted);
        } else {
            title = context.getString(R.string.recruits_enlisted);
        }
        final TextView titleText = (TextView) findViewById(R.id.title_textview);
        titleText.setText(title);

        // The format argument supplies the plural ending: " " for one name and "s " otherwise.
        String description = String.format(context.getString(R.string.recruit_description_1), names.size() == 1 ? " " : "s ");
        String nameString = "";

        // Joins the names for the description. For example, [Ann, Bo] gives "Ann and Bo", and five
        // names go through the default branch, which handles four or more, giving "Ann, Bo, and 3
        // more".
        switch (names.size()) {
            default:
                nameString = names.get(0) + ", " + names.get(1) + ", and " + (names.size() - 2) + " more";
                break;

            case 3:
                for (int index = 0; index < (names.size() - 1); ++index) {
                    nameString += names.get(index) + ", ";
                }
                nameString += " and " + names.get(names.size() - 1);
                break;

            case 2:
                nameString = names.get(0) + " and " + names.get(1);
                break;

            case 1:
                nameString = names.get(0);
                break;
        }

        // The second sentence uses "has" for one name and "have" for more, and a trailing space is
        // left for the text appended next.
        description += nameString + " " + String.format(context.getString(R.string.recruit_description_2), names.size() == 1 ? "has" : "have") + " ";

        final TextView descriptionText = (TextView) findViewById(R.id.share_syndicate_id_description);
        final View.OnClickListener dismissListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                dismiss();
            }
        };

        // Sorts the caller's list in place by ReferralReward's natural order, so the last element
        // is the greatest reward.
        Collections.sort(rewards);
        if (rewards.size() > 0) {
            bindReferral(rewards.get(rewards.size() - 1));
            description += context.getString(R.string.recruit_description_receive);
        } else {
            final ReferralRewardTracker eventState = GameState.getInstance().eventState;
            // With no rewards, the next tier from the tracker is previewed. If there is none, no
            // item is bound and the description ends after the names.
            final ReferralReward nextReward = eventState.getNextTier();
            if (nextReward != null) {
                bindReferral(nextReward);
                // The shortfall is the tier's threshold minus the invitations so far; a threshold
                // of 5 with 3 invitations gives 2.
                final int missing = nextReward.reward.numberReferralsToUnlock - eventState.rewardsTier.numberOfPlayerInvitation;
                description += String.format(context.getString(R.string.recruit_description_need_more), missing);
            }
        }

        descriptionText.setText(description);

        findViewById(R.id.close_button).setOnClickListener(dismissListener);
        findViewById(R.id.collect_reward_button).setOnClickListener(dismissListener);
    }

    /**
     * Fills the item area only for a non-null reward with a non-null item whose id is nonzero;
     * otherwise the layout stays as inflated.
     */
    private void bindReferral(final ReferralReward reward) {
        if ((reward != null) && (reward.item != null) && (reward.item.mId != 0)) {
            final TextView itemNameText = (TextView) findViewById(R.id.item_name);
            final TextView attackText = (TextView) findViewById(R.id.attack_value);
            final TextView defenseText = (TextView) findViewById(R.id.defense_value);
            final RPGPlusAsyncImageView itemImageView = (RPGPlusAsyncImageView) findViewById(R.id.item_imageview);
            final TextView bonusText = (TextView) findViewById(R.id.bonus_text);

            itemNameText.setText(reward.item.mName);

            // An attack of zero or less hides its icon and leaves the value text untouched.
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

            final String bonus = reward.getDescription();
            // The bonus text is skipped both for null and for the literal string "null".
            if ((bonus != null) && !bonus.equals("null")) {
                bonusText.setText(bonus);
            }
        }
    }

}
