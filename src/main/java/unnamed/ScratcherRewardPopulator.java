/*
 * Shows how many scratcher matches a reward needs, together with its image; each of the two views
 * is optional in the layout.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class ScratcherRewardPopulator extends AbstractCardPopulator {

    private final TextView matchesNeededText;
    private final RPGPlusAsyncImageView matchesNeededImage;

    public ScratcherRewardPopulator(View v) {
        super(v);
        this.matchesNeededText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "scratcher_reward_info_matches_needed_text"));
        this.matchesNeededImage = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "scratcher_reward_info_matches_needed_image"));
    }

    @Override
    public final void populate(Object obj) {
        DisplayItem displayItem = (DisplayItem) obj;

        if (this.matchesNeededText != null) {
            // For example, 3 matches shows "x3".
            this.matchesNeededText.setText("x" + Integer.toString(displayItem.scratcherItem.numMatches));
        }

        if (this.matchesNeededImage != null) {
            String imageKey = displayItem.getImageCacheKey();
            // A cached image key is used when there is one; without it, the icon path is built
            // from the scratcher item's type.
            if (imageKey != null) {
                this.matchesNeededImage.loadPath(imageKey);
            } else {
                this.matchesNeededImage.loadPath(ImagePaths.scratcherIconPath(displayItem.scratcherItem.type));
            }
        }
    }
}
