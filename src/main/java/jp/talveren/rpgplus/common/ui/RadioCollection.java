/*
 * Makes a group of views behave like radio buttons. bind gives each view a click listener that
 * carries its own callback, and the collection keeps the selected view and that view's callback. A
 * click moves the selected state, then tells the old callback it was unselected and the new one it
 * was selected.
 */
package jp.talveren.rpgplus.common.ui;

import android.view.View;

public final class RadioCollection {

    View selectedView;
    RadioCallback callback;

    public boolean allowReselect;

    final class OptionClickListener implements View.OnClickListener {

        private final RadioCallback callback;

        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            if (selectedView != null) {
                // Clicking the current view does nothing unless allowReselect is set; in that case
                // the same callback gets onUnselected and then onSelected.
                if (!allowReselect && selectedView == v) {
                    return;
                }
                selectedView.setSelected(false);
            }
            v.setSelected(true);

            selectedView = v;

            if (RadioCollection.this.callback != null) {
                RadioCollection.this.callback.onUnselected();
            }

            // Called with no null check, so bind needs a non-null callback.
            this.callback.onSelected();

            RadioCollection.this.callback = this.callback;
        }

        public OptionClickListener(RadioCallback callback) {
            this.callback = callback;
        }
    }

    public final void bind(View view, RadioCallback radioCallback) {
        view.setOnClickListener(new OptionClickListener(radioCallback));
    }

    public final int getSelectedId() {
        // -1 means nothing has been selected yet.
        return (selectedView != null ? selectedView.getId() : -1);
    }

    public interface RadioCallback {
        /**
         * Called when a {@link RadioCollection} option is selected.
         */
        void onSelected();

        /**
         * Called when a {@link RadioCollection} option is unselected.
         */
        void onUnselected();
    }
}
