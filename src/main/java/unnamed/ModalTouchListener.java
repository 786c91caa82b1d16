package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shared stateless listener of the modal frames: it consumes every click and touch on the view it
 * is set on, so views beneath get no input.
 */
public final class ModalTouchListener implements View.OnClickListener, View.OnTouchListener {
    public static final ModalTouchListener INSTANCE = new ModalTouchListener();

    private ModalTouchListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
