/*
 * Shows the confirm dialog for one temporary boost and handles the purchase reply. The constructor
 * inflates the layout, collects the name, image, bonus and four requirement slot views, and hands
 * them to a BoostDataTask that fills them from the database and wires the purchase button. That
 * button sends start_temporary_boost with boostCallback. Its error handler maps the server's
 * reason to a message, and its success handler closes the dialog and activity and then requests
 * alliance city info, which AllianceCityCallback stores in GameState.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostBuildingActivity;
import jp.talveren.rpgplus.common.model.json.AcInfoResult;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.text.CustomTextView;

/**
 * Holds the activity, building id, boost id, canBoost flag and purchase callback that
 * BoostDataTask and the callbacks read back from it.
 */
public final class TemporaryBoostDialog extends BaseDialog {

    /**
     * Values of the reason entry in a failed start_temporary_boost reply, compared in
     * BoostPurchaseCallback.onCommandError.
     */
    public static final String  ERROR_REASON_PERMISSION                   = "DOES_NOT_HAVE_PERMISSION";
    public static final String  ERROR_REASON_BOOST_ALREADY_EXIST          = "ACTIVE_TEMPORARY_BOOST_EXIST";
    public static final String  ERROR_REASON_NOT_EXIST_ALLIANCE_CITY      = "NOT_EXIST_ALLIANCE_CITY";
    public static final String  ERROR_REASON_NOT_IN_GUILD                 = "NOT_IN_GUILD";
    public static final String  ERROR_REASON_NOT_SATISFY_REQUIREMENT      = "NOT_SATISFY_AC_MATERIAL_REQUIREMENT";
    /**
     * Slot count that sizes the four view arrays, which BoostDataTask fills in slot order.
     */
    public static final int     REQUIRED_MAX_ITEM                         = 4;
    final TemporaryBoostBuildingActivity activity;
    final int buildingId;                                 // Id taken from the owning activity
    /**
     * Field initializers run after the BaseDialog constructor, so getContext() already returns the
     * dialog's context here.
     */
    BoostPurchaseCallback boostCallback = new BoostPurchaseCallback(new WeakReference<Context>(getContext()));
    final int boostId;                                    // The boost selected
    /**
     * Decided by the caller before the dialog opens. The purchase click reads it instead of asking
     * the building again.
     */
    final boolean canBoost;

