/*
 * Holds a guild member's name, title and role: leader, officer or member.
 */
package unnamed;

public final class GuildMemberInfo {
	public final String playerName;
	public final String title;
	public final GuildRole role;

	public enum GuildRole {
		LEADER, OFFICER, MEMBER
	}

	public GuildMemberInfo(String playerName, String title, GuildRole role) {
		this.playerName = playerName;
		this.title = title;
		this.role = role;
	}

}
