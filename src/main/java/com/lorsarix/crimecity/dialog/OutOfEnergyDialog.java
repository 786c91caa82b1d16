package com.lorsarix.crimecity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCCommerceProduct;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.ui.ErrorAlert;

import java.util.ArrayList;

/**
 * Dialog displayed when the player doesn't have enough energy for a job: it offers the energy
 * refill for gold, in the layout of the stamina dialog with the energy title and icon.
 */
public class OutOfEnergyDialog extends Dialog implements CommandProtocol {

    private final Activity mActivity;

    public OutOfEnergyDialog(final Activity activity) {
        super(activity, R.style.Theme_Translucent_Dim);
        mActivity = activity;

        setContentView(R.layout.dialog_need_stamina);

        ((TextView) findViewById(R.id.job_stamina_needed_dialog_title_textview)).setText(R.string.job_energy_needed_dialog_title);
        ((ImageView) findViewById(R.id.job_stamina_needed_stamina_icon_imageview)).setImageResource(R.drawable.icon_energy_90);

        final CCCommerceProduct energyRefill = getEnergyRefill();
        // Without a known refill product the cost label keeps its layout default.
        if (energyRefill != null) {
            ((TextView) findViewById(R.id.job_stamina_needed_gold_cost_textview)).setText(String.valueOf(energyRefill.mGoldCost));
        }

        findViewById(R.id.job_stamina_needed_buy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBuyClicked();
            }
        });

        ((ImageButton) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }

    /** The commerce product that refills energy, or null if the player's products hold none. */
    private static CCCommerceProduct getEnergyRefill() {
        for (final CCCommerceProduct product : CCCommerceProduct.sCCCommerceProductManager.values()) {
            if (CCCommerceProduct.COMMERCE_ENERGY_REFILL.equals(product.mType)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Checks the price and gold at click time: too little gold opens the need-more-gold dialog,
     * otherwise the refill is bought.
     */
    private void onBuyClicked() {
        final CCCommerceProduct energyRefill = getEnergyRefill();
        if (energyRefill == null) {
            return;
        }
        final CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;
        if (player.getGold() < energyRefill.mGoldCost) {
            new CCNeedMoreGoldDialog(mActivity, energyRefill.mGoldCost, player.getGold()).show();
        } else {
            WaitDialog.show(mActivity);
            final ArrayList<Object> parameters = new ArrayList<Object>(1);
            parameters.add(energyRefill.mObjectId);
            new CCCommand("buy_commerce_product", "profile.profile", parameters, true, null, this);
        }
    }

    @Override
    public void onCommandError(final CCCommandResponse response, final String errorMessage, final String title) {
        dismiss();
        if (!"".equals(errorMessage)) {
            ErrorAlert.displayGenericError(errorMessage, mActivity);
        }
        WaitDialog.close();
    }

    @Override
    public void onCommandSuccess(final CCCommandResponse response) {
        dismiss();
        WaitDialog.close();
    }
}
