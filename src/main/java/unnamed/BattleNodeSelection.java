/*
 * Process-wide observable holder for the selected battle node; both setters store the value and
 * notify every registered observer, even when the value has not changed.
 */
package unnamed;

import java.util.Observable;

import jp.talveren.rpgplus.kingofthehill.data.BattleNode;

public final class BattleNodeSelection extends Observable {
    private static BattleNodeSelection instance = new BattleNodeSelection();


    public static BattleNodeSelection getInstance() {
        return instance;
    }

    /**
     * Writing this field directly skips observer notification; only the two setters below notify.
     */
    public BattleNode selectedNode = null;

    private BattleNodeSelection() {

    }

    public final void clearSelectedNode() {
        selectedNode = null;
        setChanged();
        notifyObservers();
    }

    public final void setSelectedNode(BattleNode selectedNode) {
        this.selectedNode = selectedNode;
        setChanged();
        notifyObservers();
    }
}
