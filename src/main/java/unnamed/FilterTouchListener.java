/*
 * Toggles filter tags on touch and reports the whole selection. A down event adds the view's tag
 * to the shared list, or removes it if the view is already pressed. The up event flips the pressed
 * state and passes the same list object to the listener, which may keep it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.sortfilter.listeners.IUpdateFilterType;

public final class FilterTouchListener implements View.OnTouchListener {

    private final IUpdateFilterType listener;
    private final List<String> selectedTags;

    public FilterTouchListener(IUpdateFilterType updateFilterListener){
        this.selectedTags = new ArrayList<>();
        this.listener = updateFilterListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        Object o = v.getTag();
        // An untagged view consumes the event without changing the selection.
        if (o == null) return true;
        String tag = o.toString();

        boolean isPressed = v.isPressed();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isPressed) {
                    selectedTags.add(tag);
                } else {
                    selectedTags.remove(tag);
                }
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(!isPressed);
                listener.onFilterTypePressed(selectedTags);
                break;
        }
        return true;
    }
}
