/*
 * Wraps one reference and treats null as absent, so all empty values share the single EMPTY
 * instance.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, for the ad trackers.
 */
public final class Maybe<T> {
    /**
     * One empty instance serves every T; the unchecked cast in empty() holds because it contains
     * no value.
     */
    private static final Maybe<?> EMPTY = new Maybe<Object>(null);

    private final T value;

    private Maybe(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Maybe<T> empty() {
        return (Maybe<T>) EMPTY;
    }

    public static <T> Maybe<T> of(T value) {
        return new Maybe<T>(value);
    }

    public static <T> Maybe<T> ofNullable(T value) {
        // A null value gives the shared empty instance instead of a new object.
        return value == null ? Maybe.<T>empty() : of(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    /**
     * Throws NoSuchElementException when absent, so check isPresent first.
     */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
