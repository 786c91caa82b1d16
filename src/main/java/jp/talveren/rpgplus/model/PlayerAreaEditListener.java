/*
 * Callback told whether an AreaEdit was accepted or rejected.
 */
package jp.talveren.rpgplus.model;

import unnamed.AreaEdit;

public interface PlayerAreaEditListener {

    public abstract void onAcceptEdit(AreaEdit edit);

    public abstract void onRejectEdit(AreaEdit edit);
}
