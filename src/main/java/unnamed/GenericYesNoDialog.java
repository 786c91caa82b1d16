/*
 * Modal two-button dialog over a dimmed background, with a title, a message and an optional close
 * button. It is built through its Builder, whose fields are passed straight to the constructor.
 * The constructor looks up the views in the generic_yes_no_dialog layout and applies any custom
 * button labels and sizes. It then wires each button to run its optional listener and dismiss; the
 * layout's own labels stay when no custom text is given.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import jp.talveren.uilib.button.StyleableButton;

public final class GenericYesNoDialog extends BaseDialog {
    private GenericYesNoDialog(Context context, String title, String message, String okayText, String negText, float okayTextSize, float negTextSize, View.OnClickListener okayListener, View.OnClickListener negListener, boolean showClose) {
    	super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "generic_yes_no_dialog"), context, BaseDialog.WindowFlag.MODAL);
        // Dims the content behind the dialog.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        TextView titleView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title"));
        TextView messageView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "message"));
        StyleableButton yesButton = (StyleableButton)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button"));
        StyleableButton noButton = (StyleableButton)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "neg_button"));
        View view = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        titleView.setText(title);
        messageView.setText(message);
        // A custom size is applied only together with a custom label, only when it is above zero,
        // and in pixels. With an empty okayText, both the label and the size keep the layout's
        // values even if okayTextSize is set.
        if (!TextUtils.isEmpty(okayText)) {
            yesButton.setText(okayText);
            if (okayTextSize > 0.0f) {
                yesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, okayTextSize);
            }
        }
        if (!TextUtils.isEmpty(negText)) {
            noButton.setText(negText);
            if (negTextSize > 0.0f) {
                noButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, negTextSize);
            }
        }
        yesButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                // The caller's listener, if any, runs first, and the dialog is dismissed
                // afterwards in every case; a null listener makes the button a plain close.
                if (okayListener != null) {
                    okayListener.onClick(view);
                }
                GenericYesNoDialog.this.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                if (negListener != null) {
                    negListener.onClick(view);
                }
                GenericYesNoDialog.this.dismiss();
            }
        });
        // With showClose the close button is shown and only dismisses, calling neither listener.
        // Otherwise it is made INVISIBLE, which keeps its space in the layout.
        if (showClose) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public final void onClick(View view) {
                    GenericYesNoDialog.this.dismiss();
                }
            });
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    GenericYesNoDialog(Context context, String title, String message, String okayText, String negText, float okayTextSize, float negTextSize, View.OnClickListener okayListener, View.OnClickListener negListener, boolean showClose, byte unused) {
        this(context, title, message, okayText, negText, okayTextSize, negTextSize, okayListener, negListener, showClose);
    }

    /**
     * Collects the dialog settings; build() makes a new dialog on each call without showing it.
     */
    public static final class Builder {
        private float negTextSize;
		public Context context;
        public View.OnClickListener negListener;
		public View.OnClickListener okayListener;
        public String message;
        public float okayTextSize;
		public boolean cancelable;
        public String okayText;
        public String negText;
        public String title;

        public Builder(Context context) {
            this.context = context;
            // cancelable starts false and is passed to the constructor as showClose, so it
            // controls only whether the close button appears, and by default it is hidden.
            this.cancelable = false;
        }

        public final GenericYesNoDialog build() {
            return new GenericYesNoDialog(this.context, this.title, this.message, this.okayText, this.negText, this.okayTextSize, this.negTextSize, this.okayListener, this.negListener, this.cancelable, (byte)0);
        }

    }

}
