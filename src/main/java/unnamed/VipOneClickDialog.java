/*
 * Dialog where the player picks a clear count from 1 to 20 and runs a job through
 * VipOneClickJobUseCase, either with that count or in one-click mode. Every click re-reads the
 * clear_num field: increase and decrease rewrite it clamped, while the all-energy and clear
 * buttons start the job. executeCommandCallback branches on the flags echoed in the result's
 * params. Remaining-energy runs show payouts as floating texts or open the goal-complete activity.
 * One-click runs either finish, rerun from the server's start goal, or hand off to
 * VipOneClickConfirmDialog when gold or refill items are needed.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.jobs.VipGoalCompletePopupActivity;
import jp.talveren.rpgplus.common.jobs.VipOneClickJobUseCase;
import jp.talveren.uilib.text.FloatingTextsView;

public class VipOneClickDialog extends UncrashableDialog implements View.OnClickListener, VipOneClickJobUseCase.Callback {
    private static final String TAG = VipOneClickDialog.class.getSimpleName();
    /**
     * Held weakly, so each later use reads it through get and skips the step when the context is
     * gone.
     */
    private final WeakReference<Context> contextRef;
    private final VipOneClickJobUseCase useCase;
    private final int jobId;
    private final int targetId;
    private View increaseButton;
    private View decreaseButton;
    private View allEnergyButton;
    private View clearButton;
    /**
     * Sticky: once the all-energy button is pressed, later clear presses also pass
     * onlyUseRemainingEnergy true; only the constructor resets it.
     */
    private boolean allEnergy;
    private Resources resources;

    public VipOneClickDialog(Context context, int jobId, int targetId) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "TransparentDialog"));
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "vip_one_click_dialog"));

        this.jobId = jobId;
        this.targetId = targetId;

        this.contextRef = new WeakReference<Context>(context);
        this.useCase = new VipOneClickJobUseCase(contextRef);

        increaseButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "increase_button"));
        decreaseButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "decrease_button"));
        allEnergyButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "all_energy_button"));
        clearButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "clear_button"));
        allEnergy = false;
        resources = context.getResources();

        View closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_dialog_button"));
        closeButton.setOnClickListener(new CloseClickListener(this));
        increaseButton.setOnClickListener(this);
        decreaseButton.setOnClickListener(this);
        allEnergyButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // Keeps the count field from taking focus, so the buttons are the way to change it.
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "clear_num")).setFocusable(false);
    }

    @Override
    public void onClick(View v) {
        EditText clearNumText = (EditText)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "clear_num"));
        // Integer.parseInt throws NumberFormatException if the field's text is not an integer, for
        // example when it is empty.
        int clearNum = Integer.parseInt(clearNumText.getText().toString());

        if(v == increaseButton) {
            // Clamped to 1 to 20, so pressing increase at 20 writes 20 again.
            clearNumText.setText(String.valueOf(clampAmount(clearNum + 1)));
        } else if(v == decreaseButton) {
            clearNumText.setText(String.valueOf(clampAmount(clearNum - 1)));
        } else {
            // Reached by the all-energy and clear buttons; the close button has its own listener.
            // All-energy sends true, true, while clear sends false and the sticky allEnergy flag.
            boolean executeOneClick = (v == allEnergyButton);
            boolean onlyUseRemainingEnergy = executeOneClick || allEnergy;

            if (executeOneClick) {
                allEnergy = true;
            }

            WaitProgressDialog.showDialog(getContext());
            useCase.performJob(new WeakReference<VipOneClickJobUseCase.Callback>(this),
                    jobId,
                    targetId,
                    clearNum,
                    executeOneClick,
                    onlyUseRemainingEnergy);
        }
    }

    private static int clampAmount(int amount) {
        // Example: 0 becomes 1, 25 becomes 20, and 7 stays 7.
        return Math.min(20,Math.max(1,amount));
    }

    @Override
    public void executeCommandCallback(VipOneClickJobUseCase.JobResult2 resultHolder) {
        // Uses the params echoed in the result, so the branch follows the request that produced
        // it, including the rerun sent below.
        if (resultHolder.params.onlyUseRemainingEnergy) {
            // spent energy
            GoalActivityReward reward = resultHolder.multipleJobResult;
            // Any cleared goal opens the completion activity instead of showing floating payouts.
            if (reward.clearedGoalIds.size() > 0) {
                // show vip complete popup
                startGoalCompleteActivity(reward);
            } else {
                FloatingTextsView floatingTexts = (FloatingTextsView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "floater"));
                List<String> payoutTexts = new ArrayList<String>();
                List<Integer> colorTexts = new ArrayList<Integer>();

                // Each positive payout adds a text and a GREEN entry together, keeping the two
                // lists the same length and paired by index.
                if (reward.expPayout > 0) {
                    // payout exp
                    payoutTexts.add(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_exp_format"), reward.expPayout));
                    colorTexts.add(Color.GREEN);
                }

                if (reward.moneyPayout > 0) {
                    // payout money
                    payoutTexts.add(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_money_format"), reward.moneyPayout));
                    colorTexts.add(Color.GREEN);
                }
                if (reward.steelPayout > 0) {
                    // payout steel
                    payoutTexts.add(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_generic_format"), reward.steelPayout));
                    colorTexts.add(Color.GREEN);
                }
                if (reward.respectPayout > 0) {
                    // payout respect
                    payoutTexts.add(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_respect_format"), reward.respectPayout));
                    colorTexts.add(Color.GREEN);
                }
                if (reward.mafiaPayout > 0) {
                    // payout mafia
                    payoutTexts.add(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_mafia_format"), reward.mafiaPayout));
                    colorTexts.add(Color.GREEN);
                }
                if (reward.energyPayout > 0) {
                    // payout energy
                    payoutTexts.add(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_energy_format"), reward.energyPayout));
                    colorTexts.add(Color.GREEN);
                }
                if (reward.xpPayout > 0) {
                    // payout xp
                    payoutTexts.add(resources.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "goal_vip_xp_format"), reward.xpPayout));
                    colorTexts.add(Color.GREEN);
                }
                // Starts the texts at the floater's measured centre, which is 0, 0 if the view has
                // not been measured yet.
                floatingTexts.addTexts(payoutTexts, colorTexts, floatingTexts.getMeasuredWidth()/2, floatingTexts.getMeasuredHeight()/2, FloatingTextsView.AnimationType.GOING_UP);
            }
        } else {
            // run one click
            GoalActivityReward reward = resultHolder.multipleJobResult;
            VipOneClickJobUseCase.JobParams params = resultHolder.params;

            // All three at zero means the run needs no gold and no refill items.
            if (reward.requiredHc == 0 &&
                    reward.buyEnergyRefillItemCount == 0 &&
                    reward.usedEnergyRefillItemCount == 0) { // no gold or refill items needed
                // A one-click run finishes here; otherwise the job reruns from the server's start
                // goal and requirement with the same clear count, and its flags false, true send
                // that result into the remaining-energy branch above.
                if (params.executeOneClick) {
                    startGoalCompleteActivity(reward);
                } else {
                    Context context = contextRef.get();
                    if (context != null) {
                        // run one click again with new constraints
                        WaitProgressDialog.showDialog(context);
                        useCase.performJob(new WeakReference<VipOneClickJobUseCase.Callback>(this),
                                reward.startGoalId,
                                reward.startGoalRequirementId,
                                params.goalClearNum,
                                false,
                                true);
                    }
                }
            } else {
                // Gold or refill items are needed, so the result and params go to the confirmation
                // dialog, which reruns the job itself.
                Context context = contextRef.get();

                if (context != null) {
                    new VipOneClickConfirmDialog(context, resultHolder.multipleJobResult, resultHolder.params).show();
                }

            }
        }
    }

    @Override
    public void showRefillDialog() {
        // Opens the refill dialog only when the context is still alive and is an Activity;
        // otherwise nothing happens.
        Context context = contextRef.get();
        if (context instanceof Activity) {
            OutOfResourceDialog.showStaminaOrEnergy((Activity)context, false);
        }
    }

    private void startGoalCompleteActivity(GoalActivityReward reward) {
        // Does nothing if the context is gone; the reward goes as an extra under the key shared
        // with VipOneClickConfirmDialog.
        Context context = contextRef.get();
        if (context != null) {
            //shows mission vip complete popup
            Intent intent = new Intent();
            intent.setClass(context, VipGoalCompletePopupActivity.class);
            intent.putExtra("jp.talveren.rpgplus.common.multiple.job.result", reward);
            context.startActivity(intent);
        }
    }
}
