/*
 * Shows a single set-item reward card in a dimmed translucent popup. The constructor inflates the
 * popup and fills its card layout from the given ItemCardData through the shared card populator
 * factory. It wires both the OK button and the close image button to dismiss the dialog, and no
 * result is reported back to the caller.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.RPGPlusApplication;

/**
 * Dialog that shows a set item reward card
 */
public final class SetItemRewardDialog extends BaseDialog {

    public SetItemRewardDialog(final Context context, final ItemCardData itemCardData) {
        super(context, R.style.Theme_Translucent_Dim);

        RPGPlusApplication.getAppContext().getResources();

        this.setContentView(R.layout.set_item_reward_popup);

        // get the card layout
        final View cardViewFromInflate = this.findViewById(R.id.reward_card_layout);

        // create a card populator and populate the card
        TroopSimpleCardPopulatorFactory
                .getInstance().createCardPopulator(cardViewFromInflate).populate(itemCardData);

        // listener for button to close popup
        final Button closeButton = (Button) this.findViewById(R.id.reward_popup_ok_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetItemRewardDialog.this.dismiss();
            }

        });

        // The close control is an ImageButton, unlike the OK button, but it dismisses the dialog
        // the same way.
        final ImageButton backButton = (ImageButton) this.findViewById(R.id.close_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetItemRewardDialog.this.dismiss();
            }

        });

    }
}
