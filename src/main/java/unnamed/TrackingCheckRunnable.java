/*
 * Reposts itself on the tracker's handler d while tracker.f.get() is non-null, e() is false and
 * i() is true; in every other case, including any exception, it calls c().
 */
package unnamed;

public final class TrackingCheckRunnable
  implements Runnable
{
  final com.moat.analytics.mobile.tjy.i tracker;
  
  public TrackingCheckRunnable(com.moat.analytics.mobile.tjy.i tracker)
  {
    this.tracker = tracker;
  }
  
  @Override
  public final void run()
  {
    try
    {
      if (this.tracker.f.get() != null && !this.tracker.e())
      {
        // re-check every 200 ms while the tracked view is still active
        if (Boolean.valueOf(this.tracker.i())) {
          this.tracker.d.postDelayed(this, 200L);
        } else {
          this.tracker.c();
        }
      }
      else
      {
        this.tracker.c();
      }
    }
    catch (Exception localException)
    {
      this.tracker.c();
    }
  }
}
