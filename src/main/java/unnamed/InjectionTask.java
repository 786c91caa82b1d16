/*
 * On the main thread, pushes a script built from the tracker's listener into the tracked WebView,
 * or stops the injection schedule when the WebView is gone or has lost its URL.
 */
package unnamed;

import android.os.Build;

final class InjectionTask
  implements Runnable
{
  final InjectionRunnable owner;
  
  InjectionTask(InjectionRunnable owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run()
  {
    try
    {
      // keeps the checked catch below valid
      if (false) {
        throw (TrackingException)null;
      }
      WebViewTracker tracker = this.owner.tracker;
      if (tracker.config.a() != TrackingLevel.OFF)
      {
        // Proceeds when a WebView exists and either no URL has been seen yet or it still has one;
        // once hasUrl is true, a null URL stops injection.
        if (tracker.webView != null && (!tracker.hasUrl || tracker.webView.getUrl() != null))
        {
          if (tracker.webView.getUrl() != null) {
            tracker.hasUrl = true;
          }
          String script = String.format("MoatMAK.sglu(%s)", tracker.listener.a());
          // evaluateJavascript exists from API 19; older levels fall back to a javascript: URL,
          // which gives no result callback.
          if (Build.VERSION.SDK_INT >= 19) {
            tracker.webView.evaluateJavascript(script, new JsCallback(tracker));
          } else {
            tracker.webView.loadUrl("javascript:" + script);
          }
        }
        else
        {
          if (tracker.config.b()) {
          }
          tracker.stopInjection();
        }
      }
    }
    catch (TrackingException localTrackingException) {}
  }
}
