/*
 * Drives script injection into a WebView from one scheduled thread. a(WebView, listener) accepts
 * only JavaScript-enabled WebViews, then starts a poll task every 50 ms, an injection task at the
 * config's c() interval and a one-shot task that stops polling after ten seconds; each tick hops
 * to the main thread. a() cancels both repeating tasks and shuts the executor down unless the
 * level is OFF.
 */
package unnamed;

import android.webkit.WebView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class WebViewTracker
  implements com.moat.analytics.mobile.tjy.l
{
  int retryCount;
  com.moat.analytics.mobile.tjy.m listener;
  WebView webView;
  private final ScheduledExecutorService executor;
  /**
   * Null until a(WebView, listener) succeeds; the stop methods check for null, so they do nothing
   * before tracking starts.
   */
  private ScheduledFuture injectFuture;
  private ScheduledFuture pollFuture;
  final com.moat.analytics.mobile.tjy.ap config;
  boolean ended;
  boolean hasUrl;
  
  WebViewTracker(com.moat.analytics.mobile.tjy.ap config)
  {
    this.retryCount = 0;
    this.hasUrl = false;
    this.ended = false;
    this.config = config;
    // A single thread runs all three tasks, so their ticks never run at the same time on the
    // executor.
    this.executor = Executors.newScheduledThreadPool(1);
  }
  
  @Override
  public final boolean a(WebView webView, com.moat.analytics.mobile.tjy.m listener)
  {
    this.config.b();
    boolean bool;
    if (!webView.getSettings().getJavaScriptEnabled())
    {
      bool = false;
    }
    else
    {
      this.webView = webView;
      this.listener = listener;
      this.config.b();
      PollRunnable pollRunnable = new PollRunnable(this);
      this.pollFuture = this.executor.scheduleWithFixedDelay(pollRunnable, 0L, 50L, TimeUnit.MILLISECONDS);
      this.config.b();
      InjectionRunnable injectionRunnable = new InjectionRunnable(this);
      // The injection delay is read from config.c() once, here, so later changes to it do not
      // affect this schedule.
      this.injectFuture = this.executor.scheduleWithFixedDelay(injectionRunnable, 0L, this.config.c(), TimeUnit.MILLISECONDS);
      this.executor.schedule(new StopPollingRunnable(this), 10L, TimeUnit.SECONDS);
      bool = true;
    }
    return bool;
  }
  
  @Override
  public final void a()
  {
    if (this.config.a() != TrackingLevel.OFF)
    {
      stopPolling();
      stopInjection();
      this.executor.shutdown();
    }
  }
  
  final void stopPolling()
  {
    if (this.pollFuture != null)
    {
      if (!this.pollFuture.isCancelled()) {
        this.config.b();
      }
      // cancel(true) may interrupt a running tick, but that tick only posts to the main thread, so
      // work already posted still runs.
      this.pollFuture.cancel(true);
    }
  }
  
  final void stopInjection()
  {
    if (this.injectFuture != null)
    {
      if (this.injectFuture.isCancelled()) {
        this.config.b();
      }
      this.injectFuture.cancel(true);
    }
  }
}
