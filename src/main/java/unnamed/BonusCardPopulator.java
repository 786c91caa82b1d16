/*
 * Fills a card's bonus description and expiry line, and hides both when the item is not usable or
 * the description view is absent. Both texts take their color from getBonusColor, which subclasses
 * can override. The default color depends on whether the item is owned, on a pending recalculation
 * flag on the player, and on how many of the item the player holds. The small flag shrinks both
 * texts to size 8.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;

public class BonusCardPopulator extends AbstractCardPopulator<DisplayItem> {

	private final TextView bonusText;
	private final TextView bonusExpireText;
	private final boolean small;

	public BonusCardPopulator(final View cardView) {
		this(cardView, false);
	}

	public BonusCardPopulator(final View cardView, final boolean small) {
		super(cardView);

		this.small = small;
		// grab views
		bonusText = (TextView) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_text"));
		bonusExpireText = (TextView) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonus_expire_date"));

	}
	
	@Override
	public void populate(final DisplayItem cardData) {
		bindBonus(cardData);
	}
	
	public final void bindBonus(final DisplayItem cardData) {

		// A missing bonus_text view is treated like an unusable item, so both views are hidden
		// even if the expiry view exists.
		final boolean usable = (bonusText == null ? false : cardData.isUsable());

		if (!usable) {
			ViewUtils2.setVisibility(bonusText, View.GONE);
			ViewUtils2.setVisibility(bonusExpireText, View.GONE);
		} else {
			// retrieve text bonus color
			final int bonusColor = getBonusColor(cardData);
			final String bonusDescription = cardData.getDescription();

			// The description is shown only when it is non-empty and the expiry time is zero or
			// negative; otherwise its view is hidden.
			if (!TextUtils.isEmpty(bonusDescription) && cardData.getExpiryTime() <= 0) {
				// compact cards use a smaller text size
				if (small) {
					ViewUtils2.setTextSize(bonusText, 8);
				}
				ViewUtils2.setText(bonusText, bonusDescription);
				ViewUtils2.setTextColor(bonusText, view.getResources().getColor(bonusColor));
				ViewUtils2.setVisibility(bonusText, View.VISIBLE);
			} else {
				ViewUtils2.setVisibility(bonusText, View.GONE);
			}

			if (bonusExpireText != null) {
				int id;
				String date;
				// The expiry value is read from getLevelRequirement. A null value means there is
				// no timer and hides the line.
				final Integer unixtime = cardData.getLevelRequirement();
				if (unixtime == null) { // no timer
					ViewUtils2.setVisibility(bonusExpireText, View.GONE);
				} else {

					// The value is converted to milliseconds before it is formatted as a date and
					// time.
					final long millis = NumberFormatter.toMillis(unixtime);
					date = NumberFormatter.formatDateTime(millis);
					id = ResourceLookup.getResourceId(ResourceLookup.stringClass, "bonus_expire_date");

					// The formatted date is passed as the format argument of the bonus_expire_date
					// string resource.
					date = view.getResources().getString(id, date);

					// compact cards use a smaller text size
					if (small) {
						ViewUtils2.setTextSize(bonusExpireText, 8);
					}

					// set text
					ViewUtils2.setText(bonusExpireText, date);
					ViewUtils2.setTextColor(bonusExpireText, view.getResources().getColor(bonusColor));
					ViewUtils2.setVisibility(bonusExpireText, View.VISIBLE);
				}
			}

		}
	}

    /**
     * Returns a color resource id, not a color value; bindBonus turns it into a color through
     * getColor.
     */
    protected int getBonusColor(DisplayItem cardData) {
		final int mbonusColor;

		final boolean isOwned = cardData.isOwned();
		final PlayerStats playerStats = GameState.getInstance().player;
		final int itemId = cardData.getItem().mId;
		// While a recalculation is pending, an item that is not owned, not flagged and already
		// held at least once gets the owned non-stackable color. In every other case the pending
		// flag gives the same result as the else branch.
		if (playerStats.getRecalcPending()) {
			if (isOwned) {
				mbonusColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_stackable");
			} else {
				if (!cardData.isFlagged() && 0 < playerStats.getItemCount(itemId)) {
					// non stackable, already purchased
					mbonusColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_non_stackable_owned");
				} else {
					// non stackable, not purchased
					mbonusColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_non_stackable");
				}
			}
		} else {
			if (isOwned) {
				mbonusColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_stackable");
			} else {
				// non stackable
				mbonusColor = ResourceLookup.getResourceId(ResourceLookup.colorClass, "bonus_non_stackable");
			}
		}
		return mbonusColor;
	}

}
