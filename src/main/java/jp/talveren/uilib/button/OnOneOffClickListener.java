/*
 * Click listener that can disable each view after a click until reenable is called. The enabled
 * state is tracked per view.
 */
package jp.talveren.uilib.button;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class OnOneOffClickListener implements View.OnClickListener {
    private final Map<View, Boolean> clickStates = new HashMap<View, Boolean>();


    public abstract boolean onOneClick(View v);

    @Override
    public final void onClick(View v) {
        Boolean state = clickStates.get(v);
        // A view not yet seen counts as enabled. Returning false from onOneClick disables it.
        if( state == null || state ) {
            if ( onOneClick(v) ) {
                reenable(v);
            }
            else {
                clickStates.put(v, false);
                v.setEnabled(false);
            }
        }
    }

    public final void reenable(View v) {
        clickStates.put(v, true);
        v.setEnabled(true);
    }
}
