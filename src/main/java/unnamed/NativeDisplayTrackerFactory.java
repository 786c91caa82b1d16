/*
 * Creates a NativeDisplayTracker on demand for a weakly held view, passing the placement id, the
 * owning factory's activity tracker and the config. a() returns an empty Maybe if the view has
 * already been collected, so callers must handle absence.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;

final class NativeDisplayTrackerFactory
  implements com.moat.analytics.mobile.tjy.ba
{
  final TrackerFactory factory;
  final WeakReference viewRef;
  final com.moat.analytics.mobile.tjy.ap config;
  
  NativeDisplayTrackerFactory(TrackerFactory factory, WeakReference viewRef, com.moat.analytics.mobile.tjy.ap config, String placementId)
  {
    this.factory = factory;
    this.viewRef = viewRef;
    this.config = config;
    this.placementId = placementId;
  }
  
  final String placementId;
  
  @Override
  public final Maybe a()
  {
    View view = (View)this.viewRef.get();
    Maybe result;
    // The view can be collected between construction and any call, so the reference is checked on
    // every call.
    if (view == null)
    {
      this.config.b();
      result = Maybe.empty();
    }
    else
    {
      if (this.config.b()) {
        new StringBuilder("Creating NativeDisplayTracker for ").append(view.getClass().getSimpleName())
          .append("@").append(view.hashCode());
      }
      result = Maybe.of(new NativeDisplayTracker(view, this.placementId, this.factory.activityTracker, this.config));
    }
    return result;
  }
}
