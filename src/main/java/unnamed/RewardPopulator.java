/*
 * Fills a reward card with the item's name, its cached image and its abbreviated attack and
 * defense values.
 */
package unnamed;

import android.view.View;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.uilib.text.CustomTextView;

public final class RewardPopulator extends AbstractCardPopulator {

    private final CustomTextView rewardTitleText;
    private final RPGPlusAsyncImageView rewardIcon;
    private final CustomTextView attackText;
    private final CustomTextView defenseText;

    public RewardPopulator(View v) {
        super(v);

        this.rewardTitleText = (CustomTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "reward_title"));
        this.rewardIcon = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "reward_icon"));
        this.attackText = (CustomTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attack"));
        this.defenseText = (CustomTextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "defense"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;
        // None of the four views is null-checked, so each one must exist in the layout or populate
        // throws NullPointerException.
        this.rewardTitleText.setText(displayItem.getName());
        this.rewardIcon.loadPath(displayItem.getImageCacheKey());
        this.attackText.setText(NumberFormatter.formatAbbreviated(displayItem.getAttack()));
        this.defenseText.setText(NumberFormatter.formatAbbreviated(displayItem.getDefense()));
    }
}
