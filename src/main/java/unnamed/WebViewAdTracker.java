/*
 * Implements WebAdTracker for one WebView by wrapping it in a WebViewSession, passing the same
 * WebView as both first and second argument. track() returns false when no WebView was given or
 * c() throws TrackingException, otherwise c()'s result.
 */
package unnamed;

import android.webkit.WebView;

import com.moat.analytics.mobile.tjy.WebAdTracker;

final class WebViewAdTracker
  implements WebAdTracker
{
  private final com.moat.analytics.mobile.tjy.ap config;
  private final Maybe adTracker;
  
  WebViewAdTracker(WebView webView, com.moat.analytics.mobile.tjy.a activityTracker, com.moat.analytics.mobile.tjy.ap config)
  {
    this.config = config;
    config.b();
    if (webView == null)
    {
      config.b();
      this.adTracker = Maybe.empty();
      // Returns early so a null WebView leaves adTracker empty instead of building a session.
      return;
    }
    WebViewSession session = new WebViewSession(webView, webView, false, activityTracker, config);
    this.adTracker = Maybe.of(session);
  }
  
  @Override
  public final boolean track()
  {
    this.config.b();
    boolean tracked = false;
    try
    {
      // keeps the checked catch below valid
      if (false) {
        throw (TrackingException)null;
      }
      if (this.adTracker.isPresent()) {
        tracked = ((com.moat.analytics.mobile.tjy.bh)this.adTracker.get()).c();
      }
    }
    catch (TrackingException localTrackingException) {}
    return tracked;
  }
}
