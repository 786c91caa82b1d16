package unnamed;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarCreatorActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Answers the avatar creator's save_outfit command. On success the saved outfit becomes the
 * player's outfit and the map avatar is dressed in it; the creating dialog closes and the screen
 * finishes once the avatar has loaded. On error the dialog closes and the editor stays open.
 */
public final class OutfitCommandProtocol implements CommandProtocol {
    private final AvatarCreatorActivity activity;

    public OutfitCommandProtocol(AvatarCreatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCommandSuccess(CommandResponse response) {
        final LocalPlayerOutfit outfit = this.activity.getOutfit();
        GameState.getInstance().playerState = outfit;
        final AvatarCharacter avatar = HoodManager.getInstance().area.pathfinder;
        final WorkDoneCallback done = new WorkDoneCallback() {
            @Override
            public void onWorkDone() {
                if (!activity.isFinishing()) {
                    activity.loadingDialog.cancel();
                }
                activity.finish();
            }
        };
        if (avatar != null) {
            avatar.loadModel(outfit, true, false, done);
        } else {
            done.onWorkDone();
        }
    }

    @Override
    public final void onCommandError(CommandResponse response, String error, String errorCode) {
        // An empty message falls back to the generic error text; the dialog is always cancelled
        // so that the player can retry.
        if (!this.activity.isFinishing()) {
            ErrorDialogs.showError("".equals(error) ? this.activity.getString(R.string.generic_server_error) : error,
                    this.activity);
        }
        this.activity.loadingDialog.cancel();
    }
}
