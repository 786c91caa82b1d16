/*
 * Holds fixed values for one active temporary boost, copied from a Builder whose package-private
 * fields are set directly before the constructor runs.
 */
package unnamed;

public final class TemporaryBoostActive {

    public final int id;

    public final String name;

    public final String iconUrl;

    public final int bonusAmount;

    public final long startTime;

    public final long durationSeconds;

    /**
     * Fields are copied as they are, with no checks; a builder field left unset gives 0 or null.
     */
    public TemporaryBoostActive(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.iconUrl = builder.iconUrl;
        this.bonusAmount = builder.bonusAmount;
        this.startTime = builder.startTime;
        this.durationSeconds = builder.durationSeconds;
    }

    public static final class Builder {

        int id;

        String name;

        int bonusAmount;

        long startTime;

        long durationSeconds;

        String iconUrl;
    }
}
