/*
 * Marks a store card as locked or unlocked by level and clan-size requirements. The requirements
 * come from the building, else the secondary item, else the main item, else both are 0. A player
 * who meets both gets a white title, the normal panel and no lock icon. Otherwise the card shows
 * the lock icon, the blue panel, a cyan title and a message naming one unmet requirement.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class UnlockRequirementPopulator extends AbstractCardPopulator {
    private final TextView titleView;
    private final ImageView lockIcon;
    private final ImageView backgroundView;

    public UnlockRequirementPopulator(View view) {
        super(view);

        this.titleView = (TextView) this.view.findViewById(R.id.title_textview);
        this.lockIcon = (ImageView) this.view.findViewById(R.id.lock_imageview);
        this.backgroundView = (ImageView) this.view.findViewById(R.id.background_imageview);
    }

    @Override
    public final void populate(Object data) {
        DisplayItem displayItem = (DisplayItem) data;
        PlayerStats player = GameState.getInstance().player;
        Item item;
        Item secondaryItem;
        Building building;
        // A new holder on each call, so no requirement carries over from a previous card.
        UnlockRequirements requirements = new UnlockRequirements();

        building = displayItem.getBuilding();
        secondaryItem = displayItem.getSecondaryItem();
        item = displayItem.getItem();

        if (building != null) {
            requirements.requiredLevel = building.mUnlockLevel;
            requirements.requiredClanSize = building.mMinClanSize;
        } else if (secondaryItem != null) {
            requirements.requiredLevel = secondaryItem.mUnlockLevel;
            requirements.requiredClanSize = secondaryItem.mMinClanSize;
        } else if (item != null) {
            requirements.requiredLevel = item.mUnlockLevel;
            requirements.requiredClanSize = item.mMinClanSize;
        } else {
            requirements.requiredLevel = 0;
            requirements.requiredClanSize = 0;
        }

        // determine if lock overlay should be shown or not
        if (player.getLevel() >= requirements.requiredLevel
                && player.getClanSize() >= requirements.requiredClanSize) {
            // clear the lock and remove the lock icon
            ViewUtils2.setVisibility(this.lockIcon, View.INVISIBLE);
            // The background view may be absent from the layout, so it is null-checked in both
            // branches.
            if (this.backgroundView != null) {
                this.backgroundView.setImageResource(R.drawable.panel_store);
            }

            // This branch only resets the color; the title text set elsewhere is left as it is.
            this.titleView.setTextColor(this.view.getResources().getColor(R.color.white));
        } else {
            // Keep the lock and show the icon
            ViewUtils2.setVisibility(this.lockIcon, View.VISIBLE);
            if (this.backgroundView != null) {
                this.backgroundView.setImageResource(R.drawable.panel_store_blue);
            }

            this.titleView.setTextColor(this.view.getResources().getColor(R.color.cyan));
            // Clan size is checked first, so a player short on both sees only the clan message.
            // For example, level 5 of 10 with clan 2 of 4 shows the clan text formatted with 4.
            if (player.getClanSize() < requirements.requiredClanSize) {
                this.titleView.setText(String.format(this.view.getResources().getString(R.string.store_equipment_needs_mafia), requirements.requiredClanSize));
            } else {
                // The text is the level label, a space, then the number, e.g. the label followed
                // by " 10".
                this.titleView.setText(this.view.getResources().getString(R.string.store_equipment_needs_level) + " " + requirements.requiredLevel);
            }
        }
    }

    /**
     * Plain holder for the two thresholds chosen in populate.
     */
    static final class UnlockRequirements {
        // level requirement for this item
        public int requiredLevel;
        // mafia requirement for this item
        public int requiredClanSize;
    }
}
