package unnamed;

/**
 * Looks resources up by name at run time, through the resource classes that {@link ResourceLookup}
 * holds (set when the application starts).
 */
public final class LocalizedStrings {

    private LocalizedStrings() {
    }

    /** The id of the string resource of the given name. */
    public static int get(String name) {
        return ResourceLookup.getResourceId(ResourceLookup.stringClass, name);
    }

    public static int getStringId(String name) {
        return get(name);
    }

    public static int getResourceId(String name) {
        return get(name);
    }

    public static int getString(String name) {
        return get(name);
    }

    /** The id of the view of the given name. */
    public static int getIdByName(String name) {
        return ResourceLookup.getResourceId(ResourceLookup.idClass, name);
    }

    public static int getViewId(String name) {
        return getIdByName(name);
    }

    /** The id of the layout of the given name. */
    public static int getLayoutId(String name) {
        return ResourceLookup.getResourceId(ResourceLookup.layoutClass, name);
    }
}
