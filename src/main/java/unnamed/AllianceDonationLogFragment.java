/*
 * Shows the guild's donation log as a sortable list. On the first activity creation, a
 * DonationLoadTask walks the guild members in GameState. It turns each member's donationAmount map
 * into a DonationEntry keyed by Item and hands the list to showDonations, which builds the adapter
 * and sets the starting sort. Two static comparators order entries by username or by total donated
 * amount; they are shared by every instance, and so is their inverted flag.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.faction.GuildTournamentSortingFragment;
import jp.talveren.rpgplus.common.sortfilter.InvertableComparator;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.databaserow.Item;

public class AllianceDonationLogFragment extends GuildTournamentSortingFragment<DonationEntry> {

    /**
     * Orders entries by username, ignoring case; it is wired to the level header.
     */
    public static final InvertableComparator<DonationEntry> levelComparator = new InvertableComparator<DonationEntry>() {
        @Override
        public final int invertableCompare(DonationEntry aEntry, DonationEntry bEntry) {
            return CaseInsensitiveComparator.compareIgnoreCase(aEntry.member.mUsername, bEntry.member.mUsername);
        }
    };

    /**
     * Sums every amount in each entry, money included, and compares the totals: {money 100, item
     * 5} = 105 against {money 50} = 50 returns 1, and an empty map totals 0. Comparing rather than
     * subtracting keeps large totals from overflowing the int result.
     */
    public static final InvertableComparator<DonationEntry> itemComparator = new InvertableComparator<DonationEntry>() {
        @Override
        public final int invertableCompare(DonationEntry aEntry, DonationEntry bEntry) {
            long aTotal = 0;
            long bTotal = 0;

            for (Map.Entry<Item, Long> entry : aEntry.donations.entrySet()) {
                aTotal += entry.getValue();
            }

            for (Map.Entry<Item, Long> entry : bEntry.donations.entrySet()) {
                bTotal += entry.getValue();
            }

            return (aTotal > bTotal) ? 1 : ((aTotal == bTotal) ? 0 : -1);
        }
    };

    /**
     * While true, onActivityCreated starts a load and then sets it false; once false, a new view
     * only gets the existing adapter back.
     */
    protected boolean loaded;
    private TextView levelView;
    private TextView resourcesView;
    private ListView listView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        items = new ArrayList<DonationEntry>();
        loaded = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "alliance_city_donation_log"), container, false);
        levelView = (TextView) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_log_level"));
        resourcesView = (TextView) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_log_resources"));
        listView = (ListView) v.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_log_listview"));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first pass starts the load and clears the flag; later passes reattach the kept
        // adapter to the newly inflated ListView, which would otherwise stay empty.
        if (loaded) {
            new DonationLoadTask(this).execute();
            loaded = false;
        } else if (adapter != null) {
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearArrows() {
        // Clears the drawables on both header views, removing any sort arrow.
        levelView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        resourcesView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    protected final void showDonations(List<DonationEntry> donations) {
        // Called by the load task when it finishes; each call replaces both items and the adapter.
        items = donations;
        adapter = new AllianceDonationLogAdapter(items, getActivity());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Sets the shared static comparator inverted before making it current, so the first sort
        // is by total resources, reversed, on every show.
        itemComparator.inverted = true;
        comparator = itemComparator;
        updateSortArrow(resourcesView);

        // Ties each header to its comparator: levelView to levelComparator and resourcesView to
        // itemComparator.
        setupSortListener(levelView, levelComparator);
        setupSortListener(resourcesView, itemComparator);
    }

    public final static class DonationLoadTask extends DatabaseAgent.DatabaseTask {

        private final List<DonationEntry> donations = new ArrayList<DonationEntry>();
        private final AllianceDonationLogFragment fragment;

        public DonationLoadTask(AllianceDonationLogFragment fragment) {
            // DatabaseTask is an inner class of DatabaseAgent, so this qualified super call
            // supplies the application's agent as its enclosing instance.
            RPGPlusApplication.getDatabaseAgent().super();
            this.fragment = fragment;
        }

        @Override
        protected final void doInBackground(DatabaseAdapter databaseAdapter) {
            // Members with no donationAmount map get no entry, so the result can be shorter than
            // the member list.
            for (GuildMember member : GameState.getInstance().guildDetailsHolder.details.mGuildMembers) {
                if (member.donationAmount == null) {
                    continue;
                }

                DonationEntry donation = new DonationEntry();
                donation.donations = new HashMap<Item, Long>();
                donation.member = member;

                for (Map.Entry entry : member.donationAmount.entrySet()) {
                    String key = (String) entry.getKey();
                    Item item;
                    // Keys are "item<id>" for items; any other key counts as money
                    if (key.startsWith("item")) {
                        // A key such as "item42" gives id 42 through substring(4), and that row is
                        // loaded; a non-numeric suffix makes parseInt throw.
                        int id = Integer.parseInt(key.substring(4));
                        item = RPGPlusApplication.getCustomDatabaseTable().getItem(databaseAdapter, id);
                    } else {
                        item = GuildResourceManager.MONEY_ITEM;
                    }

                    // Keys that resolve to the same Item are summed: two non-item keys holding 100
                    // and 20 both land on MONEY_ITEM as 120. Values are cast to Long, so the
                    // source map must hold Long amounts.
                    if (donation.donations.containsKey(item)) {
                        donation.donations.put(item, (Long) entry.getValue() + donation.donations.get(item));
                    } else {
                        ((HashMap) donation.donations).put(item, entry.getValue());
                    }
                }

                donations.add(donation);
            }
        }

        @Override
        protected final void onPostExecute() {
            // Hands the finished list to the fragment, which builds the adapter and applies the
            // first sort.
            fragment.showDonations(donations);
        }
    }
}
