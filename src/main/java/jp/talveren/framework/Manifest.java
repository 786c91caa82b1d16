/*
 * Holds a permission name string as a constant in a nested class.
 */
package jp.talveren.framework;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lorsarix.crimecity.permission.C2D_MESSAGE";
    }
}
