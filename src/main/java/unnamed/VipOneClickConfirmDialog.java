/*
 * Confirmation dialog that VipOneClickDialog opens when a one-click run needs gold or energy
 * refill items. The constructor fills its labels from a GoalActivityReward and picks between a buy
 * button with a gold cost and an inventory button. onClick checks the player's gold against
 * requiredHc: when short it opens NeedMoreGoldDialog, otherwise it shows a wait dialog and reruns
 * the job with the saved JobParams. The job's result comes back in executeCommandCallback, which
 * opens the goal-complete activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.jobs.VipGoalCompletePopupActivity;
import jp.talveren.rpgplus.common.jobs.VipOneClickJobUseCase;
import jp.talveren.uilib.text.CustomTextView;

public final class VipOneClickConfirmDialog extends UncrashableDialog implements View.OnClickListener, VipOneClickJobUseCase.Callback {
    private static final String TAG = VipOneClickDialog.class.getSimpleName();

    private final GoalActivityReward goalResult;
    private final VipOneClickJobUseCase.JobParams request;
    private final VipOneClickJobUseCase useCase;


    public VipOneClickConfirmDialog(Context context, GoalActivityReward res, VipOneClickJobUseCase.JobParams params) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "TransparentDialog"));
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "vip_one_click_confirm"));

        this.goalResult = res;
        this.request = params;
        // The use case gets the context only through a WeakReference.
        useCase = new VipOneClickJobUseCase(new WeakReference<Context>(context));

        View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(new CloseClickListener(this));

        Resources resources = context.getResources();

        CustomTextView desiredGoalView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "you_will_reach"));
        // Fills the format with cleared goal progress and the total dependent goal count, in that
        // order.
        desiredGoalView.setText(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_you_will_reach"),
                goalResult.clearedGoalProgress, goalResult.totalDependentGoalCount));

        CustomTextView refillTextView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "goal_vip_refill_times_format"));
        refillTextView.setText(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_refill_times_format"),
                goalResult.needRefillCount));

        CustomTextView energyInventoryText = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "job_resource_needed_inventory_amount_layout"));
        energyInventoryText.setText(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_you_have_format"),
                goalResult.currentEnergyRefillItemCount));
        // Hidden entirely when the player owns no refill items.
        energyInventoryText.setVisibility(goalResult.currentEnergyRefillItemCount > 0 ? View.VISIBLE : View.GONE);


        CustomTextView refillMessageTextView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "job_refill_textview"));
        // Three messages: no refill items owned gives the fill text; items owned and requiredHc at
        // or below 0 gives the use-from-inventory text; items owned with gold still needed gives
        // the use-owned-and text.
        refillMessageTextView.setText(
                goalResult.currentEnergyRefillItemCount <= 0 ?
                        resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "job_energy_needed_dialog_fill")) :
                        goalResult.requiredHc <= 0 ?
                                resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "job_resource_needed_use_from_inventory")) :
                                resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_use_owned_and")));

        // owned refill items cover everything: offer the inventory button instead of buying
        boolean moreStamina = (goalResult.currentEnergyRefillItemCount > 0 && goalResult.requiredHc <= 0);

        View buyButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "job_resource_needed_buy_button"));
        View inventoryButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "job_resource_use_from_inventory_button"));
        View currencyIcon = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "currency_icon"));

        // INVISIBLE keeps the hidden button's layout space, so whichever button shows stays in
        // place; the currency icon is removed with GONE.
        buyButton.setVisibility(moreStamina ? View.INVISIBLE : View.VISIBLE);
        inventoryButton.setVisibility(moreStamina ? View.VISIBLE : View.INVISIBLE);
        currencyIcon.setVisibility(moreStamina ? View.GONE : View.VISIBLE);
        // Both buttons share onClick, which does not tell them apart: each runs the same gold
        // check and the same job call.
        buyButton.setOnClickListener(this);
        inventoryButton.setOnClickListener(this);

        CustomTextView goldCostText = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "job_resource_needed_gold_cost_textview"));
        goldCostText.setText(String.valueOf(goalResult.requiredHc));
        // The cost and its text are hidden when requiredHc is at or below 0.
        goldCostText.setVisibility(goalResult.requiredHc <= 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void executeCommandCallback(VipOneClickJobUseCase.JobResult2 resultHolder) {
        // Passes the whole reward as an extra under the same key that VipOneClickDialog uses for
        // this activity.
        GoalActivityReward reward = resultHolder.multipleJobResult;
        Context context = getContext();
        Intent intent = new Intent();
        intent.setClass(context, VipGoalCompletePopupActivity.class);
        intent.putExtra("jp.talveren.rpgplus.common.multiple.job.result", reward);
        context.startActivity(intent);
    }

    @Override
    public void showRefillDialog() {
    }

    @Override
    public void onClick(View v) {
        GameState state = GameState.getInstance();
        // With requiredHc at 0 the check below passes for any non-negative gold, which is how the
        // inventory button proceeds without spending.
        long goldHad = state.player.getGold();
        long goldNeeded = goalResult.requiredHc;

        if (goldHad < goldNeeded) {
            NeedMoreGoldDialog dialog = new NeedMoreGoldDialog(getContext(), goldNeeded, goldHad);
            dialog.show();
        } else {
            WaitProgressDialog.showDialog(getContext());
            // false, true: not a one-click run, and only remaining energy is used; the callback is
            // passed as a WeakReference to this dialog.
            useCase.performJob(new WeakReference<VipOneClickJobUseCase.Callback>(this),
                    request.goalId,
                    request.goalRequirementId,
                    request.goalClearNum,
                    false,
                    true);
        }
    }
}
