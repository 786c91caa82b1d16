package unnamed;

import java.util.Random;

/**
 * The random numbers the game's draws use (for example the scratcher's reward category).
 */
public final class RandomSource {
    private static final RandomSource instance = new RandomSource();

    private final Random random = new Random();

    private RandomSource() {
    }

    public static RandomSource getInstance() {
        return instance;
    }

    /** A number from 0 to bound - 1, each equally likely. */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
