/*
 * Holds one mutable sample of min, max and count values.
 */
package unnamed;

public final class Metrics
{

    public static final class Sample
    {
        public double min;
        public double max;
        public int count;
    }

}
