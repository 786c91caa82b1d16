package unnamed;

/**
 *         Some final static protocol links
 */
public final class ResourcePaths {

    // Asset directory
    public static final String ASSET      = "asset://";

    // File directory
    public static final String FILE       = "file://";

    // Cache directory
    public static final String CACHE      = "cache://";

    // HTTP scheme
    public static final String HTTP       = "http://";

    // Drawable directory
    public static final String DRAWABLE   = "@drawable/";

    // String identifier for resources
    public static final String STRING     = "@string/";

    // String XML directory for config
    public static final String XML        = "@xml/";

    /**
     * Removes the first matching scheme in the order drawable, asset, file, cache. The input comes
     * back unchanged for no match or for http, and null input returns null.
     */
    public static String stripPrefix (String in) {

        String out = null;
        if (in == null) {
            // Do nothing
        } else if (in.startsWith(DRAWABLE)) {
            out = in.substring(DRAWABLE.length());
        } else if (in.startsWith(ASSET)) {
            out = in.substring(ASSET.length());
        } else if (in.startsWith(FILE)) {
            out = in.substring(FILE.length());
        } else if (in.startsWith(CACHE)) {
            out = in.substring(CACHE.length());
        } else {
            out = in;
        }
        return out;
    }
}
