/*
 * Builds the bonus table for a profile screen. doInBackground copies one bonus map out of the
 * given PlayerStats: the clan bonuses when temp is true and the hero bonuses otherwise. It then
 * sorts the map's keys by display name. onPostExecute walks those sorted keys and adds up to two
 * rows per bonus, so it depends on doInBackground having filled bonusesByKey and sortedKeys first.
 * It also shows or hides the button that opens BonusTabActivity, and adds one placeholder row when
 * no rows were added.
 */
package jp.talveren.rpgplus.game.activities.profile;

import static unnamed.ResourceLookup.idClass;
import static unnamed.ResourceLookup.layoutClass;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.data.PlayerBonus;
import jp.talveren.uilib.button.ThrottleOnClickListener;

import unnamed.NullKeyMap;
import unnamed.PlayerBonusEntry;
import unnamed.PlayerStats;
import unnamed.ResourceLookup;

/**
 * Copies the player's bonuses and fills the bonus table with them.
 */
class AsyncBonusEntryLoader extends DatabaseAgent.DatabaseTask {

    /**
     * Copy of the selected bonus map, keyed as in the source; filled in doInBackground and read
     * both by the sort comparator and by onPostExecute.
     */
    private Map<String, PlayerBonusEntry> bonusesByKey = new NullKeyMap<String, PlayerBonusEntry>();
    private List<String> sortedKeys = new ArrayList<String>();
    final ProfileStatsActivity activity;
    /**
     * True selects the clan bonuses and the temporary table, and it also keeps the view button
     * hidden.
     */
    final boolean temp;
    final PlayerStats stats;
    final TableLayout table;
    final View button;

    AsyncBonusEntryLoader(ProfileStatsActivity activity, DatabaseAgent database, boolean temp,
                          PlayerStats stats, TableLayout table, View button) {
        // DatabaseTask is an inner class of DatabaseAgent, so the enclosing agent instance is
        // passed through this qualified super call.
        database.super();
        this.activity = activity;
        this.temp = temp;
        this.stats = stats;
        this.table = table;
        this.button = button;
    }

    @Override
    protected void doInBackground(DatabaseAdapter db) {
        if (temp) {
            for (String key : stats.clanBonuses.bonuses.keySet()) {
                bonusesByKey.put(key, stats.clanBonuses.bonuses.get(key));
            }
        } else {
            for (String key : stats.heroBonuses.bonuses.keySet()) {
                bonusesByKey.put(key, stats.heroBonuses.bonuses.get(key));
            }
        }

        // sortedKeys holds the map's keys and is sorted here by display name.
        sortedKeys.addAll(bonusesByKey.keySet());
        Collections.sort(sortedKeys, new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                PlayerBonusEntry e1 = bonusesByKey.get(key1);
                PlayerBonusEntry e2 = bonusesByKey.get(key2);
                if (e1 != null && e2 != null)
                    return e1.bonusType.mDisplayName.compareTo(e2.bonusType.mDisplayName);

                // An entry missing on either side compares equal to anything, so it has no defined
                // place in the display-name order.
                return 0;
            }
        });
    }

    @Override
    protected void onPostExecute() {
        int bonuses = 0;
        // Row order follows the display-name sort from doInBackground.
        for (String key : sortedKeys) {
            PlayerBonusEntry entry = bonusesByKey.get(key);
            PlayerBonus playerBonus = entry.playerBonus;
            // A bonus with no PlayerBonus adds no row and does not count toward the total.
            if (playerBonus == null) continue;

            // The multiplier is compared as a rounded percentage, so 1.004 gives 100 and adds no
            // row while 1.25 gives 125 and adds one; a bonus with both a changed multiplier and a
            // nonzero amount yields two rows.
            if (Math.round(playerBonus.mMultiplier * 100f) != 100) {
                TableRow row = buildBonusRow(entry, false);
                table.addView(row);
                bonuses++;
            }
            if (playerBonus.mAmount != 0) {
                TableRow row = buildBonusRow(entry, true);
                table.addView(row);
                bonuses++;
            }
        }

        // The button to the full bonus tab appears only for the non-temp table, and only when at
        // least one row was added.
        boolean areBonusesOnTab = bonuses > 0 && !temp;

        if (areBonusesOnTab == true) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new ThrottleOnClickListener() {
                @Override
                protected void doOnClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, BonusTabActivity.class);
                    intent.putExtra("jp.talveren.rpgplus.extras.playerIdKey", stats.player.mPlayerID);
                    activity.startActivity(intent);
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }

        boolean hasNoBonuses = bonuses == 0;

        // With zero rows the table gets one row from the same layout, with its name and number
        // hidden and the no-bonuses text shown.
        if (hasNoBonuses == true) {
            TableRow row = (TableRow) activity.getLayoutInflater().inflate(
                    ResourceLookup.getResourceId(layoutClass, "profile_stats_bonus_layout"), null);
            row.findViewById(ResourceLookup.getResourceId(idClass, "bonus_name_textview")).setVisibility(View.GONE);
            row.findViewById(ResourceLookup.getResourceId(idClass, "bonus_num_textview")).setVisibility(View.GONE);
            row.findViewById(ResourceLookup.getResourceId(idClass, "no_bonuses_text")).setVisibility(View.VISIBLE);
            table.addView(row);
        }
    }

    /**
     * The amount row shows the amount; the multiplier row shows the percent.
     */
    private TableRow buildBonusRow(PlayerBonusEntry entry, boolean amountRow) {
        // Create the layout
        TableRow row = (TableRow) activity.getLayoutInflater().inflate(
                ResourceLookup.getResourceId(layoutClass, "profile_stats_bonus_layout"), null);

        // Set the view name
        ((TextView) row.findViewById(ResourceLookup.getResourceId(idClass, "bonus_name_textview")))
                .setText(entry.bonusType.mDisplayName);

        TextView amount = (TextView) row.findViewById(ResourceLookup.getResourceId(idClass, "bonus_num_textview"));

        String text = "";
        // Multiplier text: a decrease prints the signed rounded percentage, e.g. 0.8 gives -20%;
        // an increase adds a plus sign, e.g. 1.25 gives +25%; an increase with a multiplier of
        // exactly 1.0 leaves the text empty.
        if (!entry.playerBonus.mIsIncrease) {
            text = Math.round((entry.playerBonus.mMultiplier - 1.0f) * 100.0f) + "%";
        } else {
            if (entry.playerBonus.mMultiplier != 1.0f) {
                text = "+" + Math.round((entry.playerBonus.mMultiplier - 1.0f) * 100.0f) + "%";
            }
        }

        if (amountRow) {
            // The amount row shows only the amount, e.g. "+5" or "-3".
            text = (entry.playerBonus.mAmount > 0 ? "+" : "") + entry.playerBonus.mAmount;
        }

        amount.setText(text);

        return row;
    }

}
