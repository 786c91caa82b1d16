/*
 * Runs asset work as Runnables on the phone and network thread pools and reports results to a
 * consumer or an observer. Save writes content to local storage, Download finds an asset locally
 * or fetches it, and Load finds or fetches it and then parses it. Download and Load re-submit the
 * same instance to the other pool, and volatile flags record which stage comes next, so one object
 * can move phone → network → phone. Finishing branches report through notifyConsumer or
 * notifyObserver, which turn success into failure when the context is inactive, and then call
 * asset.done.
 */
package com.lorsarix.framework.services.assets.impl;

import android.os.Process;

import com.lorsarix.framework.ExecutionCtxt;
import com.lorsarix.framework.services.assets.AssetConsumer;
import com.lorsarix.framework.services.assets.AssetParser;
import com.lorsarix.framework.services.assets.Writeable;
import com.lorsarix.framework.util.TaskObserver;

public abstract class AssetTask implements Runnable {
    final Asset asset;
    final AssetStoreImpl store;
    final ExecutionCtxt ctxt;
    volatile AssetTask next;
    /**
     * Set by subclass constructors on the calling thread and read from pool threads and delivery
     * runnables, hence volatile.
     */
    volatile AssetConsumer consumer;
    volatile TaskObserver observer;

    protected AssetTask(final Asset asset, final AssetStoreImpl store, final ExecutionCtxt ctxt) {
        this.asset = asset;
        this.store = store;
        // A null context falls back to ExecutionCtxt.get().
        this.ctxt = ctxt != null ? ctxt : ExecutionCtxt.get();
    }

    /**
     * Queues this task on the phone pool; Download and Load move themselves to the network pool
     * later, from run.
     */
    protected void go() {
        store.phone.execute(this);
    }

    protected void notifyConsumer(final boolean success, final Object parsed) {
        if (consumer != null) {
            // If the context is not active, pretend we didn't find the asset.
            boolean loaded = success;
            if (!ctxt.isActive())
                loaded = false;

            // For asynchronous delivery, creating NotifyConsumer is enough, because its
            // constructor hands itself to ctxt.runWithin. Otherwise the callback runs on the
            // current pool thread.
            if (ctxt.requiresAsynchDelivery())
                new NotifyConsumer(loaded, parsed);
            else
                if (loaded)
                    consumer.onAssetLoaded(asset.path, parsed);
                else
                    consumer.onAssetUnavailable(asset.path);
        }
    }

    protected void notifyObserver(final boolean success) {
        if (observer != null) {
            // If the context is not active, pretend we didn't succeed.
            boolean succeeded = success;
            if (!ctxt.isActive())
                succeeded = false;

            if (ctxt.requiresAsynchDelivery())
                new NotifyObserver(succeeded);
            else
                if (succeeded)
                    observer.onSucceeded(asset.path);
                else
                    observer.onFailed(asset.path);
        }
    }

    /**
     * Reads the outer observer field when it runs, not when it is created; only the success flag
     * is fixed at construction.
     */
    private class NotifyObserver implements Runnable {
        private final boolean success;

        public NotifyObserver(final boolean success) {
            this.success = success;
            ctxt.runWithin(this);
        }

        @Override
        public void run() {
            if (success) {
                observer.onSucceeded(asset.path);}
            else {
                observer.onFailed(asset.path);}
        }
    }

    private class NotifyConsumer implements Runnable {
        private final boolean success;
        private final Object parsed;

        public NotifyConsumer(final boolean success, final Object parsed) {
            this.success = success;
            this.parsed = parsed;
            ctxt.runWithin(this);
        }

        @Override
        public void run() {
            if (success) {
                consumer.onAssetLoaded(asset.path, parsed);}
            else {
                consumer.onAssetUnavailable(asset.path);}
        }
    }

    public static class Save extends AssetTask {
        final Writeable content;

        public Save(final Asset asset, final TaskObserver observer, final Writeable content, final AssetStoreImpl store, final ExecutionCtxt ctxt) {
            super(asset, store, ctxt);
            this.observer = observer;
            this.content = content;
            asset.add(this);
        }

