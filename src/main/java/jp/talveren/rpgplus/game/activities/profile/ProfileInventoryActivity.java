/*
 * Shows the player's items as a grid of cards, filtered by one of six category toggle buttons. A
 * toggle click stores the clicked view id in selectedButtonId, then updateToggleStates restyles
 * every toggle and loadItems refills the shared ProfileItemAdapter with that category's items from
 * the current player in GameState. The selected id is written to the saved-instance Bundle and
 * read back in onCreate, so the chosen category survives recreation. loadInventory is a second
 * path: a database task appends to a given PlayerInventory the items it does not yet hold, then
 * shows that inventory's guns list; getItemsForCategory maps a toggle id to one of those lists.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.PlayerItem;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.activities.CCActivity;

import unnamed.DisplayItem;
import unnamed.ItemStatsParser;
import unnamed.GameState;
import unnamed.PlayerInventory;
import unnamed.FontUtils;
import unnamed.PlayerItemEntry;
import unnamed.RewardItem;
import unnamed.ExtendedCardPopulatorFactory;

@Deprecated
public class ProfileInventoryActivity extends CCActivity implements View.OnClickListener, FontUser {
	/**
	 * Each toggle uses this activity as its click listener, and its view id doubles as the
	 * category key compared against selectedButtonId.
	 */
	private ToggleButton gunsToggle;
	private ToggleButton meleeToggle;
	private ToggleButton explosivesToggle;
	private ToggleButton armorToggle;
	private ToggleButton vehiclesToggle;
	private ToggleButton lootToggle;
	protected GridView itemGrid;
	protected ProfileItemAdapter adapter;
	private LayoutInflater inflater;

    /**
     * Read from resources in onCreate and applied only by updateToggleStates: cyan for the checked
     * toggle, white for the rest.
     */
    private int unselectedTextColor;
    private int selectedTextColor;
	/**
	 * Id of the checked toggle; starts on guns and may be replaced from the saved Bundle in
	 * onCreate.
	 */
	protected int selectedButtonId = R.id.guns_togglebutton;

	@Override
	public void applyFontToLayout() {
		// onCreate calls this only after all six toggles have been looked up, because every line
		// dereferences a toggle field.
		gunsToggle.setTypeface(FontUtils.loadTypeface("serpentine"));
		meleeToggle.setTypeface(FontUtils.loadTypeface("serpentine"));
		explosivesToggle.setTypeface(FontUtils.loadTypeface("serpentine"));
		armorToggle.setTypeface(FontUtils.loadTypeface("serpentine"));
		vehiclesToggle.setTypeface(FontUtils.loadTypeface("serpentine"));
		lootToggle.setTypeface(FontUtils.loadTypeface("serpentine"));
	}

	@Override
	public void onClick(View v) {
		int toggleId = v.getId();
		// Picking the category already shown does nothing. A new pick restyles the toggles first
		// and then reloads the grid for the new id.
		if (toggleId != selectedButtonId) {
			selectedButtonId = toggleId;
			updateToggleStates();
			loadItems();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_inventory);

        Resources r = getResources();
        unselectedTextColor = r.getColor(R.color.white);
        selectedTextColor = r.getColor(R.color.cyan);

		// Kept for ProfileItemAdapter.getView, which inflates each new card with it, so it must be
		// set before the grid asks for views.
		inflater = getLayoutInflater();
		gunsToggle = (ToggleButton) findViewById(R.id.guns_togglebutton);
		gunsToggle.setOnClickListener(this);
		meleeToggle = (ToggleButton) findViewById(R.id.melee_togglebutton);
		meleeToggle.setOnClickListener(this);
		explosivesToggle = (ToggleButton) findViewById(R.id.explosives_togglebutton);
		explosivesToggle.setOnClickListener(this);
		armorToggle = (ToggleButton) findViewById(R.id.armor_togglebutton);
		armorToggle.setOnClickListener(this);
		vehiclesToggle = (ToggleButton) findViewById(R.id.vehicles_togglebutton);
		vehiclesToggle.setOnClickListener(this);
		lootToggle = (ToggleButton) findViewById(R.id.loot_togglebutton);
		lootToggle.setOnClickListener(this);

		itemGrid = (GridView) findViewById(R.id.items_gridview);
		adapter = new ProfileItemAdapter(this);
		itemGrid.setAdapter(adapter);

		applyFontToLayout();

		// Restores the category after recreation, defaulting to guns if the key is missing; this
		// runs before updateToggleStates and loadItems so both see the restored id.
		if (savedInstanceState != null) {
			selectedButtonId = savedInstanceState.getInt("savedStateSelectedButtonResId", R.id.guns_togglebutton);
		}

		updateToggleStates();
		loadItems();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("savedStateSelectedButtonResId", selectedButtonId);
	}

	protected void loadItems() {
		// Stays null for an id that matches no case, so the grid is simply emptied.
		List<PlayerItemEntry> items = null;

		switch (selectedButtonId) {
		case R.id.guns_togglebutton:
			items = GameState.getInstance().player.getItemsOfType("gun");
			break;
		case R.id.melee_togglebutton:
			items = GameState.getInstance().player.getItemsOfType("melee");
			break;
		case R.id.explosives_togglebutton:
			items = GameState.getInstance().player.getItemsOfType("explosive");
			break;
		case R.id.armor_togglebutton:
			items = GameState.getInstance().player.getItemsOfType("armor");
			break;
		case R.id.vehicles_togglebutton:
			// Vehicles use the type string "car", the same string loadInventory checks to fill
			// mVehicles.
			items = GameState.getInstance().player.getItemsOfType("car");
			break;
		case R.id.loot_togglebutton:
			items = GameState.getInstance().player.getItemsOfType("loot");
			break;
		default:
			// there is no such item category
			break;
		}

		// update the adapter
		adapter.setNotifyOnChange(false);
		// With notify-on-change off, clear and each add do not refresh the grid one by one; the
		// single notifyDataSetChanged at the end refreshes once and, in ArrayAdapter, switches
		// notify-on-change back on.
		adapter.clear();

		// A null or empty list adds nothing, leaving an empty grid.
		if (items != null && items.size() > 0) {
			for (PlayerItemEntry item : items) {
				adapter.add(item);
			}
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Exactly one toggle ends up checked and cyan, the one whose id equals selectedButtonId; the
	 * others are unchecked and white. An id that matches no toggle leaves all six unchecked.
	 */
	private void updateToggleStates() {
        boolean isChecked;

        isChecked = selectedButtonId == R.id.guns_togglebutton;
        if (isChecked) {
            gunsToggle.setTextColor(selectedTextColor);
        } else {
            gunsToggle.setTextColor(unselectedTextColor);
        }
        gunsToggle.setChecked(isChecked);

        isChecked = selectedButtonId == R.id.melee_togglebutton;
        if (isChecked) {
            meleeToggle.setTextColor(selectedTextColor);
        } else {
            meleeToggle.setTextColor(unselectedTextColor);
        }
        meleeToggle.setChecked(isChecked);

        isChecked = selectedButtonId == R.id.explosives_togglebutton;
        if (isChecked) {
            explosivesToggle.setTextColor(selectedTextColor);
        } else {
            explosivesToggle.setTextColor(unselectedTextColor);
        }
        explosivesToggle.setChecked(isChecked);

        isChecked = selectedButtonId == R.id.armor_togglebutton;
        if (isChecked) {
            armorToggle.setTextColor(selectedTextColor);
        } else {
            armorToggle.setTextColor(unselectedTextColor);
        }
        armorToggle.setChecked(isChecked);

        isChecked = selectedButtonId == R.id.vehicles_togglebutton;
        if (isChecked) {
            vehiclesToggle.setTextColor(selectedTextColor);
        } else {
            vehiclesToggle.setTextColor(unselectedTextColor);
        }
        vehiclesToggle.setChecked(isChecked);

        isChecked = selectedButtonId == R.id.loot_togglebutton;
        if (isChecked) {
            lootToggle.setTextColor(selectedTextColor);
        } else {
            lootToggle.setTextColor(unselectedTextColor);
        }
        lootToggle.setChecked(isChecked);
	}

	/**
	 * Returns the inventory's own list, so adding to the result changes inv. A null list or an
	 * unknown id yields a new empty list, so callers never receive null.
	 */
	protected static List<PlayerItemEntry> getItemsForCategory(int buttonResId, PlayerInventory inv) {
		switch (buttonResId) {
		case R.id.guns_togglebutton:
			return (inv.mGuns != null) ? inv.mGuns : new ArrayList<PlayerItemEntry>();
		case R.id.melee_togglebutton:
			return (inv.mMelee != null) ? inv.mMelee : new ArrayList<PlayerItemEntry>();
		case R.id.explosives_togglebutton:
			return (inv.mExplosives != null) ? inv.mExplosives : new ArrayList<PlayerItemEntry>();
		case R.id.armor_togglebutton:
			return (inv.mArmor != null) ? inv.mArmor : new ArrayList<PlayerItemEntry>();
		case R.id.vehicles_togglebutton:
			return (inv.mVehicles != null) ? inv.mVehicles : new ArrayList<PlayerItemEntry>();
		case R.id.loot_togglebutton:
			return (inv.mLoot != null) ? inv.mLoot : new ArrayList<PlayerItemEntry>();
		}

		return new ArrayList<PlayerItemEntry>();
	}

	/**
	 * The category lists of inventory are appended to, not replaced, so a list must be non-null
	 * before an item of that type can be added to it.
	 */
	protected final void loadInventory(PlayerInventory inventory, List<PlayerItem> all, List<ItemStatsParser> itemStats) {
		RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            private Set<Integer> itemIds;

            {
                // Runs when the task object is built, before executeFor, so the set of ids
                // reflects inventory as it stood at the call. Null lists count as empty here.
                List<PlayerItemEntry> allItems = new ArrayList<PlayerItemEntry>();

                allItems.addAll(inventory.mGuns != null ? inventory.mGuns : new ArrayList<PlayerItemEntry>());
                allItems.addAll(inventory.mMelee != null ? inventory.mMelee : new ArrayList<PlayerItemEntry>());
                allItems.addAll(inventory.mExplosives != null ? inventory.mExplosives : new ArrayList<PlayerItemEntry>());
                allItems.addAll(inventory.mArmor != null ? inventory.mArmor : new ArrayList<PlayerItemEntry>());
                allItems.addAll(inventory.mVehicles != null ? inventory.mVehicles : new ArrayList<PlayerItemEntry>());
                allItems.addAll(inventory.mLoot != null ? inventory.mLoot : new ArrayList<PlayerItemEntry>());

                Set<Integer> listOfItemIds = new HashSet<Integer>();
                for (PlayerItemEntry itemEntry : allItems) {
                    Item item = itemEntry.getItem();
                    // Entries with no Item are skipped. The set keeps one id per item, so two
                    // entries of item 7 give one id.
                    if (item != null && !listOfItemIds.contains(item.mId)) {
                        listOfItemIds.add(item.mId);
                    }
                }

                itemIds = listOfItemIds;
            }

			@Override
			protected final void doInBackground(DatabaseAdapter adapter) {
				for (PlayerItem playerItem : all) {
					Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(adapter, playerItem.mItemId);
					// Skips ids the database does not know, items with id 0, and items the
					// inventory already held when the task was built.
					if (item != null && item.mId != 0 && !itemIds.contains(item.mId)) {
						ItemStatsParser bps = null;
						int itemId = playerItem.mItemId;
						// Takes the first stats record with a matching id. When none matches, the
						// plain RewardItem(item) constructor is used instead of ofNewInstance.
						for (ItemStatsParser stats : itemStats) {
							if (stats.itemId == itemId) {
								bps = stats;
								break;
							}
						}

						RewardItem rewardItem = (bps == null ? new RewardItem(item) : RewardItem.ofNewInstance(item, bps));
						PlayerItemEntry itemEntry = new PlayerItemEntry(playerItem, rewardItem);
						// An item joins at most one type list by mType, and a type outside these
						// five joins none. Loot is judged separately by mIsLoot == 1, so a looted
						// gun lands in both mGuns and mLoot.
						if (item.mType.equals("gun")) {
							inventory.mGuns.add(itemEntry);
						} else if (item.mType.equals("melee")) {
							inventory.mMelee.add(itemEntry);
						} else if (item.mType.equals("explosive")) {
							inventory.mExplosives.add(itemEntry);
						} else if (item.mType.equals("armor")) {
							inventory.mArmor.add(itemEntry);
						} else if (item.mType.equals("car")) {
							inventory.mVehicles.add(itemEntry);
						}
						if (item.mIsLoot == 1) {
							inventory.mLoot.add(itemEntry);
						}
					}
				}
			}

			@Override
			protected final void onPostExecute() {
				// Runs after the background loop and shows the guns list whatever selectedButtonId
				// holds.
				showItems(inventory.mGuns);
			}
        }.executeFor(this);
	}

	/**
	 * Same refresh pattern as the end of loadItems, but there is no null check here, so items must
	 * be non-null.
	 */
	protected final void showItems(List<PlayerItemEntry> items) {
		adapter.setNotifyOnChange(false);
		adapter.clear();

		for (PlayerItemEntry item : items) {
			adapter.add(item);
		}

		adapter.notifyDataSetChanged();
	}

	public final class ProfileItemAdapter extends ArrayAdapter<PlayerItemEntry> {
        private final CardPopulatorFactory<DisplayItem> populatorFactory;

        public ProfileItemAdapter(Context context) {
			// The -1 resource id goes unused because getView is overridden and inflates its own
			// layout.
			super(context, -1);
			populatorFactory = ExtendedCardPopulatorFactory.getInstance();
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
            AbstractCardPopulator populator;

            // A new view gets a populator from the factory, stored in the view's tag. A recycled
            // view reuses the populator in its tag, so only the data changes per row.
            if (view == null) { // no view to reuse
				view = inflater.inflate(R.layout.profile_inventory_item, null);
                populator = populatorFactory.createCardPopulator(view);
				view.setTag(populator);
			} else {
                populator = (AbstractCardPopulator) view.getTag();
			}

			// Each row's entry is wrapped in a DisplayItem, which is the type the factory's
			// populators take.
			populator.populate(new DisplayItem(getItem(position)));

			return view;
		}
	}
}
