package unnamed;

/**
 * Static helper for null-tolerant, case-insensitive string ordering.
 */
public final class CaseInsensitiveComparator {
    /**
     * Compares two strings ignoring case; null counts as the empty string.
     */
    public static int compareIgnoreCase(String name1, String name2) {

        if (name1 == null)
            name1 = "";

        if (name2 == null)
            name2 = "";
        // Lowercasing uses the default locale, so results can vary by device language.
        return (name1.toLowerCase().compareTo(name2.toLowerCase()));
    }
}
