package unnamed;

/**
 * <pre>
 * Linear congruential pseudo-random number generator.
 *
 *     seed = seed * 214013 + 2531011;  // kept within 32 bits
 *     return (seed &gt;&gt; 16) &amp; 0x7FFF;   // middle bits masked to 15 bits
 * </pre>
 */
public final class LinearCongruentialRandom {
    public static final int MAX_FAST_RAND_VALUE = 0x7fff;

    // 32 bit bounds and mask
    private static final long LONG_MAX = 0x7fffffff;
    private static final long ULONG_MASK = 0xffffffffL;
    
    // rand seed
    public long seed;

    /**
     * Returns new random value, changing the state of the PRNG's seed.
     * 
     * <pre>
     *     seed = seed * 214013 + 2531011;
     *     return ((seed &gt;&gt; 16) &amp; 0x7FFF)   // middle bits masked to 15 bits.
     * </pre>
     */
    public final int nextRandom() {
        // The multiply and add are done in long so the intermediate value cannot overflow before
        // it is cut back to 32 bits.
        long newSeed = seed * 214013L + 2531011L;

        // Wrap a seed outside the signed 32 bit range back into 32 bits, keeping its sign
        if (newSeed < -LONG_MAX - 1L) {
            // Negative values are masked on their magnitude so the sign survives, e.g.
            // -0x100000005 becomes -5.
            seed = -(-newSeed & ULONG_MASK);
        } else if (newSeed > LONG_MAX) {
            seed = newSeed & ULONG_MASK;
        } else {
            seed = newSeed;
        }

        // middle bits of the seed, masked to 15 bits
        return ((int) (seed >> 16) & MAX_FAST_RAND_VALUE);
    }
}
