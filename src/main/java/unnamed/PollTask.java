package unnamed;

/**
 * Part of the Moat ad measurement SDK: one poll of the tracked web view, on the main thread. Polling
 * stops once the web view is gone or tracking has ended; each poll is counted.
 */
final class PollTask implements Runnable {
    final PollRunnable owner;

    PollTask(PollRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        WebViewTracker tracker = owner.tracker;
        if (tracker.webView == null || tracker.ended) {
            tracker.stopPolling();
        } else {
            tracker.retryCount++;
        }
    }
}
