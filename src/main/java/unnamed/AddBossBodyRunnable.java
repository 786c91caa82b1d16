package unnamed;

/**
 * Queued on the battle scene's GL thread once the boss's body exists: the body joins the scene on
 * the right, under the boss's health bar.
 */
public final class AddBossBodyRunnable implements Runnable {
    private final BattleRenderer scene;

    public AddBossBodyRunnable(BattleRenderer scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        this.scene.rightBody.setPosition(100, 0);
        this.scene.addChild(this.scene.rightBody);
    }
}
