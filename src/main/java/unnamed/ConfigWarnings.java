/*
 * Builds warning texts for configuration values from the key and the simple names of the classes
 * involved, one method each for a set attempt, a missing value and a wrong type.
 */
package unnamed;

public final class ConfigWarnings extends RuntimeException {

    public static void logSetValue(String configKey, Class dataType, Object newValue) {
        new StringBuilder("Attempt to set ").append(dataType.getSimpleName())
                .append(" configuration value ").append(configKey).append(" to value ")
                .append(newValue);
    }

    public static void logMissingValue(String key, Class type) {
        new StringBuilder(type.getSimpleName()).append(" configuration value for key ").append(key)
                .append(" not found.");
    }

    /**
     * Key "volume", actual Integer and requested String give "Integer configuration value for key
     * volume requested as a String".
     */
    public static void logWrongType(String key, Class actualType, Class requestedType) {
        new StringBuilder(actualType.getSimpleName())
                .append(" configuration value for key ").append(key)
                .append(" requested as a ")
                .append(requestedType.getSimpleName());
    }
}
