package jp.talveren.rpgplus.common.dialog.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

import unnamed.BaseDialog;
import unnamed.ResourceLookup;
import unnamed.ViewUtils2;

/**
 * Base builder for dialogs that are keyed by their message. When a dialog is dismissed it unregisters
 * its key so that the next dialog with the same key can be shown.
 * This class is here to be subclassed.
 */
public abstract class GenericDialogBuilder {

    /**
     * Static, so every builder and dialog shares one list. A key is the dialog's message text, and
     * remove drops only one matching entry.
     */
    protected static final List<String> registeredKeys = new ArrayList<String>();
    /**
     * Fields default to "" rather than null, so the dialogs' isEmpty checks treat unset values as
     * absent and keep the layout's own text.
     */
    protected String title = "";
    protected String message = "";
    protected String extraText = "";
    protected String buttonText = "";

    protected View.OnClickListener clickListener = null;
    protected OnCloseListener closeListener = null;
    protected String messageFallback = "";

    protected final Context context;

    public GenericDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Unregisters a key so that another GenericDialog of the same key can be shown.
     */
    public static void unregisterKey(String key) {
        registeredKeys.remove(key);
    }

    /**
     * Builds and shows the dialog.
     */
    public abstract void showDialog();

    public final GenericDialogBuilder setTitleRes(int titleResource) {
        // With no context the title stays unchanged, but the builder is still returned for
        // chaining.
        if (context != null) {
            this.title = context.getString(titleResource);
        }
        return this;
    }

    public final GenericDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public final GenericDialogBuilder setMessageRes(int resourceId) {
        if (context != null) {
            return setMessage(context.getResources().getString(resourceId));
        }
        return this;
    }

    public final GenericDialogBuilder setMessage(String message) {
        this.message = message;
        // messageFallback always mirrors the latest message set through this method.
        this.messageFallback = message;
        return this;
    }

    public final GenericDialogBuilder setButtonRes(int stringRes) {
        if (context != null) {
            this.buttonText = context.getString(stringRes);
        }
        return this;
    }

    public final GenericDialogBuilder setButtonText(String text) {
        buttonText = text;
        return this;
    }

    public final GenericDialogBuilder setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * An inner class, so it can only be created through a builder instance.
     */
    public class GenericDialog extends BaseDialog implements View.OnClickListener {

        protected final View.OnClickListener clickListener;
        protected final String message;

        /**
         * Initializes the Dialog with supplied values and resources
         *
         * @param message The message text to be set on the dialog
         * @param onClickListener onClickListener for the button that
         * will be attached to the dialog.  If you don't provide a
         * specific Listener, this dialog will close on button click.
         * If the view is resource null, this parameter is ignored.
         * @param cancelListener listener to handle click off and hard
         * back key close events.
         * @param windowFlags Flags to be set on the dialog in super()
         */
        public GenericDialog(int layoutResource,
                int styleResource,
                Context context,
                String title,
                String message,
                String buttonText,
                View.OnClickListener onClickListener,
                final OnCloseListener cancelListener,
                WindowFlag ... windowFlags) {

            super(layoutResource, styleResource, context, windowFlags);

            TextView textField = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
            // An empty title leaves whatever text the layout already shows.
            if (!TextUtils.isEmpty(title)) {
                ViewUtils2.setText(textField, title);
            }

            textField = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "message_textview"));
            // If no message is passed, the layout's text becomes the key, so the key released on
            // dismiss matches what is shown. With no message view the key is "".
            if (!TextUtils.isEmpty(message)) {
                ViewUtils2.setText(textField, message);
                this.message = message;
            } else if (textField != null) {
                this.message = String.valueOf(textField.getText());
            } else {
                this.message = "";
            }

            TextView dialogButton = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button"));

            // The okay button is optional. Its text is replaced only when buttonText is non-empty.
            if (dialogButton != null) {
                dialogButton.setOnClickListener(this);
                if (!TextUtils.isEmpty(buttonText)) {
                    dialogButton.setText(buttonText);
                }
            }

