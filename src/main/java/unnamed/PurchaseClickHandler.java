package unnamed;

import android.view.View;

import jp.talveren.uilib.button.ThrottleOnClickListener;

/**
 * The click listener of the add funds buttons: clicks that follow too closely on the one before are
 * dropped, the others go to the given listener.
 */
public final class PurchaseClickHandler extends ThrottleOnClickListener {
    private final View.OnClickListener listener;

    public PurchaseClickHandler(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void doOnClick(View v) {
        listener.onClick(v);
    }
}
