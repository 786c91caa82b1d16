package jp.talveren.rpgplus.game.controller.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import unnamed.BaseDialog;

/**
 * A subclass supplies onConfirm. Every button, including the positive one, dismisses the dialog.
 */
public abstract class FinishNowConfirmationDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Create a confirmation dialog with the given title and description.
     * 
     * @param context
     * @param title
     * @param description
     */
    public FinishNowConfirmationDialog(final Context context, final String title, final String description) {
        super(context, R.style.Theme_Translucent_Dim);

        setContentView(R.layout.faction_dialog);

        // Dialog Title
        ((TextView) findViewById(R.id.title_textview)).setText(title);

        // Dialog Prompt
        ((TextView) findViewById(R.id.info_textview)).setText(description);

        // Wire Up Closing Listeners
        findViewById(R.id.close_button).setOnClickListener(this);
        findViewById(R.id.neg_button).setOnClickListener(this);

        final View.OnClickListener positiveClickListener = this;

        // Wire Up Positive Button
        final View yesButton = findViewById(R.id.pos_button);
        yesButton.setOnClickListener(positiveClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.pos_button:
                // This case falls through on purpose, so a confirm also dismisses the dialog, and
                // does so after onConfirm has run.
                onConfirm();
            case R.id.close_button:
            case R.id.neg_button:
                dismiss();
                break;

            // Clicks from any other view are ignored and leave the dialog open.
            default:
                break;
        }
    }

    /*
     * Called when the positive button is pressed
     */
    abstract public void onConfirm();
}
