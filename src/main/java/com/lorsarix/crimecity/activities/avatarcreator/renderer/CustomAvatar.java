/*
 * Builds a CCAvatar from an outfit and a completion callback, fixing the superclass's two boolean
 * options to false and true.
 */
package com.lorsarix.crimecity.activities.avatarcreator.renderer;

import com.lorsarix.crimecity.datamodel.CCPlayerOutfit;
import com.lorsarix.crimecity.game.model.CCAvatar;
import com.lorsarix.crimecity.util.WorkDoneCallback;

/**
 * CCAvatar as used by the avatar creator
 * 
 */
public class CustomAvatar extends CCAvatar {

    public CustomAvatar(final CCPlayerOutfit playerOutfit, final WorkDoneCallback workDoneCallback) {
        super(playerOutfit, workDoneCallback, false, true);
    }

}
