package jp.talveren.rpgplus.game.controller.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import unnamed.BaseDialog;
import unnamed.Game;
import unnamed.UserPreferences;

/**
 * This class is pop up which shows the information of purchase.
 * Owner of this dialog must override the {@link PurchaseConfirmationPopUp#onConfirm()} to get the information of confirmation.
 */
public abstract class PurchaseConfirmationPopUp extends BaseDialog implements View.OnClickListener {

    /**
     * Constructor of this class
     * @param context Context object of the application
     * @param infoTitle Title of this dialog
     * @param infoText Information text
     */
    public PurchaseConfirmationPopUp(Context context,String infoTitle,String infoText) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.faction_dialog);
        // Set title
        TextView txtInfoTitle = (TextView)findViewById(R.id.title_textview);
        txtInfoTitle.setText(infoTitle);
        // Set information
        TextView txtInfo = (TextView)findViewById(R.id.info_textview);
        txtInfo.setText(infoText);

        this.findViewById(R.id.close_button).setOnClickListener(this);
        this.findViewById(R.id.neg_button).setOnClickListener(this);
        this.findViewById(R.id.pos_button).setOnClickListener(this);

    }

    /**
     * Implement OnClickListener for positive / negative buttons
     */
    @Override
    public void onClick(View view) {
        // The positive case has no break, so confirming runs onConfirm and then also dismisses.
        // Negative and close only dismiss.
        switch (view.getId()) {
            case R.id.pos_button:
                onConfirm();
            case R.id.neg_button:
            case R.id.close_button:
                dismiss();
                break;
        }
    }

    /**
     * Shows a dialog according to the "purchasePopUpToggle" preference
     */
    @Override
    public void show() {
        UserPreferences pref = Game.getPrefsService();
        // Defaults to true, so the dialog shows unless the preference was turned off. When it is
        // off, onConfirm runs right away and the user is never asked.
        if(pref.readBoolean("purchasePopUpToggle", true)){
        //if the pref is true actual popup will show
            super.show();
        }
        else{
        //if the pref is false then simply do positive action
            onConfirm();
            dismiss();
        }
    }

    /**
     * Called when the user confirms the purchase.
     */
    public abstract void onConfirm();
}
