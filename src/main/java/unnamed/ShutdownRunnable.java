/*
 * Passes a shutdown message to the tracker's a(), calls a() on the result of f.a(tracker), then
 * calls f.a(tracker, null); any exception is swallowed.
 */
package unnamed;

public final class ShutdownRunnable
  implements Runnable
{
  final com.moat.analytics.mobile.tjy.f tracker;
  
  public ShutdownRunnable(com.moat.analytics.mobile.tjy.f tracker)
  {
    this.tracker = tracker;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.tracker.a("Shutting down.");
      com.moat.analytics.mobile.tjy.f.a(this.tracker).a();
      com.moat.analytics.mobile.tjy.f.a(this.tracker, null);
    }
    catch (Exception localException) {}
  }
}
