package unnamed;

/**
 * Static helpers for the ranking comparators: names ignore case, numbers compare by value. Both
 * order ascending; the comparators invert them for a descending sort.
 */
public final class ValueComparator {

    private ValueComparator() {
    }

    public static int compare(String left, String right) {
        return CaseInsensitiveComparator.compareIgnoreCase(left, right);
    }

    public static int compare(long left, long right) {
        return left < right ? -1 : (left == right ? 0 : 1);
    }
}
