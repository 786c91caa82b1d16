package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.GuildBankDialog;

/**
 * Donate tab of the guild: lists what the guild vault holds and opens the donation dialog for the
 * donatable items; the vault list is redrawn once a donation went through.
 */
public final class DonateTab extends Fragment implements View.OnClickListener {

    GuildVaultAdapter vaultAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.guild_donate_tab, container, false);

        vaultAdapter = new GuildVaultAdapter(getActivity());
        ((ListView) view.findViewById(R.id.vault_listview)).setAdapter(vaultAdapter);
        view.findViewById(R.id.donate_button).setOnClickListener(this);

        // Loads the Item rows of the donatable items, then shows them in the vault list.
        new DonatableItemsLoadTask(this, RPGPlusApplication.getDatabaseAgent()).executeFor(getActivity());
        return view;
    }

    /**
     * The donate button; it does nothing until the donatable items are loaded.
     */
    @Override
    public void onClick(View v) {
        if (vaultAdapter.items == null) {
            return;
        }
        final GuildBankDialog dialog = new GuildBankDialog(getActivity(), vaultAdapter.items);
        dialog.listener = new GuildBankDialog.DialogCompleteListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess() {
                vaultAdapter.notifyDataSetChanged();
            }
        };
        dialog.show();
    }
}
