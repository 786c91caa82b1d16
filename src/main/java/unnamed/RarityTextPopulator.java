/*
 * Sets a card's rarity label to its rarity key on a colored background: magenta for rare, blue for
 * uncommon and green for common. Any other key hides the label, including the epic and legendary
 * keys and an empty or null key. The backgrounds are looked up by resource name on each call.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class RarityTextPopulator extends AbstractCardPopulator {
    private final TextView rarityText;

    public RarityTextPopulator(View view) {
        super(view);

        this.rarityText = (TextView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rarity_textview"));
    }

    @Override
    public final void populate(Object data) {
        ItemCardData itemCardData = (ItemCardData) data;
        String rarityTagKey = itemCardData.getKey();

        if (!TextUtils.isEmpty(rarityTagKey)) {
            if (rarityTagKey.equals(Rarity.RARE.key)) {
                this.rarityText.setText(Rarity.RARE.key);
                this.rarityText.setBackgroundDrawable(this.view.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "bg_magenta")));
            } else if (rarityTagKey.equals(Rarity.UNCOMMON.key)) {
                this.rarityText.setText(Rarity.UNCOMMON.key);
                this.rarityText.setBackgroundDrawable(this.view.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "bg_blue")));
            } else if (rarityTagKey.equals(Rarity.COMMON.key)) {
                this.rarityText.setText(Rarity.COMMON.key);
                this.rarityText.setBackgroundDrawable(this.view.getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "bg_green")));
            } else {
                ViewUtils2.setVisibility(this.rarityText, View.GONE);
                return;
            }
            // Reached only for the three matched keys; visibility is restored because an earlier
            // populate may have hidden the label.
            ViewUtils2.setVisibility(this.rarityText, View.VISIBLE);
        } else {
            ViewUtils2.setVisibility(this.rarityText, View.GONE);
        }
    }
}
