/*
 * Makes the reward highlight image visible on every populate, whatever the item; nothing in this
 * class ever hides it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ItemRewardHighlightPopulator extends AbstractCardPopulator {

    private final ImageView highlightImage;

    public ItemRewardHighlightPopulator(View view) {
        super(view);
        this.highlightImage = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_reward_highlight"));
    }

    @Override
    public final void populate(Object obj) {
        ViewUtils2.setVisibility(this.highlightImage, View.VISIBLE);
    }
}
