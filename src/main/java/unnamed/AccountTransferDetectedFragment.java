/*
 * Lets the user link this device to a detected transfer account. Clicking yes locks the screen
 * with the wait dialog and reads the transfer config at that moment. providerExists then picks one
 * of two link commands. Both commands handle their results the same way: each callback hides the
 * wait dialog. Success opens AccountTransferAddedFragment with restartAfter passed on, and an
 * error shows the message in a yes/no dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.communication.accounttransfer.LinkDeviceToExistingProviderCommand;
import jp.talveren.rpgplus.common.communication.accounttransfer.LinkDeviceToNewProviderCommand;
import jp.talveren.rpgplus.common.model.AccountTransferConfig;
import jp.talveren.rpgplus.data.Player;

/**
 * Dialog that informs user that a transfer account was detected.  It allows the user to link this device to the detected transfer account or cancel.
 */
public final class AccountTransferDetectedFragment extends AccountTransferDialogFragment {

    /**
     * Selects which link command runs: existing provider when true, new provider when false.
     */
    boolean providerExists;
    /**
     * Not used here except to pass it on to the added dialog.
     */
    boolean restartAfter;

    public static AccountTransferDetectedFragment newInstance(final boolean providerExists, final boolean restartAfter) {
        AccountTransferDetectedFragment fragment = new AccountTransferDetectedFragment();

        Bundle args = new Bundle();
        args.putBoolean("providerExists", providerExists);
        args.putBoolean("restartAfter", restartAfter);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read from the arguments set in newInstance; a missing key reads as false.
        this.providerExists = getArguments().getBoolean("providerExists");
        this.restartAfter = getArguments().getBoolean("restartAfter");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_account_detected"), container, false);

        // proceed with account transfer
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // lock the screen
                WaitProgressDialog.showDialog(getActivity());

                // The config is read at click time, so the current app id, provider type and
                // provider id are used.
                final AccountTransferConfig config = RPGPlusApplication.getDataManager().accountTransferConfig;

                // link this device to the existing provider
                if (providerExists) {
                    // The players list passed to onSuccess is not used; success only moves on to
                    // the added dialog.
                    LinkDeviceToExistingProviderCommand.linkDevice(config.getAppId(), config.getProviderType(), config.getProviderId(), new LinkDeviceToExistingProviderCommand.Protocol() {
                        @Override
                        public void onSuccess(final ArrayList<Player> players) {
                            // Each callback path hides the wait dialog, so the screen is unlocked
                            // whether the link succeeds or fails.
                            WaitProgressDialog.hideDialog();

                            // Opens the added dialog, which uses restartAfter to choose between
                            // restarting and closing.
                            AccountTransferDialogFragment.showDialog(getActivity().getSupportFragmentManager(), AccountTransferAddedFragment.newInstance(restartAfter));
                        }

                        @Override
                        public void onError(final String message) {
                            WaitProgressDialog.hideDialog();

                            final YesNoDialogBuilder builder = new YesNoDialogBuilder(getActivity());
                            builder.setMessage(message);
                            builder.showDialog();
                        }
                    });
                    // otherwise link this device to a new provider
                } else {
                    // Same app id, provider type and provider id as the existing-provider path,
                    // but onSuccess here receives no player list.
                    LinkDeviceToNewProviderCommand.linkDevice(config.getAppId(), config.getProviderType(), config.getProviderId(), new LinkDeviceToNewProviderCommand.Protocol() {
                        @Override
                        public void onSuccess() {
                            WaitProgressDialog.hideDialog();

                            AccountTransferDialogFragment.showDialog(getActivity().getSupportFragmentManager(), AccountTransferAddedFragment.newInstance(restartAfter));
                        }

                        @Override
                        public void onError(final String message) {
                            WaitProgressDialog.hideDialog();

                            final YesNoDialogBuilder builder = new YesNoDialogBuilder(getActivity());
                            builder.setMessage(message);
                            builder.showDialog();
                        }
                    });
                    }
            }
        });

        // cancel
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_no")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes the dialog without linking anything.
                AccountTransferDetectedFragment.this.closeDialog();
            }
        });

        return view;
    }
}
