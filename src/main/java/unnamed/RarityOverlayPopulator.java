/*
 * Shows a rarity label over a colored overlay image on a card, chosen by the card's rarity key.
 * The rare, epic and legendary keys all use the rare overlay, while uncommon and common each have
 * their own. Any other key, or an empty or null one, hides both views. When the card's count is
 * positive, a formatted chance string is added after the key.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public final class RarityOverlayPopulator extends AbstractCardPopulator {
    private final TextView rarityText;
    private final ImageView rarityBackground;

    public RarityOverlayPopulator(View view) {
        super(view);

        this.rarityBackground = (ImageView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rarity_background_imageview"));
        this.rarityText = (TextView) this.view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rarity_textview"));
    }

    @Override
    public final void populate(Object data) {
        ItemCardData itemCardData = (ItemCardData) data;
        String rarityTagKey = itemCardData.getKey();

        if (!TextUtils.isEmpty(rarityTagKey)) {
            // Each matching branch sets this to the same key again, so the text shown always
            // starts with the input key.
            String rarityText = rarityTagKey;
            int tagCount = itemCardData.getCount();

            if (rarityTagKey.equals(Rarity.RARE.key)) {
                rarityText = Rarity.RARE.key;
                this.rarityBackground.setBackgroundResource(R.drawable.le_rarity_overlay_rare);
            } else if (rarityTagKey.equals(Rarity.UNCOMMON.key)) {
                rarityText = Rarity.UNCOMMON.key;
                this.rarityBackground.setBackgroundResource(R.drawable.le_rarity_overlay_uncommon);
            } else if (rarityTagKey.equals(Rarity.COMMON.key)) {
                rarityText = Rarity.COMMON.key;
                this.rarityBackground.setBackgroundResource(R.drawable.le_rarity_overlay_common);
            } else if (rarityTagKey.equals(Rarity.EPIC.key)) {
                rarityText = Rarity.EPIC.key;
                this.rarityBackground.setBackgroundResource(R.drawable.le_rarity_overlay_rare);
            } else if (rarityTagKey.equals(Rarity.LEGENDARY.key)) {
                rarityText = Rarity.LEGENDARY.key;
                this.rarityBackground.setBackgroundResource(R.drawable.le_rarity_overlay_rare);
            } else {
                // Unknown key: both views are hidden and the method returns before setText, so the
                // old text stays but is not visible.
                ViewUtils2.setVisibility(this.rarityText, View.GONE);
                ViewUtils2.setVisibility(this.rarityBackground, View.GONE);
                return;
            }

            if (tagCount > 0) {
                // With a count of 3, the label becomes the key, a space, then the n_chance string
                // formatted with 3.
                rarityText += " " + this.view.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "n_chance"), tagCount);
            }
            this.rarityText.setText(rarityText);
            // Both views are set VISIBLE here because an earlier populate of the same card may
            // have hidden them.
            ViewUtils2.setVisibility(this.rarityBackground, View.VISIBLE);
            ViewUtils2.setVisibility(this.rarityText, View.VISIBLE);
        } else {
            ViewUtils2.setVisibility(this.rarityText, View.GONE);
            ViewUtils2.setVisibility(this.rarityBackground, View.GONE);
        }
    }
}
