/*
 * Builds a tabbed leaderboard screen with one tab per alliance city resource, titling each tab
 * with the name of the item that resource maps to. onCreateView starts a background database task
 * that fills tabItemNames from every resource row and its item, then inflates the layout and sets
 * up the tab host without waiting for the task. When the task finishes, onPostExecute calls
 * loadTabs, which adds five tabs whose arguments carry a leaderboard id. Tab titles are read from
 * the map, so loadTabs must run only after the map is filled.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.leaderboard.AcLeaderboardContentFragment;
import jp.talveren.rpgplus.data.databaserow.AcResource;
import jp.talveren.rpgplus.data.databaserow.Item;

public class AcResourceLeaderboardFragment extends BaseFragment {

    AcLeaderboardContentFragment.CurrentTabListener tabChangeListener;
    /**
     * Item names of the alliance city resources, keyed by resource id.
     */
    HashMap<Integer, String> tabItemNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dismisses any wait progress dialog still showing before the screen is built.
        WaitProgressDialog.hideDialog();
        // The lookup runs as a database task, and the view below is returned without waiting for
        // it, so tabs appear only once onPostExecute runs.
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected final void doInBackground(DatabaseAdapter db) {
                // A fresh map is built on each onCreateView, replacing any earlier one.
                AcResourceLeaderboardFragment.this.tabItemNames = new HashMap<Integer, String>();
                for(AcResource resource : RPGPlusApplication.getCustomDatabaseTable().getAcResources(db)) {
                    // Each resource row's item_id selects the Item whose mName becomes that
                    // resource's tab title; keys are resource ids, so a repeated id keeps the last
                    // name read.
                    Item item = RPGPlusApplication.getCustomDatabaseTable().getItem(db, resource.item_id);
                    AcResourceLeaderboardFragment.this.tabItemNames.put(resource.id, item.mName);
                }
            }

            @Override
            protected final void onPostExecute() {
                // Tabs are added only after the names are loaded, because addTab reads each title
                // from tabItemNames.
                AcResourceLeaderboardFragment.this.loadTabs();
            }
        }.executeFor(this);

        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass,"ac_leaderboard_resource"), container, false);
        // Prepares the tab host in the inflated view that loadTabs later fills.
        setupTabHost(view);
        return view;
    }

    /**
     * Add tabs to the view.
     */
    public final void loadTabs() {
        // Each tab gets its own Bundle, holding the leaderboard id that
        // ResourceLeaderboardFragment receives as its arguments.
        Bundle resource1Args = new Bundle();
        Bundle resource2Args = new Bundle();
        Bundle resource3Args = new Bundle();
        Bundle resource4Args = new Bundle();
        Bundle resource5Args = new Bundle();

        resource1Args.putSerializable("leaderboard_id", "ac_resource_1_produced");
        resource2Args.putSerializable("leaderboard_id", "ac_resource_2_produced");
        resource3Args.putSerializable("leaderboard_id", "ac_resource_3_produced");
        resource4Args.putSerializable("leaderboard_id", "ac_resource_4_produced");
        resource5Args.putSerializable("leaderboard_id", "ac_resource_5_produced");

        // The first argument is both the tab's position and the resource id used for its title, so
        // the resource with id 3 titles the third tab; all five tabs share the donation_tab icon.
        addTab(1, "ac_leaderboard_tab_resource1", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "donation_tab"), ResourceLeaderboardFragment.class, resource1Args);
        addTab(2, "ac_leaderboard_tab_resource2", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "donation_tab"), ResourceLeaderboardFragment.class, resource2Args);
        addTab(3, "ac_leaderboard_tab_resource3", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "donation_tab"), ResourceLeaderboardFragment.class, resource3Args);
        addTab(4, "ac_leaderboard_tab_resource4", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "donation_tab"), ResourceLeaderboardFragment.class, resource4Args);
        addTab(5, "ac_leaderboard_tab_resource5", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "donation_tab"), ResourceLeaderboardFragment.class, resource5Args);
    }

    /**
     * Convenience method to add a tab.
     */
    private void addTab(int resource_id, String key, int iconResId, Class<? extends Fragment> fragment, Bundle arguments) {
        // A resource id absent from the map yields a null title.
        String title = this.tabItemNames.get(resource_id);

        View tabView = TabViewFactory.createTabView(getActivity(), title, iconResId);
        // Hands the built tab view to BaseFragment's addTab overload.
        addTab(tabView, key, fragment, arguments);
    }
}
