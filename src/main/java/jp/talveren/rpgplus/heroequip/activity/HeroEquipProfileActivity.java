/*
 * Shows the hero's six equipment slots and combined attack and defense, and lets the player open
 * the slot picker and then confirm or abandon the changes. refreshStats runs on every onResume and
 * after each commit, rebuilding every slot view from the HeroEquipment held by HeroEquipHelper and
 * summing the current stats. While changes are pending it shows the before-change totals from
 * getPreviouslyEquippedItemBySlot beside the current ones, with up or down arrows, and enables the
 * confirm button, which commits and then refreshes again. Tapping a slot opens
 * HeroEquipEquipmentActivity on that slot's tab, and returning resumes this screen so its stats
 * refresh. Back with pending changes asks first.
 */
package jp.talveren.rpgplus.heroequip.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.heroequip.HeroEquipment;
import jp.talveren.uilib.button.ThrottleOnClickListener;

import unnamed.AnimatedPopup;
import unnamed.ArrowLeftPopup;
import unnamed.ArrowRightPopup;
import unnamed.DisplayItem;
import unnamed.EquipCommandCallback;
import unnamed.Game;
import unnamed.HeroEquipHelper;
import unnamed.ResourceLookup;
import unnamed.Slot;
import unnamed.TutorialFactoryImpl;
import unnamed.ViewUtils2;
import unnamed.WaitProgressDialog;

public class HeroEquipProfileActivity extends CCActivity {
    /**
     * Slot views in index order 0 to 5; the list index is the slot number passed to
     * getEquippedItemBySlot, HERO_EQUIP_SLOTS, the tutorial arrow and SlotClickListener.
     */
    private final ArrayList<View> slotViews = new ArrayList<View>();
    /**
     * Sums for the items equipped now, reset to zero on each refreshStats; inside that method
     * same-named locals hold the before-change sums.
     */
    private int totalAttack;
    private int totalDefense;

    private CardPopulatorFactory<DisplayItem> cardFactory;

    /**
     * Assigned in onResume when the tutorial runs and dismissed in onPause whenever it is set.
     */
    AnimatedPopup tutorialPopup = null;

    private View changedPowerLayout;
    private View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hero_equip_profile_compare"));

        // One factory is reused to create a fresh populator for each occupied slot on every
        // refresh.
        this.cardFactory = HeroEquipHelper.createCardPopulator();

