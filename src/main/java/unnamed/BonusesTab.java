package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.databaserow.GuildBonusTree;
import jp.talveren.rpgplus.data.databaserow.Item;

/**
 * Bonuses tab of the guild donations: the guild bonus tree, one row per depth. Tapping a bonus
 * opens its dialog; the tree is redrawn when the dialog closes.
 */
public final class BonusesTab extends Fragment implements View.OnClickListener {

    private BonusTreeAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.guild_bonuses_tab, container, false);
        adapter = new BonusTreeAdapter(getActivity(), this);
        ((ListView) view.findViewById(R.id.bonus_listview)).setAdapter(adapter);

        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            final List<List<GuildBonusTree>> bonusLevels = new ArrayList<List<GuildBonusTree>>();

            @Override
            protected void doInBackground(DatabaseAdapter db) {
                final List<GuildBonusTree> bonuses = RPGPlusApplication.getCustomDatabaseTable().getGuildBonusTrees(db);
                // By depth, then by breadth within a depth.
                Collections.sort(bonuses, new Comparator<GuildBonusTree>() {
                    @Override
                    public int compare(GuildBonusTree lhs, GuildBonusTree rhs) {
                        if (lhs.mDepth != rhs.mDepth) {
                            return lhs.mDepth < rhs.mDepth ? -1 : 1;
                        }
                        return Integer.valueOf(lhs.mBreadth).compareTo(rhs.mBreadth);
                    }
                });
                // One row per depth; depth 1 is the first row.
                for (GuildBonusTree bonus : bonuses) {
                    while (bonusLevels.size() < bonus.mDepth) {
                        bonusLevels.add(new ArrayList<GuildBonusTree>());
                    }
                    bonusLevels.get(bonus.mDepth - 1).add(bonus);
                }
            }

            @Override
            protected void onPostExecute() {
                adapter.bonusTrees = bonusLevels;
                adapter.notifyDataSetChanged();
                // Loads each bonus's item for its icon, then redraws.
                new BonusTreeItemsLoadTask(adapter, RPGPlusApplication.getDatabaseAgent()).executeFor(getActivity());
            }
        }.executeFor(getActivity());
        return view;
    }

    /**
     * A bonus toggle carries its Item in the view tag once the items are loaded.
     */
    @Override
    public void onClick(View v) {
        final Item item = (Item) v.getTag();
        if (item == null) {
            return;
        }
        final GuildBonusDialog dialog = new GuildBonusDialog(getActivity(), item);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }
}
