/*
 * Fragment that asks whether to link this device to an existing provider account, and runs that
 * request when the user agrees. The config comes from the argument bundle, as in the link screen.
 * On yes, LinkDeviceToExistingProviderCommand.linkDevice gets the app id, provider type and
 * provider id from the config and reports back through a Protocol callback. A wait dialog covers
 * the request and is hidden in both callback branches before the next screen or the error message
 * appears.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.communication.accounttransfer.LinkDeviceToExistingProviderCommand;
import jp.talveren.rpgplus.common.model.AccountTransferConfig;
import jp.talveren.rpgplus.data.Player;

public final class AccountTransferNewDeviceFragment
extends AccountTransferDialogFragment {
    AccountTransferConfig config;

    public static AccountTransferNewDeviceFragment newInstance(AccountTransferConfig accountTransferConfig) {
        AccountTransferNewDeviceFragment accountTransferNewDeviceFragment = new AccountTransferNewDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", accountTransferConfig);
        accountTransferNewDeviceFragment.setArguments(bundle);
        return accountTransferNewDeviceFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reads the config saved by newInstance; a fragment created any other way has no arguments
        // to read.
        this.config = (AccountTransferConfig)this.getArguments().getSerializable("config");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_new_device"), viewGroup, false);
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_yes")).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // Shown before the request starts so it covers the wait; both callback branches
                // below call hideDialog first.
                WaitProgressDialog.showDialog(AccountTransferNewDeviceFragment.this.getActivity());
                LinkDeviceToExistingProviderCommand.linkDevice(AccountTransferNewDeviceFragment.this.config.getAppId(), AccountTransferNewDeviceFragment.this.config.getProviderType(), AccountTransferNewDeviceFragment.this.config.getProviderId(), new LinkDeviceToExistingProviderCommand.Protocol(){

                    @Override
                    public final void onError(String string) {
                        // The error text from the command is shown unchanged in a
                        // YesNoDialogBuilder dialog, and the user stays on this screen.
                        WaitProgressDialog.hideDialog();
                        YesNoDialogBuilder yesNoDialogBuilder = new YesNoDialogBuilder(AccountTransferNewDeviceFragment.this.getActivity());
                        yesNoDialogBuilder.setMessage(string);
                        yesNoDialogBuilder.showDialog();
                    }

                    @Override
                    public final void onSuccess(ArrayList<Player> playerList) {
                        WaitProgressDialog.hideDialog();
                        // More than one returned player opens a selection screen with the full
                        // list; one or zero opens the added screen. For example, 2 players go to
                        // AccountTransferSelectionFragment, while 1 goes straight to
                        // AccountTransferAddedFragment. Both receive false as their boolean
                        // argument.
                        AccountTransferDialogFragment dialogFragment = playerList.size() > 1 ? AccountTransferSelectionFragment.newInstance(AccountTransferNewDeviceFragment.this.config, playerList, false) : AccountTransferAddedFragment.newInstance(false);
                        AccountTransferDialogFragment.showFragment(AccountTransferNewDeviceFragment.this.getActivity().getSupportFragmentManager(), dialogFragment);
                    }
                });
            }

        });
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_no")).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // Declining only closes this fragment; no request is sent.
                AccountTransferNewDeviceFragment.this.dismissFragment();
            }
        });
        return view;
    }

}
