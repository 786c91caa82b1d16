package unnamed;

/**
 * Adds the right AniBody to the renderer at its start position.
 */
public final class ShowRightBodyRunnable implements Runnable {
    
    final BattleRenderer renderer;
    
    public ShowRightBodyRunnable(BattleRenderer renderer) {
        this.renderer = renderer;
    }

    @Override public void run() {
        // The body is frozen on frame 0 at x 100, the right side, the mirror of the left body's
        // -100.
        this.renderer.rightBody.stopAt(0);
        this.renderer.rightBody.setPosition(100, -40);
        this.renderer.addChild(this.renderer.rightBody);
    }
}
