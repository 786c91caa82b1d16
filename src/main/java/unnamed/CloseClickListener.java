package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Finishes an activity or dismisses a dialog when clicked. Only one target is ever set, and the
 * activity takes precedence.
 */
public final class CloseClickListener implements View.OnClickListener {

	private WeakReference<Activity> activityRef;
	private WeakReference<Dialog> dialogRef;
	
	// Use for when we want to close our activity when a user hits a button
	@Deprecated
	public CloseClickListener(Activity activity) {
		activityRef = new WeakReference<>(activity);
	}

    public CloseClickListener(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }
	
	// Use for when we want to dismiss a dialog when a user hits a button
	public CloseClickListener(Dialog parentActivity) {
		dialogRef  = new WeakReference<>(parentActivity);
	}

	// Closes our activity or dismisses our dialog when a button is pressed
	@Override
	public void onClick(View view) {
		// If we're given an activity to close
		if (activityRef != null) {
			// Close the activity if it hasn't been
			final Activity activity = activityRef.get();
			// Skips activities that are already finishing or have been collected.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		} else if (dialogRef != null){
			// If we have a dialog we want to dismiss, do that
			Dialog parentDialog = dialogRef.get();
			if (parentDialog != null) {
				parentDialog.dismiss();
			}
		}
	}
}
