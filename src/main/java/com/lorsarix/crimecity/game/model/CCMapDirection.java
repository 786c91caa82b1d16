package com.lorsarix.crimecity.game.model;

/**
 * The eight compass directions of the isometric map, each with its heading in degrees (NORTHEAST
 * 45 through NORTH 360) and the abbreviation used in asset names and stored iso directions ("NE",
 * "SE", ...). INVALID stands for an unknown heading or abbreviation.
 */
public enum CCMapDirection {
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
    public final String abbrev;

    private CCMapDirection(int degrees, String abbrev) {
        this.degrees = degrees;
        this.abbrev = abbrev;
    }

    /**
     * @return the direction of the given heading, taken into 1..360 first, or INVALID when it is
     *         no multiple of 45
     */
    public static CCMapDirection forHeading(int degrees) {
        int heading = ((degrees % 360) + 360) % 360;
        if (heading == 0) {
            heading = 360;
        }
        for (CCMapDirection direction : values()) {
            if (direction.degrees == heading) {
                return direction;
            }
        }
        return INVALID;
    }

    /**
     * @return the direction of the given abbreviation, ignoring case, or INVALID
     */
    public static CCMapDirection forAbbreviation(String abbrev) {
        for (CCMapDirection direction : values()) {
            if (direction != INVALID && direction.abbrev.equalsIgnoreCase(abbrev)) {
                return direction;
            }
        }
        return INVALID;
    }

    /**
     * @param ccw true to turn counterclockwise (E to NE), false to turn clockwise (NE to E)
     */
    public CCMapDirection rotate45(boolean ccw) {
        return this == INVALID ? INVALID : forHeading(degrees + (ccw ? -45 : 45));
    }

    public CCMapDirection rotateClockwise90() {
        return this == INVALID ? INVALID : forHeading(degrees + 90);
    }
}
