package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jp.talveren.uilib.utils.InvertibleComparator;

/**
 * Compares properties of two objects.
 * The properties should implement {@link java.lang.Comparable Comparable} or be {@link java.lang.String String}s.
 *
 * @param <T> The sorted object type.
 */
public class FieldComparator<T> extends InvertibleComparator<T> {

    private final String fieldName;

    public FieldComparator(final String fieldName) {
        super();
        this.fieldName = fieldName;
    }

    /**
     * Compares the named field of both objects, falling back to its getter when the
     * field cannot be read. Returns 0 when neither can be read.
     *
     * @param one first object to compare, may be null.
     * @param two second object to compare, may be null.
     * @return the result of the <code>compareTo()</code> as per {@link Comparable#compareTo(Object compareTo)}.
     */
    @Override
    public int doCompare(final T one, final T two) {
        final int result;
        // Nulls sort after non-null objects.
        if (one == null) {
            if (two == null) result = 0;
            else result = 1;
        } else if (two == null) {
            result = -1;
        } else {
            final Class<?> clazz = one.getClass();

            boolean ar = false;
            Field f = null;

            try {
                // Only fields declared on the first object's own class are found, not inherited
                // ones; the same Field is read from the second object, which must be of a
                // compatible class.
                f = clazz.getDeclaredField(fieldName);
                ar = f.isAccessible();
                f.setAccessible(true);

                return compareValues(f.get(one), f.get(two));

            } catch (Exception ignore) {
            } finally {
                // Restores the previous accessibility flag whether or not reading succeeded.
                if (f != null) f.setAccessible(ar);
            }

            try {
                // Falls back to a no-argument getter named "get" plus the capitalized field name,
                // again declared on the class itself.
                final String methodName = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);

                final Method m = clazz.getDeclaredMethod(methodName);

                return compareValues(m.invoke(one), m.invoke(two));

            } catch (Exception ignore) {
            }

            result = 0;
        }
        return result;
    }

    private static int compareValues(Object v1, Object v2) {
        final int result;
        if (v1 == null) {
            if (v2 == null) result = 0;
            else result = 1;
        } else if (v2 == null) {
            result = -1;
        } else if (v1 instanceof String) {
            // Strings compare ignoring case by lowercasing both; a String compared with a
            // non-String value throws ClassCastException.
            result = ((String) v1).toLowerCase().compareTo(((String) v2).toLowerCase());
        } else if (v1 instanceof Comparable) {
            // Values that are not Comparable are treated as equal.
            result = ((Comparable) v1).compareTo((Comparable) v2);
        } else {
            result = 0;
        }
        return result;
    }
}
