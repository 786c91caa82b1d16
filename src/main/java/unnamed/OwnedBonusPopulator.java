package unnamed;

import android.view.View;

public final class OwnedBonusPopulator extends BonusCardPopulator {

    public OwnedBonusPopulator(final View cardView) {
        this(cardView, false);
    }

    private OwnedBonusPopulator(final View cardView, final boolean small) {
        super(cardView, small);
    }

    /**
     * A non-stackable bonus counts as owned when the player holds more of the item than this card's quantity.
     *
     * @param cardData
     *            the card's item
     * @return color id
     */
    @Override
    protected final int getBonusColor(DisplayItem cardData) {
        int color;
        final boolean isStackable = cardData.isOwned();
        if (isStackable) {
            color = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_stackable");
        } else {
            // Owned colour needs strictly more than this card's quantity, e.g. holding 3 with
            // quantity 3 gives not-owned.
            color = (int) GameState.getInstance().player.getItemCount(cardData.getItem().mId) - (int) cardData.getQuantity() > 0
                    ? ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_non_stackable_owned")
                    : ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_non_stackable");
        }
        return color;
    }
}
