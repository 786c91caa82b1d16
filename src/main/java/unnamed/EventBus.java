/*
 * Static publish/subscribe hub built on RxJava. Each string tag maps to one subject, created on
 * first use and scheduled on the default scheduler. post pushes an event to that subject, and
 * subscribe attaches a callback whose subscription is grouped under a receiver key.
 * unsubscribe(key) removes and cancels everything registered under that key in one call, so
 * callers must subscribe with the same key they later unsubscribe with.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.internal.util.ActionSubscriber;
import rx.internal.util.InternalObservableUtils;
import rx.subscriptions.CompositeSubscription;

public final class EventBus {
    /**
     * Both maps are shared by all callers; posting to a tag nobody subscribes to still creates and
     * keeps its subject.
     */
    private static Map<String, RxSubject<Object>> subjectsByPipeline = new HashMap<>();
    private static Map<Object, CompositeSubscription> subscriptionsByKey = new HashMap<>();

    public static String DEFAULT_PIPELINE = "main";

    @NonNull
    private static RxSubject<Object> getOrCreateSubject(String pipelineTag) {
        RxSubject<Object> subject = subjectsByPipeline.get(pipelineTag);
        if (subject == null) {
            subject = RxSubject.create();

            Scheduler scheduler = SchedulerProvider.defaultScheduler();
            subject.scheduleOn(scheduler);

            subjectsByPipeline.put(pipelineTag, subject);
        }

        return subject;
    }

    public static void subscribe(String pipelineTag, @NonNull Object receiver, @NonNull Action1<Object> onNext) {
        RxSubject<Object> subject = getOrCreateSubject(pipelineTag);
        // This check runs after the subject is created, so a rejected call still leaves the tag's
        // subject in place.
        if (onNext == null) {
            throw new IllegalArgumentException("onNext can not be null");
        }
        // An error signal goes to ERROR_NOT_IMPLEMENTED rather than to the caller, and completion
        // does nothing.
        Subscription subscription = subject.subscribe(new ActionSubscriber<Object>(onNext, InternalObservableUtils.ERROR_NOT_IMPLEMENTED, Actions.empty()));

        // One receiver may subscribe to several tags; all of its subscriptions collect in one
        // composite.
        CompositeSubscription existingSubs = subscriptionsByKey.get(receiver);
        if (existingSubs == null) {
            existingSubs = new CompositeSubscription();
            subscriptionsByKey.put(receiver, existingSubs);
        }
        existingSubs.add(subscription);
    }

    public static void unsubscribe(@NonNull Object key) {
        // Removing the entry first makes a second unsubscribe for the same key do nothing.
        CompositeSubscription subscription = subscriptionsByKey.remove(key);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public static void post(String pipelineTag, @NonNull Object event) {
        RxSubject<Object> subject = getOrCreateSubject(pipelineTag);
        subject.onNext(event);
    }

    /**
     * Wrapper for int pipelineIds so they can be disambiguated as to the scope they are valid in the event bus
     */
    public static final class PipelineId {
        public int pipelineId;

        public PipelineId(int id) {
            pipelineId = id;
        }
    }

    /**
     * Wrapper for String pipelineTags so they can be disambiguated as to the scope they are valid in the event bus.
     */
    public static final class PipelineTag {
        public String tag;

        public PipelineTag(String tagValue) {
            tag = tagValue;
        }
    }
}