        this.confirmButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "confirm_button"));
        this.changedPowerLayout = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "changed_power_layout"));

        // add all slots to an array for future repeated setup and so that we can access them in order easily.
        this.slotViews.add(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equip_slot_0")));
        this.slotViews.add(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equip_slot_1")));
        this.slotViews.add(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equip_slot_2")));
        this.slotViews.add(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equip_slot_3")));
        this.slotViews.add(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equip_slot_4")));
        this.slotViews.add(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equip_slot_5")));

        View viewInfoButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "question_button"));
        viewInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuesionButtonClick(v);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (HeroEquipHelper.shouldShowEquipTutorial()) {
            TutorialFactoryImpl factory = new TutorialFactoryImpl(this);
            factory.showTutorialDialog();

            // Get all allowed item types
            Map<Integer, Slot> slotsMap = HeroEquipHelper.HERO_EQUIP_SLOTS;
            // All slots' allowed item types, with duplicates collapsed, so one lookup finds any
            // equippable item.
            Set<String> allowedTypes = new HashSet<String>();
            for (Slot slot : slotsMap.values()) {
                allowedTypes.add(slot.allowedItemType);
            }

            // Get items of allowed types.
            List<DisplayItem> items = HeroEquipHelper.getItemsByTypes(allowedTypes);
            // The arrow and the "heroEquipTutorialSeen" flag are handled only when the inventory
            // holds at least one equippable item; otherwise only the tutorial dialog is shown.
            if (items != null && !items.isEmpty()) {
                DisplayItem item = items.get(0);
                int slot = 0;

                // Use the first item found to get the slot that should be highlighted by the popup.
                if (item.getItem() != null) {
                    // The first slot in the map's iteration order whose allowed type matches the
                    // first item picks the arrow's slot; with no match or a null item it stays 0,
                    // and a negative key is clamped to 0.
                    String type = item.getItem().mType;
                    for (Integer slotIndex : slotsMap.keySet()) {
                        if (slotsMap.get(slotIndex).allowedItemType.equals(type)) {
                            slot = slotIndex < 0 ? 0 : slotIndex;
                            break;
                        }
                    }
                }

                // Even slots get a left arrow offset by +10, odd slots a right arrow offset by
                // -10; slot 3 gives 3 % 2 = 1, so ArrowRightPopup at -10.
                final boolean isLeftArrow = (slot % 2 == 0);
                tutorialPopup = isLeftArrow ? new ArrowLeftPopup(this) : new ArrowRightPopup(this);
                // The popup object is always created but shown only when the target slot is empty.
                if (HeroEquipHelper.getHeroEquipment().getEquippedItemBySlot(slot) == null) {
                    final View view = this.slotViews.get(slot);
                    // Showing is queued with post so the popup is anchored after onResume returns
                    // rather than during it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            tutorialPopup.showAtOffset(view, isLeftArrow ? 10 : -10, 0);
                        };
                    });
                }

                SharedPreferences.Editor prefs = Game.getPrefsService().getEditor();
                // commit writes the seen flag synchronously.
                prefs.putBoolean("heroEquipTutorialSeen", true).commit();
            }
        }

        // Runs on every resume, so changes made in the picker appear on return.
        refreshStats();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tutorialPopup != null) {
            tutorialPopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Ask for confirmation before leaving with unsaved changes.
        HeroEquipment equipment = HeroEquipHelper.getHeroEquipment();
        // The dialog callback calls super.onBackPressed directly, bypassing this override so the
        // prompt is not shown a second time.
        if (equipment.changesPending()) {
            HeroEquipHelper.showConfirmDialog(new WeakReference<Activity>(this), new jp.talveren.rpgplus.common.callbacks.Callback() {

                @Override
                public void onCallback() {
                    HeroEquipProfileActivity.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Updates the stats at the top of the screen and shows any pending changes.
     */
    public final void refreshStats() {
        // Sums restart at zero because the loop below adds every occupied slot again.
        this.totalAttack = 0;
        this.totalDefense = 0;

        for (int i = 0; i < this.slotViews.size(); i++) {
            if (this.slotViews.size() > i) {
                int numItems = 0;

                // A slot index with no entry in HERO_EQUIP_SLOTS, or a null item list, leaves
                // numItems at 0, so that slot shows "no item" when empty.
                Slot slot = HeroEquipHelper.HERO_EQUIP_SLOTS.get(i);
                if (slot != null) {
                    List<DisplayItem> items = HeroEquipHelper.getItemsByType(slot.allowedItemType);
                    if (items != null) {
                        numItems = items.size();
                    }
                }

                View view = this.slotViews.get(i);
                final View equipItemLayout = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "equip_item_layout"));
                final View tapToEquip = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "he_tap_to_equip"));
                final View noItem = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "he_no_item"));

                HeroEquipment equipment = HeroEquipHelper.getHeroEquipment();
                DisplayItem displayEquip = equipment.getEquippedItemBySlot(i);
                // Only a non-null item with a non-zero mId counts as equipped; an mId of 0 is
                // shown as an empty slot and adds no stats.
                if (displayEquip != null && displayEquip.getItem() != null && displayEquip.getItem().mId != 0) {
                    // Equippable/tappable and has an item in it.
                    equipItemLayout.setVisibility(View.VISIBLE);
                    tapToEquip.setVisibility(View.INVISIBLE);
                    noItem.setVisibility(View.INVISIBLE);

                    this.totalAttack += displayEquip.getAttack();
                    this.totalDefense += displayEquip.getDefense();

                    // Occupied slots stay tappable so the player can swap the item.
                    view.setOnClickListener(new SlotClickListener(i));

                    // set equipment item details
                    AbstractCardPopulator<DisplayItem> populator = this.cardFactory.createCardPopulator(equipItemLayout);
                    // A new populator is created for this slot's layout on every refresh.
                    populator.populate(displayEquip);
                } else {
                    // The slot is empty, so whether it is tappable depends on how many items of
                    // its type the inventory holds.
                    equipItemLayout.setVisibility(View.INVISIBLE);

                    // Check if there are items in the slot.
                    if (numItems > 0) {
                        // There are items of this type in the hero's inventory, so the hero can equip. Hide the "no item" view.
                        tapToEquip.setVisibility(View.VISIBLE);
                        noItem.setVisibility(View.INVISIBLE);

                        // Initialize tap handler.
                        view.setOnClickListener(new SlotClickListener(i));
                    } else {
                        // There are no items in the hero's inventory to equip - "No Item" view.
                        tapToEquip.setVisibility(View.INVISIBLE);
                        noItem.setVisibility(View.VISIBLE);

                        // Remove tap handler from slot view.
                        view.setOnClickListener(null);
                    }
                }
            }
        }

        // We need to find the pre-equipping attack and defense values
        int totalAttack = 0;
        // These locals shadow the fields: they sum the before-change snapshot while the fields
        // keep the current sums; null snapshot entries add nothing.
        int totalDefense = 0;

        for (int i = 0; i < this.slotViews.size(); i++) {
            HeroEquipment equipment = HeroEquipHelper.getHeroEquipment();
            DisplayItem displayEquip = equipment.getPreviouslyEquippedItemBySlot(i);
            if (displayEquip != null) {
                totalAttack += displayEquip.getAttack();
                totalDefense += displayEquip.getDefense();
            }
        }

        TextView attackView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "total_attack_value_textview"));
        TextView defenseView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "total_defense_value_textview"));

        HeroEquipment equipment = HeroEquipHelper.getHeroEquipment();
        // With nothing pending the headline shows the current totals, the comparison row is hidden
        // and confirm is disabled.
        if (!equipment.changesPending()) {
            this.changedPowerLayout.setVisibility(View.INVISIBLE);
            this.confirmButton.setEnabled(false);

            attackView.setText(String.valueOf(this.totalAttack));
            defenseView.setText(String.valueOf(this.totalDefense));
        } else {
            this.changedPowerLayout.setVisibility(View.VISIBLE);
            this.confirmButton.setEnabled(true);

            // With changes pending the headline shows the before-change totals and the changed row
            // the current ones; before 30/20 and after 35/15 gives attack 30 to 35 with an up
            // arrow and defense 20 to 15 with a down arrow.
            attackView.setText(String.valueOf(totalAttack));
            defenseView.setText(String.valueOf(totalDefense));

            TextView changedAttackView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "changed_attack_value_textview"));
            TextView changedDefenseView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "changed_defense_value_textview"));
            changedAttackView.setText(String.valueOf(this.totalAttack));
            changedDefenseView.setText(String.valueOf(this.totalDefense));

            ImageView attackArrow = (ImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attack_arrow"));
            ImageView defenseArrow = (ImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "defense_arrow"));

            if (this.totalAttack > totalAttack) {
                ViewUtils2.setVisibility(attackArrow, View.VISIBLE);
                attackArrow.setImageDrawable(getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "stats_arrow_up")));
            } else if (this.totalAttack < totalAttack) {
                ViewUtils2.setVisibility(attackArrow, View.VISIBLE);
                attackArrow.setImageDrawable(getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "stats_arrow_down")));
            } else {
                // Equal totals hide the arrow with GONE.
                ViewUtils2.setVisibility(attackArrow, View.GONE);
            }

            if (this.totalDefense > totalDefense) {
                ViewUtils2.setVisibility(defenseArrow, View.VISIBLE);
                defenseArrow.setImageDrawable(getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "stats_arrow_up")));
            } else if (this.totalDefense < totalDefense) {
                ViewUtils2.setVisibility(defenseArrow, View.VISIBLE);
                defenseArrow.setImageDrawable(getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "stats_arrow_down")));
            } else {
                ViewUtils2.setVisibility(defenseArrow, View.GONE);
            }

            // The listener is set again on each refresh that finds pending changes.
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The equipment performs the save; the callback refreshes the stats afterwards.
                    WaitProgressDialog.showDialog(HeroEquipProfileActivity.this);
                    HeroEquipment equipment = HeroEquipHelper.getHeroEquipment();
                    // EquipCommandCallback wraps a callback that reruns refreshStats, so the slots
                    // and totals are redrawn after the commit.
                    equipment.commitChanges(HeroEquipProfileActivity.this, new EquipCommandCallback(HeroEquipProfileActivity.this, new jp.talveren.rpgplus.common.callbacks.Callback() {

                        @Override
                        public void onCallback() {
                            refreshStats();
                        }
                    }));
                }
            });
        }
    }

    /**
     * Called by the question button; shows the same tutorial dialog as onResume, without the arrow
     * or the seen flag.
     */
    public void onQuesionButtonClick(View view) {
        TutorialFactoryImpl factory = new TutorialFactoryImpl(this);
        factory.showTutorialDialog();
    }

    /**
     * One instance per slot; doOnClick is the hook it overrides from ThrottleOnClickListener.
     */
    final class SlotClickListener extends ThrottleOnClickListener {
        private final int slotIndex;

        public SlotClickListener(int index) {
            this.slotIndex = index;
        }

        @Override
        protected void doOnClick(View v) {
            Intent intent = new Intent(HeroEquipProfileActivity.this, HeroEquipEquipmentActivity.class);
            // The slot index becomes the picker's starting tab, since the picker's tab index
            // equals the slot number.
            intent.putExtra(HeroEquipEquipmentActivity.INTENT_EXTRA_STARTING_TAB, this.slotIndex);
            HeroEquipProfileActivity.this.startActivity(intent);
        }
    }
}
