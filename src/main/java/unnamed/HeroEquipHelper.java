/*
 * Keeps a static registry of hero equipment slots, filled by registerEquipSlots and read by the
 * slot-name, item-type and tutorial checks. Item lookups and the HeroEquipment instance come from
 * the player in the GameState singleton. FinishActivityListener closes an activity on click, going
 * through showConfirmDialog first when the equipment has pending changes. That dialog either
 * commits the changes behind a wait dialog or discards them with endEquip(true).
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.talveren.rpgplus.common.callbacks.Callback;
import jp.talveren.rpgplus.common.ui.factory.CardPopulatorFactory;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.heroequip.HeroEquipment;
import jp.talveren.uilib.button.ThrottleOnClickListener;

/**
 * Static helpers for the hero equipment slots, the equip confirmation dialog
 * and the check for whether the hero equip tutorial should be shown.
 */
public final class HeroEquipHelper {
    /**
     * Keyed by zero-based slot index, so a slot with slotId 1 sits at key 0.
     * shouldShowEquipTutorial walks these keys as equipment slot indices.
     */
    public static final Map<Integer, Slot> HERO_EQUIP_SLOTS = new ConcurrentHashMap<>();
    /**
     * Union of every registered slot's allowed type, used by isEquipItem. Entries are only ever
     * added.
     */
    private static final Set<String> equipItemTypes = new HashSet<>();

    /**
     * A repeated slotId replaces the earlier map entry, while the earlier slot's type stays in
     * equipItemTypes.
     */
    public static void registerEquipSlots(List<Slot> slots) {
        for (Slot slot : slots) {
            HERO_EQUIP_SLOTS.put(slot.slotId - 1, slot); /* stored slots by index... */
            equipItemTypes.add(slot.allowedItemType);
        }
    }

    public static String getSlotName(int slotIndex) {
        // The index is checked only against the number of registered slots; with three slots
        // registered, index 3 gives an empty string.
        return slotIndex < HERO_EQUIP_SLOTS.size() ? HERO_EQUIP_SLOTS.get(slotIndex).allowedItemType  : "";
    }

    public static boolean isEquipItem(Item item) {
        return equipItemTypes.contains(item.mType);
    }

    public static CardPopulatorFactory<DisplayItem> createCardPopulator() {
        return new BasicCardPopulatorFactory();
    }

    public static CardPopulatorFactory<DisplayItem> createCardPopulatorWithListener(View.OnClickListener l) {
        return new ClickableCardPopulatorFactory(l);
    }

    public static List<DisplayItem> getItemsByType(String type) {
        // The single type is wrapped in a one-element list for the player's tiered lookup, with -1
        // passed through as the tier.
        return GameState.getInstance().player.getUsableItemsOfTier(Arrays.asList(type), -1);
    }

    public static List<DisplayItem> getItemsByTypes(Set<String> types) {
        return GameState.getInstance().player.getUsableItems(new ArrayList<>(types));
    }

    public static HeroEquipment getHeroEquipment() {
        return GameState.getInstance().player.heroEquipment;
    }

    public static void showConfirmDialog(final WeakReference<Activity> activityRef, final Callback cb) {
        // If the activity is gone or already finishing, no dialog is shown and cb is never called.
        final Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String title = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_confirm_title"));
        String msg = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_confirm_message"));
        String positive = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_confirm_confirm_btn"));
        String negative = activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hero_equip_confirm_cancel_btn"));

        GenericYesNoDialog.Builder builder = new GenericYesNoDialog.Builder(activity);
        builder.title = title;
        builder.message = msg;
        builder.okayText = positive;
        builder.negText = negative;
        builder.okayListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Shows the wait dialog before the changes are committed. */
                WaitProgressDialog.showDialog(activity);
                // cb is not called here; it is handed to EquipCommandCallback together with the
                // activity.
                HeroEquipHelper.getHeroEquipment().commitChanges(activity, new EquipCommandCallback(activity, cb));
            }
        };
        builder.negListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding restores the snapshot taken by startEquip before cb runs, so the
                // caller sees the original equipment.
                HeroEquipHelper.getHeroEquipment().endEquip(true);
                cb.onCallback();
            }
        };
        builder.cancelable = true;
        builder.build().show();
    }

    public static boolean shouldShowEquipTutorial() {
        /*
         * Conditions:
         * 1) server-side flag (suppressHeroEquip) is not set
         * 2) local prefs: the hero equip tutorial has not been seen yet
         * 3) the tutorial manager reports the tutorial as complete
         * 4) no slot has an item equipped
         * 5) the player has at least one item for some slot's type
         */
        if(GameState.getInstance().sharedGameProperties.suppressHeroEquip) {
            return false;
        }

        // A missing preference reads as false, so the tutorial counts as unseen.
        if(Game.getPrefsService().getBoolean(PrefKeys.HERO_EQUIP_TUTORIAL_SEEN, false)) {
            return false;
        }

        if(!TutorialManager.getInstance().isTutorialComplete()) {
            return false;
        }

        HeroEquipment equip = HeroEquipHelper.getHeroEquipment();
        // Any equipped slot ends the check at once, and foundOne stays true once a single slot's
        // type has usable items. Example: slot 0 has matching items and slot 1 holds an equipped
        // item, so the result is false.
        boolean foundOne = false;
        for(Integer index : HERO_EQUIP_SLOTS.keySet()) {
            if(equip.getEquippedItemBySlot(index) != null) {
                return false;
            }
            foundOne |= !HeroEquipHelper.getItemsByType(HERO_EQUIP_SLOTS.get(index).allowedItemType).isEmpty();
        }
        // With no registered slots the loop never runs and the result is false.
        return foundOne;
    }

    /**
     * Throttled click handler that finishes the activity, asking for confirmation first when
     * equipment changes are pending.
     */
    public static final class FinishActivityListener extends ThrottleOnClickListener {
        private final WeakReference<Activity> activityRef;

        public FinishActivityListener(WeakReference<Activity> activity) {
            activityRef = activity;
        }

        @Override
        public final void doOnClick(View view) {
            // A null HeroEquipment counts as having no pending changes.
            if (getHeroEquipment() != null && getHeroEquipment().changesPending()) {
                HeroEquipHelper.showConfirmDialog(activityRef, new Callback() {
                    @Override
                    public void onCallback() {
                        finishActivity();
                    }
                });
            } else {
                finishActivity();
            }
        }

        private void finishActivity() {
            Activity activity = activityRef.get();
            // Skips the finish when the activity was collected or is already finishing.
            if(activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
