package unnamed;

import java.util.HashMap;
import java.util.Map;

/* The eight compass directions plus INVALID, with lookups by code and by degrees.
* The lookups return INVALID rather than null for unknown keys.
*/
public enum CompassDirection {
    /**
     * INVALID must stay at ordinal 0: rotate works modulo 8 over the first eight constants, so
     * INVALID is reached in place of NORTH and swapped back for it.
     */
    INVALID(0, "INVALID"),
    NORTHEAST(45, "NE"),
    EAST(90, "E"),
    SOUTHEAST(135, "SE"),
    SOUTH(180, "S"),
    SOUTHWEST(225, "SW"),
    WEST(270, "W"),
    NORTHWEST(315, "NW"),
    NORTH(360, "N");

    public final int degrees;
    public final String code;
    /**
     * Filled from the constructors, since enum constants are created before static field
     * initialisers run; an initialised map here would be replaced after the constants had
     * registered.
     */
    private static volatile Map<String, CompassDirection> _codeLookup;
    private static volatile Map<Integer, CompassDirection> _degreesLookup;

    private static Map<String, CompassDirection> getCodeLookup() {
        if (null == _codeLookup) {
            _codeLookup = new HashMap<String, CompassDirection>();
        }
        return _codeLookup;
    }

    private static Map<Integer, CompassDirection> getDegreesLookup() {
        if (null == _degreesLookup) {
            _degreesLookup = new HashMap<Integer, CompassDirection>();
        }
        return _degreesLookup;
    }

    private CompassDirection(int degrees, String code) {
        this.degrees = degrees;
        this.code = code;
        // Each constant registers its own code and degrees, so codes and degrees must stay unique
        // or a later constant replaces an earlier one.
        getCodeLookup().put(code, this);
        getDegreesLookup().put(degrees, this);
    }

    /**
     * Steps to the neighbouring direction, 45 degrees on.
     *
     * @param left  If &lt;strong&gt;false&lt;/strong&gt; moves clockwise (NE to E);
     *              otherwise moves counterclockwise (E to NE).
     * @return The next direction; {@code NORTH} stands in wherever the step would
     *         land on {@link CompassDirection#INVALID}.
     */
    public final CompassDirection rotate(boolean left) {
        CompassDirection r;
        if (!left) {
            // Ordinals 1..7 plus one wrap to 0 after NORTH's 8 would reach 9; the modulo keeps
            // indices in 0..7, e.g. NORTHWEST (7) + 1 = 8 % 8 = 0, INVALID, returned as NORTH.
            r = values()[(ordinal() + 1) % 8];
        } else {
            // Adding 7 rather than subtracting 1 keeps the index non-negative: NORTHEAST (1) + 7 =
            // 8 % 8 = 0, which maps to NORTH.
            r = values()[(ordinal() + 7) % 8];
        }
        return r != INVALID ? r : NORTH;
    }

    /*
    * Returns the direction corresponding to the given code, or INVALID
    * if no such code exists.
    */
    public static CompassDirection fromCode(String code) {
        CompassDirection match = getCodeLookup().get(code);
        return match == null ? INVALID : match;
    }

    /*
    * Returns the direction corresponding to the given number of degrees, or INVALID
    * if no such direction exists.
    */
    public static CompassDirection fromDegrees(int degrees) {
        // Only exact multiples listed above match; 0 yields INVALID itself and 360 yields NORTH.
        CompassDirection match = getDegreesLookup().get(degrees);
        return match == null ? INVALID : match;
    }
}
