package unnamed;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;

/**
 * The dialog displayed when a user taps on a prop on the map
 */
final public class PropMenuDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Map controller that owns input; its input is disabled while this dialog is open and
     * re-enabled on every path that dismisses it.
     */
    private final HoodMapController prop;

    private final MapViewActivity activity;

    private final PropSprite propData;

    /**
     * Disables map input at once, so taps on the map cannot reach props while the menu is up.
     */
    public PropMenuDialog(HoodMapController prop, MapViewActivity activity, PropSprite propData) {
        super(R.layout.hood_prop_menu, activity);
        this.prop = prop;
        this.activity = activity;
        this.propData = propData;
        this.prop.setInputEnabled(false);

        // Set the name of the prop
        TextView propNameText = (TextView) findViewById(R.id.prop_name_text);
        // Game.identity is applied to the raw prop name before display.
        propNameText.setText(Game.identity(this.propData.prop.mName));

        // Set the image of the prop
        final RPGPlusAsyncImageView propImage = (RPGPlusAsyncImageView) findViewById(R.id.prop_asyncimageview);

        // The store image path is keyed by the prop's base cache key.
        propImage.loadPath(ImagePaths.storePropPath(this.propData.prop.mBaseCacheKey));

        setClickListeners(new int[] {R.id.close_prop_popup_button, R.id.prop_move_button, R.id.prop_sell_button});

        final TextView prop_name_text = (TextView) findViewById(R.id.prop_name_text);
        prop_name_text.setTypeface(FontUtils.loadTypeface("frankie"));

         // The hit rect of the close button is only valid after layout, so expansion is deferred
         // to the parent's queue.
         final View parentLayout= findViewById(R.id.parent_layout);
         parentLayout.post( new Runnable() {
            @Override
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call expandTouchArea
                expandTouchArea((ImageButton) findViewById(R.id.close_prop_popup_button), parentLayout);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Close and back both go through deselectAndDismiss, which deselects the prop; Move keeps
        // the selection and hands it to the layout state.
        switch (v.getId()) {
        case R.id.close_prop_popup_button:
            deselectAndDismiss();
            break;
        // Input is re-enabled before switching to HoodLayout so the move gesture can reach the
        // map.
        case R.id.prop_move_button:
            prop.setInputEnabled(true);
            prop.transitionTo(MapViewController.MapViewState.HoodLayout, this.propData);
            dismiss();
            break;
        // The sell dialog gets this dialog, while this one stays open under it.
        case R.id.prop_sell_button:
            new SellBuildingDialog(prop, activity, this.propData, this).show();
            break;
        default:
            break;
        }
    }

    /**
     * Back behaves exactly like the close button.
     */
    @Override
    public void onBackPressed() {
        deselectAndDismiss();
    }

    /**
     * Deselects, restores map input, then dismisses.
     */
    private void deselectAndDismiss() {
        this.propData.setSelectionHint(false);

        this.prop.setInputEnabled(true);
        dismiss(); 
    }

    /**
     * Dismiss the currently visible dialog.. remove CONTEXT_MODAL flag if we are in real game mode
     */
    @Override
    public void dismiss() {
        // During the tutorial multitouch and the dialog flag are left alone, mirroring show().
        super.dismiss();

        // finish up by enabling multitouch
        if (activity != null && !TutorialManager.getInstance().active) {
            activity.setMultiTouchEnabled(true);
            activity.setDialogShowing(false);
        }
        // Cleared on every dismiss, including the Move path.
        prop.selectedObject = null;
    }

    /**
     * The activity flags are set before the window appears; dismiss() undoes them under the same
     * tutorial condition.
     */
    @Override
    public void show() {
        if (activity != null && !TutorialManager.getInstance().active) {
            activity.setMultiTouchEnabled(false);
            activity.setDialogShowing(true);
        }

        super.show();
    }

    /**
     * Grows the child's touch area by pixel_50dp on each side and installs it on the parent. The
     * parent holds a single TouchDelegate, so this replaces any earlier one.
     */
    @Override
    public final void expandTouchArea(final View childView, final View parentView) {
        final Rect bounds = new Rect();
        //get the ImageButton bounds
        childView.getHitRect(bounds);

        //set the btn bounds with an extra pixel_50dp on every side
        bounds.right += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
        // getDimension returns a float in pixels; the compound assignment truncates it back to
        // int.
        bounds.left -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
        bounds.top -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
        bounds.bottom += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

        final TouchDelegate touchDelegate = new TouchDelegate(bounds, childView);

        // Only a null parentView makes this false.
        if (View.class.isInstance(parentView)) {
            parentView.setTouchDelegate(touchDelegate);
        }
    }
}
