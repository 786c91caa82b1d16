package unnamed;

import jp.talveren.rpgplus.kingofthehill.data.BattleNode;

class HandleBattleNodeRunnable implements Runnable {
    final EventFragment.BattleTask battleTask;
    final EventFragment.BattleTask.BattleNodeCallback battleNodeCallback;
    final BattleNode node;
    
    HandleBattleNodeRunnable(final EventFragment.BattleTask battleTask, final EventFragment.BattleTask.BattleNodeCallback battleNodeCallback, final BattleNode node) {
        this.battleTask = battleTask;
        this.battleNodeCallback = battleNodeCallback;
        this.node = node;
    }
    
    /**
     * Only the node id is passed, read when the runnable runs rather than when it was posted.
     */
    public void run() {
        this.battleNodeCallback.handleNode(this.node.nodeId);
    }
}
