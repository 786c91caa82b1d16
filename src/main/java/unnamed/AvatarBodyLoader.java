/*
 * Subclass of AvatarCharacter that passes the outfit model and callback up with fixed false and
 * true flags.
 */
package unnamed;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;

public final class AvatarBodyLoader extends AvatarCharacter {

    public AvatarBodyLoader(LocalPlayerOutfit model, WorkDoneCallback callback) {
        super(model, callback, false, true);
    }
}
