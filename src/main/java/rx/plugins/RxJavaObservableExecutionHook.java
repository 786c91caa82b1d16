package rx.plugins;

import rx.Observable;
import rx.Subscription;

/**
 * Hook for {@link rx.Observable} execution with a default pass-through implementation.
 */

public abstract class RxJavaObservableExecutionHook {

    /**
     * Returns the given {@link rx.Observable.OnSubscribe} unchanged.
     *
     * @param onSubscribe
     *            original {@link rx.Observable.OnSubscribe}
     * @return the same {@link rx.Observable.OnSubscribe}
     */
    public static <T> Observable.OnSubscribe<T> onSubscribe(Observable.OnSubscribe<T> onSubscribe) {
        // pass-thru by default
        return onSubscribe;
    }

    /**
     * Returns the given {@link rx.Observable.OnSubscribe} unchanged.
     *
     * @param onSubscribe
     *            original {@link rx.Observable.OnSubscribe}
     * @return the same {@link rx.Observable.OnSubscribe}
     */
    public static <T> Observable.OnSubscribe<T> onSubscribeStart(Observable.OnSubscribe<T> onSubscribe) {
        // pass-thru by default
        return onSubscribe;
    }

    /**
     * Returns the given {@link Subscription} unchanged.
     *
     * @param subscription
     *            original {@link Subscription}
     * @return the same {@link Subscription}
     */
    public static <T> Subscription onSubscriptionHook(Subscription subscription) {
        // pass-thru by default
        return subscription;
    }

    /**
     * Returns the given {@link Throwable} unchanged.
     *
     * @param e
     *            original {@link Throwable}
     * @return the same {@link Throwable}
     */
    public static <T> Throwable onErrorHook(Throwable e) {
        // pass-thru by default
        return e;
    }

}
