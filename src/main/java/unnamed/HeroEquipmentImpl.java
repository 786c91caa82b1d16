/*
 * Holds the hero's six equipped items in a zero-based array, along with a snapshot copy for
 * rollback and a pending flag. startEquip takes the snapshot, and equipItem edits the live array
 * and sets pending. commitChanges sends the non-empty slots to the server as one command. endEquip
 * either keeps the edits or swaps the snapshot back in, then clears both the snapshot and the
 * flag.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.rpgplus.heroequip.HeroEquipment;

/**
 * This class keeps track of hero equipment, and provides functionality
 * to swap items into and out of the slots. Changes can be rolled back to the
 * state saved when equipping started.
 */
public final class HeroEquipmentImpl implements HeroEquipment {

    /**
     * Server slot ids run from 1 to NUM_SLOTS and map to array indices 0 to 5.
     */
    public static final int NUM_SLOTS = 6;
    private DisplayItem[] slots;
    private DisplayItem[] previousSlots; /* for rollback */
    private boolean pending = false;

    public HeroEquipmentImpl(List<ItemSlotRef> items) {
        slots = new DisplayItem[NUM_SLOTS];
        PlayerInventory2 inventory = PlayerInventory2.forPlayer(GameState.getInstance().player.player.mPlayerID);

        for(ItemSlotRef ref : items) {
            // Refs with a slotId above NUM_SLOTS, and items missing from the inventory, leave the
            // slot null.
            if(ref.slotId <= NUM_SLOTS /* max slot id */) {
                PlayerItemEntry entry = inventory.getItem(ref.itemId);
                if(entry != null) {
                    slots[ref.slotId - 1] = new ItemCardData(entry.getItem());
                }
            }
        }
        pending = false;
    }

    @Override
    public DisplayItem getEquippedItemBySlot(int index) {
        return index >= 0 && index < NUM_SLOTS ? slots[index] : null;
    }

    @Override
    public boolean changesPending() {
        return pending;
    }

    @Override
    public DisplayItem getPreviouslyEquippedItemBySlot(int index) {
        return previousSlots == null || index < 0 || index >= NUM_SLOTS ? null : previousSlots[index];
    }

    @Override
    public synchronized void startEquip() {
        // While changes are pending the first snapshot is kept, so a second startEquip cannot
        // overwrite the original state with edited items.
        if(!changesPending()) {
            previousSlots = Arrays.copyOf(slots, NUM_SLOTS);
        }
    }

    @Override
    public synchronized void endEquip(boolean discardChanges) {
        if(discardChanges) {
            // The snapshot array itself becomes the live array, not a copy of it.
            slots = previousSlots;
        }
        previousSlots = null;
        pending = false;
    }

    @Override
    public void equipItem(int index, DisplayItem item) {
        pending = true;
        if(index >= 0 && index < NUM_SLOTS) {
            slots[index] = item;
        }
    }

    @Override
    public void commitChanges(Activity ctx, CommandProtocol protocol) {
        Map<String, Object> params = new HashMap<>();
        Map<Integer, Integer> equipnips = new HashMap<>();

        // Empty slots and items with id 0 or less are left out; an item with id 57 at index 2
        // becomes the entry 3 -> 57.
        for(int i = 0; i < NUM_SLOTS; ++i) {
            DisplayItem item = slots[i];
            if(item != null && item.getItem().mId > 0) {
                equipnips.put(i + 1, item.getItem().mId);
            }
        }
        params.put("equipment_map", equipnips);

        // pending is not cleared here; endEquip resets it.
        new Command(new WeakReference<>(ctx), "equip_items", "heroes.heroes", Command.makeParams(params), protocol);
    }

}
