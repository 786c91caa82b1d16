/*
 * Fragment with a single confirmation button on the switch-to-new-device layout. It takes no
 * arguments, so newInstance just constructs it. Tapping yes closes the fragment, and nothing else
 * happens here.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class AccountTransferSwitchFragment
extends AccountTransferDialogFragment {
    public static AccountTransferSwitchFragment newInstance() {
        return new AccountTransferSwitchFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_switch_to_new_device"), viewGroup, false);
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_yes")).setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                AccountTransferSwitchFragment.this.dismissFragment();
            }
        });
        return view;
    }

}
