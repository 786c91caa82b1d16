/*
 * Orders GuildMember objects by ascending mRankId, so rank 1 sorts before rank 2; the
 * MemberSortTask it holds plays no part in the comparison.
 */
package unnamed;

import java.util.Comparator;

import jp.talveren.rpgplus.data.GuildMember;

final class RankComparator
	implements Comparator {

	final MemberSortTask memberSortTask;
	RankComparator(MemberSortTask membersortask){
		super();
		memberSortTask = membersortask;
	}

	@Override
	public final int compare(Object rc, Object o1) {
		GuildMember guildmember1 = (GuildMember)rc;
		GuildMember guildmember2 = (GuildMember)o1;
		return guildmember1.mRankId - guildmember2.mRankId;
	}

}
