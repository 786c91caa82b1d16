package jp.talveren.rpgplus.heroequip;

import android.app.Activity;

import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.DisplayItem;

/**
 * Interface that lets equippers and the UI work towards the same hero equipment.
 */
public interface HeroEquipment {
    /**
     * Returns the equipped items at the given equip slot.
     * @param slot The slot to check.
     * @return The item inside of the given slot.
     */
    public  DisplayItem getEquippedItemBySlot(int slot);
    
    /**
     * Returns the items which were previously equipped when startEquip was last called.
     * @param slot The slot to check.
     * @return The item in the slot.
     */
    public DisplayItem getPreviouslyEquippedItemBySlot(int slot);

    /**
     * Sets previously equipped items to be the items which are currently equipped.
     */
    public void startEquip();
    
    /**
     * Stops tracking "previously equipped" items.
     */
    public void endEquip(boolean success);
    
    /**
     * Equips an item in the given slot.
     * @param slot The slot to equip.
     * @param displayItem The item to equip.
     */
    public void equipItem(int slot, DisplayItem displayItem);
    
    /**
     * Returns whether there are equipment changes that have not been committed yet.
     */
    public boolean changesPending();
    
    /**
     * Commits any pending changes.
     */
    public void commitChanges(Activity context, CommandProtocol command);
}
