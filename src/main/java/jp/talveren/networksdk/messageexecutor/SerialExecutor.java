package jp.talveren.networksdk.messageexecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs work serially on a single background thread and delivers the results on the main
 * thread.
 */
public abstract class SerialExecutor<Param, Result> {
    private static final String logTag = SerialExecutor.class.getSimpleName();
    private Object lock = new Object();
    public SerialExecutor() {
        workerThread.start();
        // workHandler will be initialized when the thread spawns and gets scheduled
        cancelled = false;
    }

    protected final void enqueue(Param param) {
	// TODO verify not running on the main thread
        // avoid race condition by waiting for the worker thread to be running
        while (workHandler == null) {
            try {
                synchronized (lock) {
                    lock.wait(500);
                }
                        
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
		Message message = Message.obtain(workHandler, WorkHandler.DO_WORK, param);
        workHandler.sendMessage(message);
    }

    boolean cancelled;

    public abstract Result doInBackground(Param param);

    public abstract void onPostExecute(Result result);

    /**
     * Simple work thread that loops over messages. The messages are typically handled by
     * doInBackground(Param param) and the result will be sent back by the resultHandler, which is
     * bound to the main thread.
     * 
    */
    final class WorkerThread extends Thread {
        @Override
        public final void run() {
            super.run();
            Looper.prepare();
            // the looper looks at its default queue for new messages and invokes workHandler.handleMessage
            workHandler = new WorkHandler(SerialExecutor.this);
            synchronized (lock) {
                lock.notifyAll();
            }
            Looper.loop();
        }
    }

    /**
     * Simple handler for invoking the implementing class on the worker thread.
     */
    static final class WorkHandler<Param, Result> extends Handler {
        public static final int DO_WORK = 1;
        private final WeakReference<SerialExecutor<Param, Result>> executorRef;

        public WorkHandler(SerialExecutor<Param, Result> executor) {
            executorRef = new WeakReference<SerialExecutor<Param, Result>>(executor);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case DO_WORK:
                SerialExecutor<Param, Result> executor = executorRef.get();
                if (executor != null && !executor.cancelled) {
                    // do the work
                    Result result = executor.doInBackground((Param) msg.obj);

                    // schedule the result handler to deal with the result
                    Message msg2 = Message.obtain(executor.resultHandler,
                            ResultHandler.POST_RESULT, result);
                    executor.resultHandler.sendMessage(msg2);
                }
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
    }

    static final class ResultHandler<Param, Result> extends Handler {
        public static final int POST_RESULT = 1;
        private final WeakReference<SerialExecutor<Param, Result>> executorRef;

        public ResultHandler(SerialExecutor<Param, Result> executor) {
            super(Looper.getMainLooper());
            executorRef = new WeakReference<SerialExecutor<Param, Result>>(executor);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case POST_RESULT:
                SerialExecutor<Param, Result> executor = executorRef.get();
                if (executor != null && !executor.cancelled) {
                    executor.onPostExecute((Result) msg.obj);
                }
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
    }

    protected final ResultHandler<Param, Result> resultHandler = new ResultHandler<Param, Result>(
            this);

    protected WorkHandler<Param, Result> workHandler;
    protected WorkerThread workerThread = new WorkerThread();
}
