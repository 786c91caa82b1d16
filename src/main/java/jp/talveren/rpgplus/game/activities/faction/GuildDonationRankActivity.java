/*
 * Lists guild members ranked by donation, using the shared member list from GameContext. It opens
 * sorted by cash donation, largest first, with the arrow on the money header. Each of the three
 * headers is bound through the base class to its own comparator. clearArrows blanks the drawables
 * on all three headers.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Collections;

import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.game.activities.guildtournament.GuildTournamentSortingActivity;
import jp.talveren.rpgplus.game.activities.guildtournament.InvertableComparator;

import unnamed.GameContext;
import unnamed.GuildMemberAdapter;
import unnamed.ValueComparator;

public class GuildDonationRankActivity extends GuildTournamentSortingActivity<GuildMember> {

    private TextView nameView;
    private TextView moneyView;
    private TextView concreteView;

    /**
     * Static, so shared by every instance. Unlike the money comparator, any inversion it keeps
     * carries over between visits.
     */
    public static final InvertableComparator<GuildMember> sNameComparator = new InvertableComparator<GuildMember>() {
        @Override
        public int invertableCompare(GuildMember lhs, GuildMember rhs) {
            return ValueComparator.compare(lhs.mUsername, rhs.mUsername);
        }
    };
    public static final InvertableComparator<GuildMember> sConcreteComparator = new InvertableComparator<GuildMember>() {
        @Override
        public int invertableCompare(GuildMember lhs, GuildMember rhs) {
            return ValueComparator.compare(lhs.mConcreteDonation, rhs.mConcreteDonation);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guild_donation_ranking);

        nameView = (TextView) findViewById(R.id.guild_donation_ranking_name);
        moneyView = (TextView) findViewById(R.id.guild_donation_ranking_money);
        concreteView = (TextView) findViewById(R.id.guild_donation_ranking_concrete);

        // Money is flipped so the list starts with the largest cash donation first. A fresh
        // comparator is used for each screen, so the starting direction is the same on every visit.
        InvertableComparator<GuildMember> moneyComparator = new InvertableComparator<GuildMember>() {
            @Override
            public int invertableCompare(GuildMember lhs, GuildMember rhs) {
                return ValueComparator.compare(lhs.mCashDonation, rhs.mCashDonation);
            }
        };
        moneyComparator.invert();
        comparator = moneyComparator;

        setArrow(moneyView);

        // items is the same list held in GameContext, and Collections.sort reorders it in place,
        // so the new member order is seen outside this screen too.
        items = GameContext.getInstance().guildInfo.mGuildMembers;
        Collections.sort(items, comparator);

        // The adapter is given the same list, so later sorts of items change what it shows.
        adapter = new GuildMemberAdapter(items, this);
        ((ListView) findViewById(R.id.guild_donation_log_listview)).setAdapter(adapter);

        bindSortHeader(nameView, sNameComparator);
        bindSortHeader(moneyView, moneyComparator);
        bindSortHeader(concreteView, sConcreteComparator);

    }

    @Override
    protected void clearArrows() {
        // Null for all four positions removes any arrow drawable from every header.
        nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        moneyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        concreteView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

}
