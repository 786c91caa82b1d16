package unnamed;

import android.graphics.PointF;

import java.util.Random;

/**
 * A sprite that moves by its velocity on every update.
 */
public class Particle extends Sprite {
    protected static final Random random = new Random();
    protected final PointF velocity = new PointF();

    @Override
    public boolean update(int deltaTime) {
        position.offset(velocity.x, velocity.y);
        super.update(deltaTime);
        return true;
    }
}
