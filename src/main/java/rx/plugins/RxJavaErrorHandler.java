package rx.plugins;

import rx.annotations.Beta;

/**
 * Base class for error handling plugins.
 */

public abstract class RxJavaErrorHandler {

    /**
     * Default implementation returns {@code null} for any value.
     */
    @Beta
    public final String handleError(Object error) {
        // Never yields a description; the method is final, so subclasses cannot change this.
        return null;
    }

}
