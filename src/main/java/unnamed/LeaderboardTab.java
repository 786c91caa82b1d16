package unnamed;

/**
 * One tab of the raid boss leaderboards: the board it shows, the message over it, and the
 * player's place on it with the prize of the next tier once they are loaded.
 */
public final class LeaderboardTab {
    public final String name;
    public final int boardId;
    public final String message;
    /**
     * True for the boards that rank guilds, false for those that rank players.
     */
    public final boolean guild;
    public int rank;
    public int topCount;
    public DisplayItem prize;

    public LeaderboardTab(String name, int boardId, String message, boolean guild) {
        this.name = name;
        this.boardId = boardId;
        this.message = message;
        this.guild = guild;
    }
}