            final View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
            if (closeButton != null) {
                // The close button only dismisses and never runs clickListener.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }

            // If there's a cancel listener, attach the listener for both cases
            if (cancelListener != null) {
                // A cancel is always followed by a dismiss, so the dismiss that follows a cancel
                // does not call onClose again.
                final boolean[] closedByCancel = new boolean[1];
                setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        closedByCancel[0] = true;
                        cancelListener.onClose(dialog);
                    }
                });

                // Every dismiss, including the button and close-button ones, reaches onClose
                // through this listener.
                setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (closedByCancel[0]) {
                            closedByCancel[0] = false;
                            return;
                        }
                        cancelListener.onClose(dialog);
                    }
                });
            }

            clickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            // The listener runs while the dialog is still showing. A null listener makes the
            // button only close the dialog.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            dismiss();
        }

        @Override
        public void show() {
            super.show();
            // The key stays registered while the dialog shows, so the builders skip a second
            // dialog with the same message.
            if (isShowing()) {
                registeredKeys.add(message);
            }
        }

        @Override
        public void dismiss() {
            // Runs on every close path, so this dialog's key is always released and a dialog with
            // the same message can be shown again.
            super.dismiss();
            unregisterKey(message);
        }

    }

    public class ServerErrorDialog extends GenericDialog {

        /**
         * Initializes the Dialog with supplied values and resources
         *
         * @param message The message text to be set on the dialog
         * @param errorCode The error code shown on the dialog, if not empty
         * @param onClickListener onClickListener for the button that
         * will be attached to the dialog.  If you don't provide a
         * specific Listener, this dialog will close on button click.
         * If the view is resource null, this parameter is ignored.
         */
        public ServerErrorDialog(Context context,
                String title,
                String message,
                String errorCode,
                String buttonText,
                View.OnClickListener onClickListener) {

			// Modal, with no close listener.
			super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "server_error_layout"),
					ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"),
					context, title, message, buttonText, onClickListener, null, WindowFlag.MODAL);

            // If an error code is displayed
            TextView tv = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "error_code_textview"));
            // The error code field keeps its layout text when errorCode is empty.
            if (!TextUtils.isEmpty(errorCode)) {
                ViewUtils2.setText(tv, errorCode);
            }
        }
    }

    /**
     * Hacky Dialog which provides a standard way to interact with a DialogInterface and still provide
     * the default GenericDialog functionality.
     */
    public final class CloseDialog extends GenericDialog {

        public CloseDialog(Context context,
                String title,
                String message,
                String buttonText,
                View.OnClickListener onClickListener,
                OnCloseListener onCloseListener) {

			// The only variant that forwards a close listener.
			super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "generic_close_dialog"),
					ResourceLookup.getResourceId(ResourceLookup.styleClass, "TransparentDialog"),
					context, title, message, buttonText, onClickListener, onCloseListener, WindowFlag.MODAL);
		}
	}

    public final class ScrollableDialog extends GenericDialog {

        public ScrollableDialog(Context context,
                String title,
                String message,
                String buttonText,
                View.OnClickListener onClickListener) {
			super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "generic_scrollable_dialog"),
					ResourceLookup.getResourceId(ResourceLookup.styleClass, "TransparentDialog"),
					context, title, message, buttonText, onClickListener, null, WindowFlag.MODAL);
		}
	}

    public final class OkayDialog extends GenericDialog {

        public OkayDialog(Context context,
                String title,
                String message,
                String buttonText,
                View.OnClickListener onClickListener) {

            super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "generic_okay_dialog"),
                    ResourceLookup.getResourceId(ResourceLookup.styleClass, "TransparentDialog"),
                    context, title, message, buttonText, onClickListener, null, WindowFlag.MODAL);
		}
	}

    public abstract static class OnCloseListener {

        public abstract void onClose(DialogInterface dialog);
    }


    public class MapReturnDialog extends ServerErrorDialog {

        public MapReturnDialog(Context context,
                String title,
                String message,
                String errorCode,
                String buttonText,
                View.OnClickListener onClickListener) {

			super(context, title, message, errorCode, buttonText, onClickListener);
		}

        @Override
        public void onBackPressed() {
            // Back returns to the map instead of only closing the dialog. CLEAR_TOP removes any
            // activities above an existing MapViewActivity.
            Intent intent = new Intent(getContext(), MapViewActivity.class);
            intent.putExtra("jp.talveren.rpgplus.extras.type", 25);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Dismissed first, so the key is released before the activity switch.
            dismiss();
            getContext().startActivity(intent);
        }
    }
}