    public TemporaryBoostDialog(Activity activity, int boostId, boolean canBoost) {
        super(activity, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        // Inflate our layout for the dialog
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_temporary_boost_confirm"));

        final View closeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(new CloseClickListener(this));

        // The cast requires the caller to pass a TemporaryBoostBuildingActivity; any other
        // activity fails here with a ClassCastException.
        this.activity = (TemporaryBoostBuildingActivity)activity;
        this.buildingId = this.activity.mapId;
        this.boostId = boostId;
        this.canBoost = canBoost;

        CustomTextView nameView = (CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_name"));
        RPGPlusAsyncImageView imageView = (RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_image"));
        CustomTextView bonusDescriptionView = (CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_bonus_description"));
        CustomTextView bonusAmountView = (CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_bonus_amount"));
        CustomTextView bonusTimeView = (CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "temporary_boost_bonus_time"));
        RPGPlusAsyncImageView[] images = new RPGPlusAsyncImageView[REQUIRED_MAX_ITEM];
        CustomTextView[] names = new CustomTextView[REQUIRED_MAX_ITEM];
        CustomTextView[] amounts = new CustomTextView[REQUIRED_MAX_ITEM];
        ImageView[] marks = new ImageView[REQUIRED_MAX_ITEM];
        // View ids end in the slot index from 0 to 3, so the arrays line up with the boost's
        // material slots 1 to 4.
        for (int i = 0; i < REQUIRED_MAX_ITEM; ++i) {
            String id = "required_material_name_label" + i;
            names[i] = (CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, id));
            id = "required_material_image" + i;
            images[i] = (RPGPlusAsyncImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, id));
            id = "required_material_amount" + i;
            amounts[i] = (CustomTextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, id));
            id = "mark" + i;
            marks[i] = (ImageView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, id));
        }

        // requireNonNull fails with a NullPointerException if no database agent exists, before any
        // task is built.
        final DatabaseAgent databaseAgent = Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent());
        BoostDataTask boostDataTask = new BoostDataTask(this, databaseAgent, boostId, nameView, imageView, bonusDescriptionView, bonusAmountView, bonusTimeView,
            marks, amounts, names, images);
        // Started last, after every field the task reads from this dialog has been assigned.
        boostDataTask.executeFor(this.activity);
    }

    /**
     * Receives the alliance city info requested after a successful purchase. Success stores it in
     * GameState; an error shows the server's title and message.
     */
    final class AllianceCityCallback implements CommandProtocol {
        private final WeakReference<Context> contextRef;

        public AllianceCityCallback(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            ErrorDialogs.showDetailedError(title,  errorMessage,  contextRef.get());
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            // Assumes the reply's return value is an AcInfoResult.
            AcInfoResult ret = (AcInfoResult)response.mReturnValue;
            GameState.getInstance().updateAllianceCityInfo(ret.allianceCityInfo);
        }

    }

    final class BoostPurchaseCallback implements CommandProtocol {
        private final WeakReference<Context> contextRef;

        public BoostPurchaseCallback(WeakReference<Context> contextRef) {
            this.contextRef = contextRef;
        }

        @Override
        public final void onCommandError(CommandResponse response, String errorMessage, String title) {
            // Closes the wait progress dialog shown at purchase time.
            WaitProgressDialog.hideDialog();
            // Dismisses this dialog once the error message is acknowledged
            View.OnClickListener dismissListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemporaryBoostDialog.this.dismiss();
                }
            };
            // Error replies are read as a map. A missing reason gives null, which every equals
            // call below rejects because the constant is the receiver, so it falls through to the
            // generic error.
            Map<String, Object> results = (Map<String, Object>)response.mReturnValue;
            String errorReason = (String)results.get("reason");
            // An existing boost shows BoostExistsDialog and leaves this dialog open. The four
            // other known reasons each show a localized message whose acknowledgment dismisses
            // this dialog.
            if (ERROR_REASON_BOOST_ALREADY_EXIST.equals(errorReason)) {
                BoostExistsDialog tooManyDialog = new BoostExistsDialog(activity);
                tooManyDialog.show();
            } else if  (ERROR_REASON_NOT_EXIST_ALLIANCE_CITY.equals(errorReason)) {
                ErrorDialogs.showErrorWithListener(activity.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_no_city")), activity, dismissListener);
            } else if (ERROR_REASON_PERMISSION.equals(errorReason)) {
                ErrorDialogs.showErrorWithListener(activity.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_material_no_guild")), activity, dismissListener);
            } else if (ERROR_REASON_NOT_IN_GUILD.equals(errorReason)) {
                ErrorDialogs.showErrorWithListener(activity.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "profile_not_in_faction")), activity, dismissListener);
            } else if (ERROR_REASON_NOT_SATISFY_REQUIREMENT.equals(errorReason)) {
                ErrorDialogs.showErrorWithListener(activity.getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "ac_temporary_boost_not_satisfy")), activity, dismissListener);
            } else {
                // 无其它用户写的通用错误
                ErrorDialogs.showDetailedError(title, errorMessage, contextRef.get());
            }
        }

        @Override
        public final void onCommandSuccess(CommandResponse response) {
            // The order is: hide the wait dialog, dismiss this dialog, finish the activity, then
            // request fresh alliance city info. The request only holds the dialog's context
            // through a weak reference, so it does not keep the finished screens alive.
            WaitProgressDialog.hideDialog();
            TemporaryBoostDialog.this.dismiss();
            activity.finish();
            new Command(contextRef, "get_alliance_city_info", "alliancecity.alliancecity", null, true, null, new AllianceCityCallback(contextRef));
        }
    }
}
