/*
 * Scheduled once, ten seconds after WebViewTracker starts, to cancel its poll task; exceptions are
 * swallowed.
 */
package unnamed;

final class StopPollingRunnable
  implements Runnable
{
  final WebViewTracker tracker;
  
  StopPollingRunnable(WebViewTracker tracker)
  {
    this.tracker = tracker;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.tracker.stopPolling();
    }
    catch (Exception localException) {}
  }
}
