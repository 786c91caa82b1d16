/*
 * One-shot result holder whose consumers run once a value arrives, without any caller blocking.
 * Each consumer registers itself in its constructor. If the future already failed or completed, it
 * reacts at once; otherwise it is queued. complete and fail drain the queue under the same lock.
 * BackgroundConsumer hands the value to a shared thread pool, and PostConsumer hands it to the
 * main thread.
 */
package jp.talveren.rpgplus.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NonBlockingFuture<V> {

    private static final String TAG = NonBlockingFuture.class.getSimpleName();
    /**
     * A single cached pool is shared by every instance, so background consumers from all futures
     * compete for its threads.
     */
    private static ExecutorService backgroundExecutor = Executors.newCachedThreadPool();

    public abstract class BackgroundConsumer extends Consumer {
        public BackgroundConsumer() {
            super();
        }
        @Override
        protected final void runConsume() {
            // consume reads the value field later, on a pool thread, rather than at scheduling
            // time.
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    consume(value);
                }
            });
        }
        @Override
        protected void onError() {
            // errors are ignored by default
        }
    }

    public abstract class PostConsumer extends Consumer {
        public PostConsumer() {
            super();
        }
        public PostConsumer(String tag) {
            super(tag);
        }
        @Override
        protected final void runConsume() {
            // Runs consume on the main looper, so UI work is allowed there.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    consume(value);
                }
            });
        }
        @Override
        protected void onError() {
            // errors are ignored by default
        }
    }

    public abstract class Consumer {
        public Consumer() {
            this(null);
        }

        /**
         * Registration is locked against complete and fail, so a consumer cannot be queued after
         * the queue was drained. failed is checked first, so if both complete and fail were
         * called, new consumers get onError.
         */
        public Consumer(String tag) {
            synchronized ( consumers ) {
                if( failed ) {
                    onError();
                }
                else if( completed ) {
                    runConsume();
                }
                else {
                    // A tagged consumer whose tag is already waiting is dropped silently and never
                    // runs. Untagged consumers are always queued.
                    if( tag == null || consumerTags.add(tag) ) {
                        consumers.add(this);
                    }
                }
            }
        }

        /**
         * Be sure that your code is thread safe, or launch a Handler's post
         * to make the code run on the proper thread.
         * @param value
         */
        protected abstract void consume(V value);

        protected abstract void runConsume();

        protected abstract void onError();
    }



    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private V value;
    private boolean completed = false;
    private boolean failed = false;

    private final List<Consumer> consumers = new ArrayList<Consumer>();
    private final Set<String> consumerTags = new HashSet<String>();

    public NonBlockingFuture() {
        super();
    }


    /**
     * This is safe to call from any thread.
     */
    public final void complete(V value) {
        // runConsume only schedules the work, so holding the lock here does not wait for consumers
        // to finish. The tags are cleared too, so they no longer block anything.
        synchronized ( consumers ) {
            this.value = value;
            completed = true;

            for( Consumer c : consumers ) {
                c.runConsume();
            }

            consumers.clear();
            consumerTags.clear();
        }
    }

    /**
     * This is safe to call from any thread.  Waiting consumers get onError
     * in the same thread fail() is called.
     */
    public final void fail() {
        synchronized ( consumers ) {
            // Nothing clears completed here, so a value stored earlier stays in place.
            failed = true;
            for( Consumer c : consumers ) {
                c.onError();
            }
            consumers.clear();
            consumerTags.clear();
        }
    }
}
