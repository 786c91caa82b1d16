package jp.talveren.rpgplus.game.activities.inventory.sort;

/**
 * Notified through onSubTypeChanged() whenever the subtype is modified.
 */
public interface IUpdateSubtype {
    
    /**
     * Receives the newly chosen subtype as a category string.
     */
    public void onSubTypeChanged(String category);
    
}
