/*
 * Fills the building stats block of a card from the card's building. Money output shows a cash
 * icon, an income title in green and the base output after item bonuses. Defense output shows a
 * defense icon, a defense title in white and the boosted item defense. Any other output type, or a
 * card with no building, hides the whole block. Bonus values are read from the shared game state's
 * player on each populate call.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Building;

/**
 * Populates the stats layout on the BuildingCards. It contains a basic layout for the type of the building and an icon to go along with that type.
 * 
 */
public final class BuildingStatsPopulator extends AbstractCardPopulator<DisplayItem> {

    protected final View statsLayout;
	protected final TextView typeTitle;
	protected final TextView typeValue;
	protected final ImageView typeImage;

	public BuildingStatsPopulator(final View cardView) {
		super(cardView);

		statsLayout = cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "building_stats_layout"));
		typeTitle = (TextView) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "building_type_title"));
		typeValue = (TextView) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "building_type_value"));
		typeImage = (ImageView) cardView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "building_type_image"));
	}

	@Override
	public final void populate(final DisplayItem cardData) {
	    final Building building = cardData.getBuilding();
	    if(building != null) {
            ViewUtils2.setVisibility(statsLayout, View.VISIBLE);
            // The literal is compared first, so a null output type does not throw; it falls
            // through to the else branch and hides the block.
            if("money".equals(building.mOutputType)) {
                ViewUtils2.setVisibility(typeImage, View.VISIBLE);
                ViewUtils2.setImageResource(typeImage, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_currency_small"));
                ViewUtils2.setText(typeTitle, RPGPlusApplication.getAppContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "building_income")));
                // setTextColor is called on the view directly here, so a missing typeValue view
                // has to be skipped.
                if(typeValue != null) {
                    typeValue.setTextColor(view.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "money_green")));
                }
                final PlayerStats player = GameState.getInstance().player;
                // The base output goes through the player's building_collect_money_increase bonus
                // and is cast to int, which drops any fraction; 150.7, for example, shows as 150.
                final int basePrice = (int) player.itemBonuses.applyBonusDouble("building_collect_money_increase", building.mBaseOutputQty);
                ViewUtils2.setText(typeValue, NumberFormatter.format(basePrice));
            } else if("defense".equals(building.mOutputType)) {
                ViewUtils2.setVisibility(typeImage, View.VISIBLE);
                ViewUtils2.setImageResource(typeImage, ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_defense"));
                ViewUtils2.setText(typeTitle, RPGPlusApplication.getAppContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "building_defense")));
                if(typeValue != null) {
                    typeValue.setTextColor(view.getResources().getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "white")));
                }
                final PlayerStats player = GameState.getInstance().player;
                // Works like the money case, but applies the building_defense_increase bonus to
                // the item defense.
                final int basePrice = (int) player.itemBonuses.applyBonusDouble("building_defense_increase", building.mItemDefense);
                ViewUtils2.setText(typeValue, NumberFormatter.format(basePrice));
            } else {
                ViewUtils2.setVisibility(statsLayout, View.GONE);
            }
		} else {
		    // A card with no building hides the block.
		    ViewUtils2.setVisibility(statsLayout, View.GONE);
        }
    }
}
