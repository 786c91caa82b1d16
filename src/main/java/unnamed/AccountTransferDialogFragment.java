package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Base of the account transfer dialogs: shows one dialog fragment at a time under its class name
 * and lets the dialog close itself.
 */
public class AccountTransferDialogFragment extends BaseDialogFragment {

    /**
     * Shows the fragment, tagged with its class name.
     */
    public static void showFragment(FragmentManager fragmentManager, DialogFragment fragment) {
        fragment.show(fragmentManager, fragment.getClass().getSimpleName());
    }

    public static void showDialog(FragmentManager fragmentManager, DialogFragment fragment) {
        showFragment(fragmentManager, fragment);
    }

    /**
     * Closes this dialog, also when the activity has already saved its state.
     */
    public void closeDialog() {
        dismissAllowingStateLoss();
    }

    public void dismissFragment() {
        closeDialog();
    }
}
