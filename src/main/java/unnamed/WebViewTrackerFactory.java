/*
 * Creates a WebViewAdTracker for a weakly held WebView, passing the owning factory's activity
 * tracker and the config; a() gives an empty Maybe once the WebView has been collected.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

final class WebViewTrackerFactory
  implements com.moat.analytics.mobile.tjy.ba
{
  final TrackerFactory factory;
  final WeakReference viewRef;
  final com.moat.analytics.mobile.tjy.ap config;
  
  WebViewTrackerFactory(TrackerFactory factory, WeakReference viewRef, com.moat.analytics.mobile.tjy.ap config)
  {
    this.factory = factory;
    this.viewRef = viewRef;
    this.config = config;
  }
  
  @Override
  public final Maybe a()
  {
    WebView webView = (WebView)this.viewRef.get();
    boolean bool = this.config.b();
    Maybe result;
    if (webView == null)
    {
      result = Maybe.empty();
    }
    else
    {
      if (bool) {
        new StringBuilder("Creating WebAdTracker for ").append(webView.getClass().getSimpleName()).append("@")
          .append(webView.hashCode());
      }
      // Each call builds a new tracker, so calling a() twice yields two separate sessions for the
      // same WebView.
      result = Maybe.of(new WebViewAdTracker(webView, this.factory.activityTracker, this.config));
    }
    return result;
  }
}
