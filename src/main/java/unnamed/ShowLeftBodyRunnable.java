package unnamed;

/**
 * Adds the left AniBody to the renderer at its start position.
 */
public final class ShowLeftBodyRunnable implements Runnable {
    
    final BattleRenderer renderer;
    
    public ShowLeftBodyRunnable(BattleRenderer renderer) {
        this.renderer = renderer;
    }
    
    @Override public void run() {
        // The body is frozen on frame 0 at x -100, the left side, the mirror of the right body's
        // 100.
        this.renderer.leftBody.stopAt(0);
        this.renderer.leftBody.setPosition(-100, -40);
        this.renderer.addChild(this.renderer.leftBody);
    }
}
