package unnamed;

/**
 * A set of app configurations defined in java code for Crime City.
 * Each configuration has a typed getter function.
 */
public enum ConfigKey {
    /**
     * A boolean that tells whether this is the main app.
     */
    IS_MAIN_APP(Boolean.class, true),

    /**
     * Android package name where game-specific assets are stored.
     */
    ASSET_PHONE_PACKAGE(String.class),

    /**
     * The default number of asset loader threads that read local assets.
     */
    ASSET_PHONE_THREADS(Integer.class, 4),

    /**
     * The CDN from which to request the Crime City entity resources
     */
    ASSET_NETWORK_CDN(String.class),

    /**
     * The default number of asset loader threads that use the network to get resources from the CDN.
     */
    ASSET_NETWORK_THREADS(Integer.class, 5),

    /**
     * The location of the servers time webservice.
     */
    TIME_WEBSERVICE(String.class, "/index.php/server_time"),

    /**
     * The class that manages the game sounds.
     */
    GAME_SOUNDS(String.class),

    /**
     * The market that the game is installed to.
     */
    MARKET(String.class),

    /**
     * The date the build was released.
     */
    BUILD_DATE(String.class);

    /*----------*
     * Switches *
     *----------*/
    public static final boolean CC_ERROR_LOGS_ENABLED = false;
    public static final boolean CC_WARNING_LOGS_ENABLED = false;
    public static final boolean CC_INFO_LOGS_ENABLED = false;
    public static final boolean CC_DEBUG_LOGS_ENABLED = false;

    public static final String MARKET_GOOGLE = "google";
    public static final String MARKET_AMAZON = "amazon";
    public static final String MARKET_GETJAR_AMAZON = "getjar-amazon";
    public static final String MARKET_GETJAR_GOOGLE = "getjar-google";

    /**
     * The declared type that setValue checks each new value against.
     */
    private final Class<?> valueType;

    // Volatile so values set on one thread are visible to other threads.
    private volatile Object value;

    static {
        // These defaults are set through setValue, so they are type-checked like any later
        // assignment.
        GAME_SOUNDS.setValue("jp.talveren.rpgplus.game.media.CrimeCitySoundManager");
        ASSET_PHONE_PACKAGE.setValue("com.lorsarix.crimecity");
        MARKET.setValue("google");
        // An empty build date is still a non-null String, so it passes the setValue check.
        BUILD_DATE.setValue("");
    }

    ConfigKey(Class<?> valueType) {
        this.valueType = valueType;
        this.value = null;
    }

    ConfigKey(Class<?> valueType, Object value) {
        this.valueType = valueType;
        this.value = value;
    }

    public final int getInt() {
        // If the value is missing or of another type, lookup returns null. Unboxing that null into
        // an int throws NullPointerException.
        return lookup(name(), Integer.class, value);
    }

    public final String getString() {
        return lookup(name(), String.class, value);
    }

    /**
     * Determine if the key matches with the internal value of the ConfigKey.
     */
    public final boolean isDefault(Object object) {
        // Passing the key itself or null compares by whether the stored value is null. Any other
        // object is compared with equals against the stored value.
        return object != this && object != null ? object.equals(value) : value == null;
    }

    @Override
    public final String toString() {
        // Non-String values are rendered with string concatenation, so a null value prints as
        // "null".
        return value instanceof String ? (String) value : ("" + value);
    }

    /**
     * @param value is not null and conforms to this ConfigKey's value type.
     */
    public final void setValue(Object value) {
        // Null values and values of the wrong type are logged and ignored, so the previous value
        // is kept.
        if (valueType == null || value == null || !valueType.isAssignableFrom(value.getClass())) {
            ConfigWarnings.logSetValue(name(), valueType, value);
        } else {
            this.value = value;
        }
    }

    private static <R> R lookup(String key, Class<R> retVal, Object value) {
        if (value == null) {
            ConfigWarnings.logMissingValue(key, retVal);
            // Missing or mistyped values are logged, then null is returned instead of throwing
            // ClassCastException.
            value = null;
        } else if (!retVal.isAssignableFrom(value.getClass())) {
            ConfigWarnings.logWrongType(key, value.getClass(), retVal);
            value = null;
        }
        return (R) value;
    }
}
