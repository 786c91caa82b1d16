/*
 * Receives a player map object whose edit was either accepted or rejected.
 */
package com.lorsarix.crimecity.game.model;

import com.lorsarix.crimecity.datamodel.PlayerMapObject;

public interface PlayerAreaEditListener {

    void onRejectEdit(final PlayerMapObject object);

    void onAcceptEdit(final PlayerMapObject object);
}
