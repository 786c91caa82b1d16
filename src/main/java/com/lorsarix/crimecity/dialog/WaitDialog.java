package com.lorsarix.crimecity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lorsarix.crimecity.R;

/**
 * A Generic "Server Wait" Dialog
 */
public class WaitDialog extends Dialog {

    private static final String LOG_TAG = WaitDialog.class.getSimpleName();

    /** volatile ensures order of executing operations between mutliple threads */
    private volatile static WaitDialog mActiveInstance = null;

    /**
     * Returns false for a null context or when creating or showing the dialog throws, so callers
     * can tell no spinner is up.
     */
    public static boolean show(Context ctxt) {
        boolean success = false;

        if (ctxt != null) {
            // close existing dialog, likely to never occur, but be safe...
            close();

            try {
                mActiveInstance = new WaitDialog(ctxt);
                mActiveInstance.show();

                success = true;
            } catch (Throwable t) {
                // ignore fail on creation
            }
        }

        return success;
    }

    /**
     * Safe to call with nothing open; a failed dismiss leaves the reference set, so a later close
     * retries it.
     */
    public static void close() {
        // clear any old instances...
        if (mActiveInstance != null) {
            try {
                mActiveInstance.dismiss();
                mActiveInstance = null;

            } catch (Throwable t) {
                // ignore fail on dismiss
            }
        }
    }

    private WaitDialog(Context ctxt) {
        // The only content is a wrap-sized progress bar, so this dialog has no buttons and cannot
        // be closed by tapping anything.
        super(ctxt, R.style.TransparentDialog);
        setContentView(new ProgressBar(ctxt), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
