package unnamed;

/**
 * How much the application logs; the application starts with logging disabled.
 */
public enum LogLevel {
    DISABLED
}
