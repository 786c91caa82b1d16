/*
 * Observable holder for GuildDetails: setDetails stores the value, marks it changed and notifies
 * observers without passing an argument.
 */
package unnamed;

import java.util.Observable;

import jp.talveren.rpgplus.data.GuildDetails;

public final class GuildDetailsHolder extends Observable {
    public GuildDetails details;

    public final void setDetails(GuildDetails details) {
        this.details = details;
        setChanged();
        notifyObservers();
    }
}
