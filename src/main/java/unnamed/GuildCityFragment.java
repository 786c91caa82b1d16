package unnamed;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.GuildBankDialog;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Alliance city tab of the guild: the city's phase with the bonus of that phase, what the city's
 * vault holds, and the donation dialog that fills the vault.
 */
public class GuildCityFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled by GuildCityLoadTask off the main thread: the donatable items by id and each city
     * phase's bonus text.
     */
    final SparseArray<Item> itemsById = new SparseArray<Item>();
    final SparseArray<String> bonusTextByPhase = new SparseArray<String>();

    private GuildVaultAdapter vaultAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.guild_city_tab, container, false);
        vaultAdapter = new GuildVaultAdapter(getActivity());
        ((ListView) view.findViewById(R.id.vault_listview)).setAdapter(vaultAdapter);
        view.findViewById(R.id.donate_button).setOnClickListener(this);
        new GuildCityLoadTask(this, RPGPlusApplication.getDatabaseAgent()).executeFor(getActivity());
        return view;
    }

    /**
     * Called by the load task once the items are loaded: the vault shows them.
     */
    static void showLoadedItems(GuildCityFragment fragment, View root) {
        fragment.vaultAdapter.items = fragment.itemsById;
        fragment.vaultAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the guild city's phase and the bonus of that phase.
     */
    final void bindViews(View root) {
        final GuildDetails details = GameState.getInstance().getGuildDetails();
        final int phase = details == null || details.mSummary == null ? 0 : details.mSummary.city_phase_v05;
        ((TextView) root.findViewById(R.id.city_phase_textview)).setText(String.valueOf(phase));
        ((TextView) root.findViewById(R.id.city_bonus_textview))
                .setText(getString(R.string.alliance_city_bonus_name, bonusTextByPhase.get(phase, "")));
    }

    /**
     * The donate button; it waits until the donatable items are loaded.
     */
    @Override
    public void onClick(View v) {
        if (vaultAdapter.items == null) {
            return;
        }
        final GuildBankDialog dialog = new GuildBankDialog(getActivity(), itemsById);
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
