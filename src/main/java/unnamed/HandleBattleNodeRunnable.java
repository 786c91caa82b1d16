package unnamed;

import jp.talveren.rpgplus.kingofthehill.data.BattleNode;

class HandleBattleNodeRunnable implements Runnable {
    final EventFragment.BattleTask battleTask;
    final EventFragment.BattleTask.BattleNodeCallback val$battleNodeCallback;
    final BattleNode val$node;
    
    HandleBattleNodeRunnable(final EventFragment.BattleTask battleTask, final EventFragment.BattleTask.BattleNodeCallback val$battleNodeCallback, final BattleNode val$node) {
        this.battleTask = battleTask;
        this.val$battleNodeCallback = val$battleNodeCallback;
        this.val$node = val$node;
    }
    
    /**
     * Only the node id is passed, read when the runnable runs rather than when it was posted.
     */
    public void run() {
        this.val$battleNodeCallback.handleNode(this.val$node.nodeId);
    }
}
