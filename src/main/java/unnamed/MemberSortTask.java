/*
 * Database task that refreshes each guild member's outfit through the DatabaseAdapter. It then
 * hands the list to the members fragment's adapter, attaches that adapter to the list view, and
 * sorts the same list by rank with RankComparator.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.data.GuildMember;

final class MemberSortTask extends DatabaseAgent.DatabaseTask {
	final List members;
	final MembersFragment membersFragment;

	MemberSortTask(MembersFragment membersfragment, DatabaseAgent databaseagent, List list) {
		// DatabaseTask is an inner class of DatabaseAgent, so the given agent must serve as the
		// enclosing instance of this task.
		databaseagent.super();
		membersFragment = membersfragment;
		members = list;
	}

	@Override
	protected final void doInBackground(DatabaseAdapter databaseadapter) {
		for (Iterator iterator = members.iterator(); iterator.hasNext();) {
			GuildMember guildmember = (GuildMember) iterator.next();
			guildmember.updateOutfit(databaseadapter);
		}
	}

	@Override
	protected final void onPostExecute() {
		membersFragment.adapter.members = members;
		membersFragment.listView.setAdapter(membersFragment.adapter);
		membersFragment.adapter.notifyDataSetChanged();
		GuildMemberAdapter guildmemberadapter = membersFragment.adapter;
		RankComparator rankcomparator = new RankComparator(this);
		Collections.sort(guildmemberadapter.members, rankcomparator);
	}

}
