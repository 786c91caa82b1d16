package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorsarix.crimecity.R;

import jp.talveren.uilib.utils.WaitDialogTimer;

/**
 * Dialog that shows a partially progress bar
 */
public class WaitProgressDialog extends StyledDialog {
    private static final String TAG = WaitProgressDialog.class.getSimpleName();
	/**
	 * Holds at most one dialog at a time; showDialog replaces any dialog already showing, and
	 * hideDialog clears the slot after dismissing it.
	 */
	private static volatile WaitProgressDialog instance = null;
	private static WaitDialogTimer timer = null;

	/**
	 * Any timer already set is stopped before it is replaced, so an earlier timer never keeps
	 * running with no way to stop it.
	 */
	public static void setTimer(WaitDialogTimer timerIn) {
		if(timer!=null) timer.stop();
		timer = timerIn;
	}

    /**
     * Show the dialog
     * @param tContext Context of calling Activity.
     */
    public static void showDialog(Context tContext) {
    	if(tContext==null) return;
		// Any dialog already showing is dismissed first, which also stops the timer, before the
		// timer is started again for the new one.
		hideDialog();

		if(timer!=null) timer.start();

    	// Create a new popup
    	instance = new WaitProgressDialog(tContext);

        // Show the new popup
    	instance.show();
    }

    /**
     * Hide/remove the popup.
     * Only removes the popup if one has been created already.
     */
    public static void hideDialog() {
        // Remove the popup, if it exists
        if (instance != null) {
			// The timer is stopped only when a dialog exists, so calling hideDialog with nothing
			// showing leaves a running timer alone.
			if(timer!=null) timer.stop();
            instance.dismiss();
            instance = null;
        }
    }

    /**
     * Construct the popup.
     * @param context Context of calling Activity.
     */
    private WaitProgressDialog(Context context) {
        super(context, R.style.TransparentDialog);

        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.appcompat_progress, null);
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
