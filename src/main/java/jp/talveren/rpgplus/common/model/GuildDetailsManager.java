package jp.talveren.rpgplus.common.model;

import java.util.Observable;

import jp.talveren.rpgplus.data.GuildDetails;

/**
 * Holds the current GuildDetails and notifies observers when they change.
 */
public class GuildDetailsManager extends Observable {
    public GuildDetails guildDetails;

    public GuildDetails getGuildDetails() {
        return guildDetails;
    }

    /**
     * Observers are notified on every call, even when the same details are set again.
     */
    public void setGuildDetails(GuildDetails info) {
        guildDetails = info;

        setChanged();
        notifyObservers();
    }
}
