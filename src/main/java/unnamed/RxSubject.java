package unnamed;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * One pipeline of the event bus: what is posted goes to the subscribers present at that moment, on
 * the pipeline's scheduler once one is set.
 */
public final class RxSubject<T> {
    private final Subject<T, T> subject = PublishSubject.<T>create().toSerialized();
    private Observable<T> events = subject;

    public static <T> RxSubject<T> create() {
        return new RxSubject<T>();
    }

    public final void scheduleOn(Scheduler scheduler) {
        events = subject.observeOn(scheduler);
    }

    public final Subscription subscribe(Subscriber<? super T> subscriber) {
        return events.subscribe(subscriber);
    }

    public final void onNext(T event) {
        subject.onNext(event);
    }
}
