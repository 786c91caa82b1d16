/*
 * Runs the subclass handler and then disables the clicked view, so it handles one click.
 */
package jp.talveren.rpgplus.common.ui;

import android.view.View;

public abstract class SingleOnClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        doOnClick(v);
        v.setEnabled(false);
    }

    public abstract void doOnClick(View v);
}