        @Override
        public void run() {
            // Both outcomes tell the observer (or queue that delivery) before calling asset.done.
            final AssetDescriptor descr = store.phone.device.store(asset.path, content);
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            if (descr != null) {
                notifyObserver(true);
                asset.done(this);
            }
            else {
                notifyObserver(false);
                asset.done(this);
            }
        }
    }

    public static class Download extends AssetTask {
        volatile boolean searchedPhone;

        public Download(final Asset asset, final TaskObserver observer, final AssetStoreImpl store, final ExecutionCtxt ctxt) {
            super(asset, store, ctxt);
            this.observer = observer;
            // A descriptor that is already set means the asset is available, so the observer is
            // told at once and the task is never added to the asset.
            if (asset.descriptor != null)
                notifyObserver(true);
            else
                asset.add(this);
        }

        @Override
        public void run() {
            // First pass, on the phone pool: a local hit finishes here. A miss sets searchedPhone
            // before re-queuing this same object on the network pool, so its next run takes the
            // download branch.
            if (!searchedPhone) {
                final AssetDescriptor descr = store.phone.device.find(asset.path);
                if (descr != null) {
                    asset.descriptor = descr;
                    notifyObserver(true);
                    asset.done(this);
                }
                else {
                    searchedPhone = true;
                    store.network.execute(this);
                }
            }
            else {
                final AssetDescriptor descr = store.network.device.download(asset.path);
                if (descr != null) {
                    asset.descriptor = descr;
                    notifyObserver(true);
                    asset.done(this);
                }
                else {
                    notifyObserver(false);
                    asset.done(this);
                }
            }
        }
    }

    public static class Load extends AssetTask {
        volatile boolean searchedPhone;
        volatile boolean downloaded;
        final AssetParser parser;

        public Load(final Asset asset, final AssetConsumer consumer, final AssetParser parser, final AssetStoreImpl store, final ExecutionCtxt ctxt) {
            super(asset, store, ctxt);
            this.consumer = consumer;
            this.parser = parser;
            // A cache hit finishes inside the constructor. It only counts when the parser allows
            // caching, it is keyed by parser.type(), and the task is then never added to the
            // asset.
            if (parser.resultCacheable()) {
                final Object cached = asset.getCached(parser.type());
                if (cached != null) {
                    notifyConsumer(true, cached);
                    return;
                }
            }
            asset.add(this);
        }

        @Override
        public void run() {
            // When the asset has no tasks left, run returns without notifying anyone or calling
            // done.
            if (asset.hasTasks()) {
                if (!searchedPhone) {
                    final AssetDescriptor descr = store.phone.device.find(asset.path);
                    if (descr != null) {
                        asset.descriptor = descr;
                        parse();
                    }
                    else {
                        searchedPhone = true;
                        store.network.execute(this);
                    }
                }
                else if (!downloaded) {
                    final AssetDescriptor descr = store.network.device.download(asset.path);
                    if (descr != null) {
                        asset.descriptor = descr;
                        downloaded = true;
                        // After a download the file is local, so parsing goes back to the phone
                        // pool with downloaded set, and that run takes the final else.
                        store.phone.execute(this);
                    }
                    else {
                        notifyConsumer(false, null);
                        asset.done(this);
                    }
                }
                else {
                    parse();
                }
            }
        }

        void parse() {
            // Only parse while the asset is still wanted and the context is live
            if (asset.hasTasks() && ctxt.isActive()) {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                    final Object parsed = parser.parse(asset.path, store.phone.device.load(asset.descriptor));
                    // Storing the result under parser.type() lets a later Load constructor answer
                    // without queuing a task.
                    if (parser.resultCacheable())
                        asset.setCached(parser.type(), parsed);
                    notifyConsumer(true, parsed);
                    asset.done(this);
                }
                catch (final Exception e) {
                    notifyConsumer(false, null);
                    asset.done(this);
                }
                finally {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                }
            }
            else {
                notifyConsumer(false, null);
                asset.done(this);
            }
        }
    }

}
