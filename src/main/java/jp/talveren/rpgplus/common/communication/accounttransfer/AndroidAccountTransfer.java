package jp.talveren.rpgplus.common.communication.accounttransfer;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.talveren.rpgplus.common.model.AccountTransferConfig;

import unnamed.AccountTransferDetectedFragment;
import unnamed.AccountTransferNewDeviceFragment;
import unnamed.AccountTransferDialogFragment;
import unnamed.YesNoDialogBuilder;

/**
 * Running the entire account transfer flow
 *
 */
public final class AndroidAccountTransfer {

    /**
     * Called when the link flow is done.
     */
    public interface AccountLinkedCallback {
        /**
         * Callback for when the link flow is done
         */
        public abstract void linked();

    }

    /**
     * Static, so each new LinkCheckProtocol replaces the listener left by an earlier one.
     */
    public static FragmentManager.OnBackStackChangedListener continueLogin;

    /**
     * Protocol for the call to check if the current user is linked to a provider, and if provider is linked
     */
    final static class LinkCheckProtocol extends CheckLinkedToExistingAccountCommand.Protocol {

        private final FragmentActivity activity;
        private final AccountTransferConfig config;
        private final Runnable     onDone;

        final FragmentManager fragmentManager;

        public LinkCheckProtocol(FragmentActivity activity, AccountTransferConfig config, final Runnable onDone) {
            this.activity = activity;
            this.config = config;
            this.onDone = onDone;
            fragmentManager = activity.getSupportFragmentManager();

            // Set listener to run the given task once the account transfer dialogs have been popped
            continueLogin = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    // Run when the stack is emptied, indicating that the dialogs are done
                    if (fragmentManager.getBackStackEntryCount() == 0) {
                        // An empty back stack means every transfer dialog has been dismissed, so
                        // login resumes.
                        onDone.run();
                    }
                }
            };
        }

        @Override
        public void onSuccess(boolean deviceLinked, boolean providerExists, boolean providerLinkedToDevice) {
            // A device with no link shows the new-device dialog when the provider exists, and
            // otherwise the new-provider dialog.
            if (!deviceLinked) {
                // Trigger for the account transfer
                fragmentManager.addOnBackStackChangedListener(continueLogin);

                if (providerExists) {
                    AccountTransferDialogFragment.showFragment(activity.getSupportFragmentManager(),
                            AccountTransferNewDeviceFragment.newInstance(config));
                } else {
                    AccountTransferDialogFragment.showFragment(activity.getSupportFragmentManager(),
                            AccountTransferDetectedFragment.newInstance(false, false));
                }
            }

            else if (!providerLinkedToDevice) {
                // Trigger for the account transfer
                fragmentManager.addOnBackStackChangedListener(continueLogin);

                AccountTransferDialogFragment.showFragment(
                        activity.getSupportFragmentManager(),
                        AccountTransferDetectedFragment.newInstance(providerExists, false));
            } else {
                // Already linked, run provided task
                onDone.run();
            }
        }

        @Override
        public void onError(String message) {
            YesNoDialogBuilder dialog = new YesNoDialogBuilder(activity);
            dialog.setMessage(message);
            dialog.showDialog();

            // After an error, login still goes on: onDone runs right away and the dialog stays
            // open.
            onDone.run();
        }
    }
}
