/*
 * Holds an avatar reference and implements the work-done callback with an empty body.
 */
package unnamed;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;

public final class AvatarCharacterCallback implements WorkDoneCallback {
    final AvatarCharacter avatar;

    public AvatarCharacterCallback(AvatarCharacter avatar) {
        this.avatar = avatar;
    }

    @Override
    public final void onWorkDone() {
    }
}
