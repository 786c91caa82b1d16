/*
 * Collects what the player's new level unlocks and writes it into the level-up dialog.
 * doInBackground looks up the area and the store buildings, props and items for the level and
 * keeps them in fields. onPostExecute then reads those fields, so it relies on doInBackground
 * having run first. The post step filters the lists again, joins the names into one line and shows
 * either the unlocked area or the unlocked store entries, never both.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Area;
import jp.talveren.rpgplus.data.databaserow.Building;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.data.databaserow.Prop;

final class AreaUnlockTask extends DatabaseAgent.DatabaseTask {

    final CongratsLevelUpDialog dialog;
    /**
     * Stays null unless the looked-up area unlocks at exactly this level.
     */
    Area area;
    final int level;
    List<Building> buildings;
    List<Prop> props;
    List<Item> items;

    AreaUnlockTask(final CongratsLevelUpDialog dialog, final DatabaseAgent database, final int level) {
        // DatabaseTask is an inner class of DatabaseAgent, so this qualified super call makes the
        // agent passed in the enclosing instance.
        database.super();
        this.dialog = dialog;
        this.level = level;
    }

    @Override
    protected void doInBackground(DatabaseAdapter database) {
        area = RPGPlusApplication.getCustomDatabaseTable().getAreaByUnlockLevel(database, level);
        // An area whose unlock level differs from the new level is dropped, so only an area
        // unlocked at exactly this level is announced.
        if (area != null && area.mUnlockLevel != level) {
            area = null;
        }

        buildings = RPGPlusApplication.getCustomDatabaseTable().getUnlockedStoreBuildings(database, level);
        props = RPGPlusApplication.getCustomDatabaseTable().getUnlockedStoreProps(database, level);
        items = RPGPlusApplication.getCustomDatabaseTable().getUnlockedStoreItems(database, level);
    }

    @Override
    protected void onPostExecute() {
        // if we unlocked a new area, populate the icon, and the area name text view
        String areaName = "";
        if (area != null) {
            areaName = area.mName;
        }

        String itemsUnlocked = "";

        final TextView itemsUnlockedTextView = (TextView) dialog.findViewById(R.id.congrats_levelup_items_unlocked_textview);

        final StringBuilder builder = new StringBuilder();

        for (final Building building : buildings) {
            // Only entries that unlock at exactly this level and are currently in the store are
            // listed; props and items below use the same test.
            if (building.mUnlockLevel == level && GameState.getInstance().isInStore(building)) {
                builder.append(building.mName).append(", ");
            }
        }

        for (final Prop prop : props) {
            if (prop.mUnlockLevel == level && GameState.getInstance().isInStore(prop)) {
                builder.append(prop.mName).append(", ");
            }
        }

        for (final Item item : items) {
            if (item.mUnlockLevel == level && GameState.getInstance().isInStore(item)) {
                builder.append(item.mName).append(", ");
            }
        }

        itemsUnlocked = builder.toString();
        // Each name was appended with a trailing separator, so the last one is cut off:
        // "Warehouse, Pistol, " becomes "Warehouse, Pistol"; an empty builder stays empty.
        if (itemsUnlocked.endsWith(", ")) {
            itemsUnlocked = itemsUnlocked.substring(0, itemsUnlocked.length() - 2);
        }

        itemsUnlockedTextView.setText(itemsUnlocked);

        final TextView yourLevelTextView = (TextView) dialog.findViewById(R.id.level_number_textview);
        final String youReachedLevelText = String.valueOf(GameState.getInstance().player.getLevel());
        yourLevelTextView.setText(youReachedLevelText);

        final TextView areaTextView = (TextView) dialog.findViewById(R.id.congrats_levelup_area_unlocked_textview);
        areaTextView.setText(areaName);

        // Spaces are stripped to form the icon key, e.g. "North Port" gives "NorthPort"; with no
        // area the key is empty.
        final String areaIconName = areaName.replaceAll(" ", "");

        ((RPGPlusAsyncImageView) dialog.findViewById(R.id.congrats_levelup_area_unlocked_icon_asyncimageview)).loadPath(ImagePaths.areaPath(areaIconName));

        // A non-empty key means an area was unlocked, so the item list and its label are hidden;
        // otherwise the area icon, the area name and both area images are hidden. A name made only
        // of spaces counts as no area.
        if (!areaIconName.equals("")) {
            itemsUnlockedTextView.setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.congrats_levelup_you_unlocked_textview).setVisibility(View.INVISIBLE);
        } else {
            dialog.findViewById(R.id.congrats_levelup_area_unlocked_icon_asyncimageview).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.congrats_levelup_unlocked_imageview).setVisibility(View.INVISIBLE);
            areaTextView.setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.congrats_levelup_you_unlocked_new_area_imageview).setVisibility(View.INVISIBLE);
        }
    }
}
