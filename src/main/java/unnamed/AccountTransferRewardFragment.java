/*
 * Fragment that shows a reward card after an account transfer, with one button whose action
 * depends on a cancelable flag. newInstance puts the flag and the DisplayItem into the argument
 * bundle, and onCreate copies both into fields. onCreateView then wires the button and fills the
 * card from the reward field. In the non-cancelable case the button ends the hosting activity with
 * a result instead of just closing the fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AccountTransferRewardFragment
extends AccountTransferDialogFragment {
    boolean cancelable;
    DisplayItem reward;

    public static AccountTransferRewardFragment newInstance(boolean isCancelable, DisplayItem displayItem) {
        AccountTransferRewardFragment accountTransferRewardFragment = new AccountTransferRewardFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", isCancelable);
        bundle.putSerializable("reward", displayItem);
        accountTransferRewardFragment.setArguments(bundle);
        return accountTransferRewardFragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.cancelable = this.getArguments().getBoolean("isCancelable");
        this.reward = (DisplayItem)this.getArguments().getSerializable("reward");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "account_transfer_reward"), viewGroup, false);
        TextView textView = (TextView)view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_button_yes"));
        // Not cancelable: back presses and outside taps cannot dismiss the fragment, the button
        // gets the quit_text label, and tapping it finishes the activity.
        if (!this.cancelable) {
            this.setCancelable(false);
            textView.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "quit_text"));
            textView.setOnClickListener(new View.OnClickListener(){

                @Override
                public final void onClick(View view) {
                    Activity activity = AccountTransferRewardFragment.this.getActivity();
                    // Reuses the activity's own intent, adds the type extra with value 25 and
                    // returns it with result code 1005 before finish, so the receiver of the
                    // result sees both values.
                    Intent intent = activity.getIntent();
                    intent.putExtra("jp.talveren.rpgplus.extras.type", 25);
                    activity.setResult(1005, intent);
                    activity.finish();
                }
            });
        } else {
            // Cancelable: the layout's button label is kept and a tap only closes this fragment.
            this.setCancelable(true);
            textView.setOnClickListener(new View.OnClickListener(){

                @Override
                public final void onClick(View view) {
                    AccountTransferRewardFragment.this.dismissFragment();
                }
            });
        }
        // Runs in both branches; the populator from the shared factory fills the reward cell from
        // the DisplayItem read in onCreate.
        BuildingCardPopulatorFactory.getInstance().createCardPopulator(view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "account_transfer_reward_cell"))).populate(this.reward);
        return view;
    }

}
