package jp.talveren.assetloader.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/*
 * AsyncTask-STYLE BACKGROUND TASK: RUNS WORK ON AN EXECUTOR AND POSTS RESULTS AND PROGRESS TO THE MAIN THREAD
 */
public abstract class Task <Params, Progress, Result> {

	/**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public static enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link Task#onPostExecute} has finished.
         */
        FINISHED,
    }
    private static final MessageHandler mainHandler = new MessageHandler();
    
    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;
    
    private volatile Status status = Status.PENDING;
    
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean started = new AtomicBoolean();
    
    /**
     * Creates a new asynchronous task running at background thread priority.
     */
    public Task() {
    	this(Process.THREAD_PRIORITY_BACKGROUND);
    }
    
    /**
     * Creates a new asynchronous task.
     * @param threadPriority The priority at which this task should run, as from {@link Process}
     */
    private Task(final int threadPriority) {
        worker = new WorkerCallable<Params, Result>() {
            @Override
            public Result call() throws Exception {
            	started.set(true);
            	Process.setThreadPriority(threadPriority);
                return postResult(doInBackground(params));
            }
        };

        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                try {
                	Result result = get();
                	if(!started.get())
                		postResult(result);
                } catch (InterruptedException e) {
                	// Ignore
                } catch (ExecutionException e) {
                    // doInBackground threw, so it posted nothing: a null result ends the task.
                    postResult(null);
                } catch (CancellationException e) {
                	if(!started.get())
                		postResult(null);
                }
            }
        };
    }
    
    /* Creates a data collection class so that only one instance variable is queued for the MessageHandler */
    final static class MessageData <Data> {
    	final Data[] data;
    	final Task task;
    	
    	MessageData(Task task, Data... data) {
    		this.task = task;
    		this.data = data;
    	}
    }

    /** Create the message object passed to the handler */
    private Result postResult(Result result) {
    	@SuppressWarnings("unchecked")
		Message message = mainHandler.obtainMessage(1, new MessageData(this, result));
        message.sendToTarget();
        return result;
    }
    
    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    public abstract Result doInBackground(Params... params);
    
    public void onPreExecute() {
    	// Override me!
    }
    
    public void onPostExecute(Result result) {
    	// Override me!
    }
    
    public void onProgressUpdate(Progress... values) {
    	// Override me!
    }

    @SuppressWarnings("unchecked")
	public final boolean cancel(boolean mayInterruptIfRunning) {
    	cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Your task must invoke this if it would like to notify the UI thread of progress.
     * @param values
     */
    @SuppressWarnings("unchecked")
	public final void publishProgress(Progress... values) {
    	if(!cancelled.get()) {
    		Message message = 
    			mainHandler.obtainMessage(2, new MessageData(this, values));
    		message.sendToTarget();
    	}
    }
    
    static final class MessageHandler extends Handler {
    
		public MessageHandler() {
			super(Looper.getMainLooper());
		}

		@SuppressWarnings("unchecked")
		@Override
		public final void handleMessage(Message msg) {
			MessageData objData = (MessageData)msg.obj;
			switch(msg.what) {
			case 1:
				// Post execute
				if(!objData.task.cancelled.get())
					objData.task.onPostExecute(objData.data[0]);
				objData.task.status = Status.FINISHED;
				break;
			case 2:
				// Progress updates
				objData.task.onProgressUpdate(objData.data);
			}
		}
	}
    
    @SuppressWarnings("unchecked")
	public final Task<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;
        worker.params = params;

        onPreExecute();

        executor.execute(future);

        return this;
    }
}
