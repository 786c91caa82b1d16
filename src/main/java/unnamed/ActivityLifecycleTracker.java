/*
 * Holds weak references to an Activity and its Application and, on request, registers one set of
 * activity lifecycle callbacks with that Application, giving them this tracker as owner. The
 * started flag is package-visible and is not assigned in this class; a() only reports it, and c()
 * hands back the Activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

final class ActivityLifecycleTracker
  implements com.moat.analytics.mobile.tjy.a
{
  boolean started;
  final WeakReference applicationRef;
  final WeakReference activityRef;
  final com.moat.analytics.mobile.tjy.ap config;
  private boolean registered;
  
  ActivityLifecycleTracker(Activity activity, com.moat.analytics.mobile.tjy.ap config)
  {
    if (config.b()) {
      new StringBuilder("Listening to Activity: ")
        .append(activity != null ? String.valueOf(activity.getClass()) + "@" + activity.hashCode() : "null");
    }
    // Weak references let the Activity and Application be collected while this tracker lives;
    // activity must be non-null here, because getApplication is called on it.
    this.applicationRef = new WeakReference<>(activity.getApplication());
    this.activityRef = new WeakReference<>(activity);
    this.config = config;
    this.registered = false;
  }
  
  @Override
  public final boolean a()
  {
    return this.started;
  }
  
  @Override
  public final void b()
  {
    // The registered flag is set after the first registration, so later calls register nothing
    // more.
    if (!this.registered)
    {
      ActivityCallbacks callbacks = new ActivityCallbacks(this, (byte)0);
      ((Application)this.applicationRef.get()).registerActivityLifecycleCallbacks(callbacks);
      this.registered = true;
    }
  }
  
  @Override
  public final Activity c()
  {
    // Returns null once the Activity has been garbage-collected.
    return (Activity)this.activityRef.get();
  }
}
