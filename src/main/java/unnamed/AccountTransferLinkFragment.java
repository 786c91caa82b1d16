/*
 * Dialog fragment offering three account transfer choices, built from an AccountTransferConfig
 * passed in through fragment arguments. newInstance stores the config in the argument bundle, and
 * onCreate reads it back into the config field. The click listeners set in onCreateView read that
 * field when tapped. Two buttons start a sign-in through GooglePlayGamesManager, each with a
 * different listener; the third opens AccountTransferNewDeviceFragment with the same config.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.rpgplus.common.communication.accounttransfer.LinkFlowSignInListener;
import jp.talveren.rpgplus.common.communication.accounttransfer.TransferSignInListener;
import jp.talveren.rpgplus.common.model.AccountTransferConfig;

public final class AccountTransferLinkFragment
extends AccountTransferDialogFragment {
    AccountTransferConfig config;

    /**
     * Keeps the config in the arguments under the key "config" rather than only in a field,
     * because fragment arguments are restored when the system recreates the fragment; onCreate
     * reads that exact key.
     */
    public static AccountTransferLinkFragment newInstance(AccountTransferConfig accountTransferConfig) {
        AccountTransferLinkFragment accountTransferLinkFragment = new AccountTransferLinkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", accountTransferConfig);
        accountTransferLinkFragment.setArguments(bundle);
        return accountTransferLinkFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Assumes the fragment was created by newInstance, since otherwise getArguments() can be
        // null; it must run before any click, because every button below passes this field on.
        this.config = (AccountTransferConfig)this.getArguments().getSerializable("config");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_link_accounts"), viewGroup, false);
        // The listener is handed to connect before login is called. Both sign-in buttons run this
        // same sequence and differ only in the listener class: LinkFlowSignInListener here and
        // TransferSignInListener for the switch button.
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_link_android")).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                GooglePlayGamesManager.connect(AccountTransferLinkFragment.this.getActivity(), new LinkFlowSignInListener(AccountTransferLinkFragment.this.getActivity(), AccountTransferLinkFragment.this.config));
                GooglePlayGamesManager.login(AccountTransferLinkFragment.this.getActivity());
            }
        });
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_link_different")).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // Opens the next step through the shared showFragment helper with the same config,
                // so the new-device screen uses the same app and provider values.
                AccountTransferDialogFragment.showFragment(AccountTransferLinkFragment.this.getActivity().getSupportFragmentManager(), AccountTransferNewDeviceFragment.newInstance(AccountTransferLinkFragment.this.config));
            }
        });
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_switch_accounts")).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                GooglePlayGamesManager.connect(AccountTransferLinkFragment.this.getActivity(), new TransferSignInListener(AccountTransferLinkFragment.this.getActivity(), AccountTransferLinkFragment.this.config));
                GooglePlayGamesManager.login(AccountTransferLinkFragment.this.getActivity());
            }
        });
        return view;
    }

}
