/*
 * A fixed pool of three worker threads that run at background priority. Extra tasks wait in an
 * unbounded queue instead of being rejected.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PriorityThreadPoolExecutor extends ThreadPoolExecutor {
	static final class PriorityThread extends Thread {
		public PriorityThread(Runnable runnable) {
			super(runnable);
		}

		@Override
		public final void run() {
			// Set inside run so that it applies to the worker thread itself; on Android a larger
			// value means a lower priority.
			android.os.Process.setThreadPriority(10);
			super.run();
		}
	}
	static final class PriorityThreadFactory implements ThreadFactory {
		@Override
		public final Thread newThread(Runnable runnable) {
			return new PriorityThread(runnable);
		}
	}
	public PriorityThreadPoolExecutor() {
		//3 poolSize, 0 for Timeout, 3 threads
		super(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new PriorityThreadFactory());
	}
}
