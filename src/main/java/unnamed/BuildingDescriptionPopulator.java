/*
 * Shows or hides a card's description line. It reads the building and its owner from a
 * DisplayItem. The building's enhancement description is shown only when it is non-empty and the
 * owner is neither a money producer nor a defense.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Building;

/**
 * A populator that displays the {@link Building}'s description to enhance the card.
 */
public final class BuildingDescriptionPopulator extends AbstractCardPopulator {
    /**
     * The view that displays the {@link Building}'s description
     */
    protected final TextView descriptionView;

    public BuildingDescriptionPopulator(View view) {
        super(view);
        // The text view is looked up once here and reused on every populate call.
        descriptionView = (TextView) view.findViewById(R.id.building_description_textview);
    }

    @Override
    public final void populate(Object object) {

        // The cast throws ClassCastException if the object passed in is not a DisplayItem.
        DisplayItem drawn = (DisplayItem) object;
        Building building = drawn.getBuilding();
        BuildingProduction buildingProduction = drawn.getOwner();
        // A null owner counts as not a production building, so the description can still show.
        boolean isBuildingProduction = (buildingProduction != null) && (buildingProduction.isMoneyProducer() || buildingProduction.isDefense());

        boolean hasDescription = building != null && !TextUtils.isEmpty(building.mEnhancementDescription) && !isBuildingProduction;

        if (hasDescription) {
            ViewUtils.setText(descriptionView, building.mEnhancementDescription);
            ViewUtils2.setVisibility(descriptionView, View.VISIBLE);
        } else {
            // Example: a money-producing owner with a description still lands here, and GONE also
            // frees the view's layout space.
            ViewUtils2.setVisibility(descriptionView, View.GONE);
        }
    }
}
