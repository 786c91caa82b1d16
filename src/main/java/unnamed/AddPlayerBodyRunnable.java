package unnamed;

/**
 * Queued on the battle scene's GL thread once the player's body exists: the body joins the scene
 * on the left, under the player's health bar.
 */
public final class AddPlayerBodyRunnable implements Runnable {
    private final BattleRenderer scene;

    public AddPlayerBodyRunnable(BattleRenderer scene) {
        this.scene = scene;
    }

    @Override
    public final void run() {
        this.scene.leftBody.setPosition(-100, 0);
        this.scene.addChild(this.scene.leftBody);
    }
}
