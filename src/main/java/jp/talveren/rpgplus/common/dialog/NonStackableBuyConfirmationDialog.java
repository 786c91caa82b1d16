/*
 * Shows a confirmation before buying a card, with the warning text chosen by whether the player's
 * game state already holds that card. onCreate fills the faction_dialog layout, looking up every
 * view, string, color and theme by name through ResourceLookup. It then routes the close, negative
 * and positive buttons to onClick. Only the positive button reaches the Callback, and every button
 * dismisses the dialog first.
 */
package jp.talveren.rpgplus.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import unnamed.DisplayItem;
import unnamed.GameState;
import unnamed.ResourceLookup;
import unnamed.UncrashableDialog;

/**
 * Confirmation dialog for buying cards.
 * If the player already owns the same card, a warning message according to this situation is shown.
 */
public final class NonStackableBuyConfirmationDialog extends UncrashableDialog implements View.OnClickListener {

    public final DisplayItem cardSubject;
    public final long quantity;
    private final Callback callback;

    public NonStackableBuyConfirmationDialog(Context context, DisplayItem cardSubject, long quantityPurchase,
            Callback callback) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        this.cardSubject = cardSubject;
        this.quantity = quantityPurchase;
        this.callback = callback;
    }

    @Override
    protected final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_dialog"));

        TextView textField = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
                "title_textview"));
        textField.setText(getContext().getString(
                ResourceLookup.getResourceId(ResourceLookup.stringClass, "are_you_sure_capital")));
        textField.setTextColor(getContext().getResources().getColor(
                ResourceLookup.getResourceId(ResourceLookup.colorClass, "white")));

        WarningType type;
        // An item count of zero selects the buy-multiple warning; any nonzero count, for example
        // 1, selects the already-owned one.
        if (!this.isAlreadyOwned()) {
            type = WarningType.BUY_MULTIPLE;
        } else {
            type = WarningType.ALREADY_OWNED;
        }

        // Mark the disclaimer
        textField = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_textview"));
        textField.setText(getContext().getString(
                ResourceLookup.getResourceId(ResourceLookup.stringClass, type.messageKey)));

        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "neg_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "pos_button")).setOnClickListener(this);
    }

    /**
     * Returns whether the player already owns the card.
     */
    public boolean isAlreadyOwned() {
        // The count is read from the GameState singleton at call time. In onCreate it therefore
        // reflects holdings when the dialog is first created, not when it was constructed.
        final int cardId = this.cardSubject.getItem().mId;
        GameState gameStateInstance = GameState.getInstance();
        return gameStateInstance.player.getItemCount(cardId) != 0L;
    }

    /**
     * Each constant names the string resource shown in info_textview for one ownership case.
     */
    enum WarningType {
        ALREADY_OWNED("warning_of_already_owned"),
        BUY_MULTIPLE("warning_of_buying_multiple");

        /**
         * The name of a string resource, looked up at runtime through ResourceLookup.
         */
        String messageKey;

        WarningType(String messageKey) {
            this.messageKey = messageKey;
        }
    }

    @Override
    public final void onClick(View v) {
        // The dialog is dismissed before the id check, so the close and negative buttons only
        // close it, and the positive callback runs after it is gone.
        this.dismiss();
        if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "pos_button")) {
            this.callback.onClickPositiveButton();
        }
    }

    public interface Callback {
        public void onClickPositiveButton();
    }
}
