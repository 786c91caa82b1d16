package unnamed;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCServerDefinedPopupActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Answer to logging what the player did with a server defined popup: nothing waits on it, a
 * failure is only logged.
 */
public final class PopupLogCallback implements CommandProtocol {
    private final CCServerDefinedPopupActivity activity;

    public PopupLogCallback(CCServerDefinedPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCommandSuccess(CommandResponse response) {
    }

    @Override
    public final void onCommandError(CommandResponse response, String errorMessage, String title) {
        Logger3.warn(PopupLogCallback.class.getSimpleName(), "Popup action not logged on "
                + activity.getClass().getSimpleName() + ": " + errorMessage);
    }
}
