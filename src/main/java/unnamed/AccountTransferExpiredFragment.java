/*
 * Shows a dialog telling the user that the transfer code has expired; its one button closes it.
 * The dialog carries no state, so newInstance takes no arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog that informs the user that the transfer code they entered is expired.
 */
public final class AccountTransferExpiredFragment extends AccountTransferDialogFragment {

    /**
     * No arguments bundle is set, because nothing needs to survive recreation.
     */
    public static AccountTransferExpiredFragment newInstance() {
        return new AccountTransferExpiredFragment();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_code_expired"), container, false);

        // close
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_yes")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountTransferExpiredFragment.this.closeDialog();
            }
        });

        return view;
    }

}
