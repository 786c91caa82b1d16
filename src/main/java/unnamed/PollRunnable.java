/*
 * Forwards each executor tick to the main looper as a PollTask, so its work runs on the main
 * thread; posting errors are swallowed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

final class PollRunnable
  implements Runnable
{
  final WebViewTracker tracker;
  
  PollRunnable(WebViewTracker tracker)
  {
    this.tracker = tracker;
  }
  
  @Override
  public final void run()
  {
    try
    {
      new Handler(Looper.getMainLooper()).post(new PollTask(this));
    }
    catch (Exception localException) {}
  }
}
