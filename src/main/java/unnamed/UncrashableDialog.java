/*
 * Dialog base that catches exceptions from show and dismiss, and records each dialog it has shown
 * successfully in a static map so that dismissAll can close them together.
 */
package unnamed;

import android.content.Context;

import java.util.Iterator;
import java.util.Map;

public class UncrashableDialog
extends ImmersiveDialog {
    private static final String TAG;
    // Dialogs currently shown, keyed by hash code, so they can all be dismissed at once
    private static final Map<Integer, UncrashableDialog> activeDialogs;

    static {
        TAG = UncrashableDialog.class.getSimpleName();
        activeDialogs = new NullKeyMap<Integer, UncrashableDialog>();
    }

    public UncrashableDialog(Context context) {
        super(context);
    }

    public UncrashableDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void dismissAll() {
        Iterator<UncrashableDialog> iterator = activeDialogs.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().dismiss();
        }
        // Each dismiss above already removes its own entry; clearing afterwards leaves the map
        // empty either way.
        activeDialogs.clear();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            return;
        }
        catch (Exception exception) {
            new StringBuilder("UncrashableDialog show() failed.").append(exception.getMessage());
            return;
        }
        finally {
        	// Runs whether or not super.dismiss() threw, so a dialog that fails to close is still
        	// removed from the map.
        	activeDialogs.remove(hashCode());
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // Registered only after super.show() returns, so a dialog whose show threw is never
            // put in the map.
            activeDialogs.put(this.hashCode(), this);
            return;
        }
        catch (Exception exception) {
            new StringBuilder("UncrashableDialog show() failed.").append(exception.getMessage());
            return;
        }
    }
}
