/*
 * Shows the dialog confirming that this device was added to a transfer account. The restart flag
 * travels through the fragment arguments: newInstance stores it and onCreate reads it back before
 * onCreateView uses it. When the flag is set, the dialog cannot be cancelled and its yes button
 * restarts the map activity. Otherwise the dialog can be cancelled and the button just closes it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class AccountTransferAddedFragment extends AccountTransferDialogFragment {

    /**
     * Copied from the arguments in onCreate; Bundle.getBoolean returns false when the key is
     * absent.
     */
    boolean restartAfter;

    public static AccountTransferAddedFragment newInstance(final boolean restartAfter) {
        AccountTransferAddedFragment fragment = new AccountTransferAddedFragment();

        Bundle args = new Bundle();
        // Kept in the arguments because the framework restores them when it recreates the
        // fragment, so onCreate can read the flag back.
        args.putBoolean("restartAfter", restartAfter);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the fragment having been built through newInstance, which sets the arguments.
        this.restartAfter = getArguments().getBoolean("restartAfter");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_account_added"), container, false);

        // confirm button
        TextView textButtonYes = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_yes"));
        if (this.restartAfter) {
            // don't cancel when the user is trying to restart.
            this.setCancelable(false);

            textButtonYes.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "restart"));

            textButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing MapViewActivity to the top and
                    // finishes the activities above it, and the RESTART extra marks the launch as
                    // a restart.
                    Intent restartIntent = new Intent(getActivity().getApplicationContext(), MapViewActivity.class);
                    restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    restartIntent.putExtra("RESTART", true);
                    startActivity(restartIntent);

                    // The dialog is closed only after the restart intent has been sent.
                    AccountTransferAddedFragment.this.closeDialog();
                }
            });

        } else {
            this.setCancelable(true);

            textButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountTransferAddedFragment.this.closeDialog();
                }
            });
        }

        return view;
    }
}
