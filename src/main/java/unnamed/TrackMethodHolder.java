/*
 * Looks up WebAdTracker's public no-argument track method once, at class load, keeping an empty
 * Maybe if it is absent; a() returns the WebAdTracker class.
 */
package unnamed;

import com.moat.analytics.mobile.tjy.WebAdTracker;

final class TrackMethodHolder
  implements com.moat.analytics.mobile.tjy.bc
{
  private static final Maybe trackMethod;
  
  static
  {
    Maybe localMaybe = Maybe.empty();
    try
    {
      localMaybe = Maybe.of(WebAdTracker.class.getMethod("track"));
    }
    catch (NoSuchMethodException localNoSuchMethodException) {}
    trackMethod = localMaybe;
  }
  
  @Override
  public final Class a()
  {
    return WebAdTracker.class;
  }
}
