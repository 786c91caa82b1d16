/*
 * A card populator that finds the background image view once and hides it on every populate call,
 * whatever the card data.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class BackgroundCardPopulator extends AbstractCardPopulator<DisplayItem> {

    private final ImageView backgroundImage;

    public BackgroundCardPopulator(final View cardView) {
        super(cardView);
        backgroundImage = (ImageView) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "background_imageview"));
    }

    @Override
    public final void populate(final DisplayItem cardData) {
        // INVISIBLE keeps the image's layout space, while GONE would collapse it.
        ViewUtils2.setVisibility(backgroundImage, View.INVISIBLE);
    }
}
