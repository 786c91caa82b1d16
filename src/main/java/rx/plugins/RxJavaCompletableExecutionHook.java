package rx.plugins;

import rx.Completable;
import rx.annotations.Experimental;

/**
 * Hook for {@link rx.Completable} execution with a default pass-through implementation.
 */

@Experimental
public abstract class RxJavaCompletableExecutionHook {

    /**
     * Returns the given {@link Completable.CompletableOnSubscribe} unchanged.
     *
     * @param onSubscribe
     *            original {@link Completable.CompletableOnSubscribe}
     * @return the same {@link Completable.CompletableOnSubscribe}
     */
    public static Completable.CompletableOnSubscribe onSubscribe(Completable.CompletableOnSubscribe onSubscribe) {
        // pass-thru by default
        return onSubscribe;
    }

}
