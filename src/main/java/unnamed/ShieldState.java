/*
 * One shared instance tracks whether a defense reduction range applies and its rounded-up
 * midpoint; validated is cleared whenever that midpoint changes.
 */
package unnamed;

public final class ShieldState {

    public boolean active = false;
    public boolean validated = false;
    public int hotspotValue = 0;

    private static final ShieldState INSTANCE = new ShieldState();

    public static ShieldState getInstance() {
        return INSTANCE;
    }

    private ShieldState() {
        // Prevent instantiation
    }


    public final void update(DefenseReductionRange range) {
        if (range == null) {
            active = false;
            validated = false;
            hotspotValue = 0;
        } else {
            active = true;
            // Midpoint rounded up, e.g. min 10 and max 15 gives 12.5, stored as 13.
            int newHotspotValue = (int) Math.ceil(((double) range.minDefenseReduction + range.maxDefenseReduction) / 2d);
            if (newHotspotValue != hotspotValue) {
                validated = false;
            }
            hotspotValue = newHotspotValue;
        }
    }
}
