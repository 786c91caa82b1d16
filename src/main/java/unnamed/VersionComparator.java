package unnamed;

import java.util.Comparator;

/**
 * Use {@link #compareVersions(String, String)} to compare two version.
 */
public final class VersionComparator {
    /**
     * @return  &lt;= -1 if v1 &lt; v2; &gt;= 1 if v1 &gt; v2. 0 if v1 == v2.
     */
    public static int compareVersions(String v1, String v2) {
        Comparator<String> comparator = NUMERIC_PART_COMPARATOR;
        // Each dot-separated part must parse as an int, or parseInt throws NumberFormatException;
        // a non-numeric suffix such as "1.2b" is not supported.
        String[] parts1 = v1.split("\\.");
        String[] parts2 = v2.split("\\.");
        // Missing trailing parts count as 0, so "1.2" equals "1.2.0", and "1.10" is greater than
        // "1.9".
        int len = Math.max(parts1.length, parts2.length);
        int compare = 0;
        for (int i = 0; i < len; i++) {
            String part1 = (i < parts1.length) ? parts1[i] : "";
            String part2 = (i < parts2.length) ? parts2[i] : "";
            compare = comparator.compare(part1, part2);
            if (compare < 0)
                return -1;
            else if (compare > 0)
                return 1;
        }
        return 0; // The equal fallback
    }

    private static final Comparator<String> NUMERIC_PART_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            lhs = (!"".equals(lhs) ? lhs : "0");
            rhs = (!"".equals(rhs) ? rhs : "0");
            // Subtraction can overflow only for parts near the int limits; normal version numbers
            // stay well inside that.
            return Integer.parseInt(lhs) - Integer.parseInt(rhs);
        }
    };
}
