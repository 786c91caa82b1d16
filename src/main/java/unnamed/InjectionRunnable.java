/*
 * Forwards each executor tick to the main looper as an InjectionTask, where WebView methods may be
 * called; posting errors are swallowed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

final class InjectionRunnable
  implements Runnable
{
  final WebViewTracker tracker;
  
  InjectionRunnable(WebViewTracker tracker)
  {
    this.tracker = tracker;
  }
  
  @Override
  public final void run()
  {
    try
    {
      new Handler(Looper.getMainLooper()).post(new InjectionTask(this));
    }
    catch (Exception localException) {}
  }
}
