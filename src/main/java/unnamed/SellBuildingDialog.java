package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

/**
 * This class is a popup menu which shows up for selling a building or a prop.
 * 
 * 
 */
public final class SellBuildingDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The target must be a PropSprite or a BuildingSprite; any other type fails the casts below.
     */
    private final MapObject target;
    private final MapViewActivity activity;
    private final HoodMapController controller;
    private final BaseDialog parentDialog;

    /**
     * Instantiates an instance of the {@link SellBuildingDialog} class.
     *
     * @param controller the controller whose input is disabled while this popup is shown.
     * @param activity the activity which this popup is displayed for.
     * @param target the {@link MapObject} which is to be sold.
     * @param parentDialog the {@link BaseDialog} which called this sell building dialog.
     */
    protected SellBuildingDialog(HoodMapController controller, MapViewActivity activity, MapObject target, BaseDialog parentDialog) {
        super(R.layout.hood_sell_dialog, R.style.Theme_Translucent_Dim, activity, BaseDialog.WindowFlag.MODAL, BaseDialog.WindowFlag.DIM_BEHIND);

        this.target = target;
        this.activity = activity;
        this.controller = controller;
        this.parentDialog = parentDialog;

        // Input is turned back on only after a sale; closing or cancelling leaves it as it is.
        this.controller.setInputEnabled(false);

        // Update texts
        TextView objectNameTextView = (TextView) findViewById(R.id.hood_sell_object_name_textview);
        if (this.target instanceof PropSprite) {
            final PropSprite prop = (PropSprite) this.target;
            // The object name is followed by " ?" to finish the question shown above it.
            objectNameTextView.setText(Game.identity(prop.prop.mName) + " ?");
        } else {
            final BuildingSprite building = (BuildingSprite) this.target;
            objectNameTextView.setText(Game.identity(building.buildingObject.building.mName) + " ?");
        }

        setClickListeners(new int[] { R.id.close_hood_sell_popup_button, R.id.hood_sell_cancel_button, R.id.hood_sell_button });
        
        TextView areYouSureTextView = (TextView)findViewById(R.id.hood_sell_are_you_sure_textview);
        areYouSureTextView.setTypeface(FontUtils.loadTypeface("frankie"));
        
        // Deferred until after layout so the close button has bounds to expand.
        final View parentLayout = findViewById(R.id.parent_layout);
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
            	Button btn = (Button) findViewById(R.id.close_hood_sell_popup_button);
            	expandTouchArea(btn, parentLayout);
            }   
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close_hood_sell_popup_button:
            // close the popup
            dismiss();
            break;

        case R.id.hood_sell_cancel_button:
            // close the menu
            dismiss();
            break;

        case R.id.hood_sell_button:
            // Sell the building
            BuildingScheduler.PurchaseRequest request;
            if (target instanceof BuildingSprite) {
                request = new BuildingScheduler.PurchaseRequest((BuildingSprite) target, activity);
            } else {
                request = new BuildingScheduler.PurchaseRequest((PropSprite) target, activity);
            }

            Context context = getContext();
            ArrayList<Object> params = new ArrayList<Object>();
            params.add(request.target.id);
            // The server table depends on the kind of object: buildings or props.
            String table = request.isBuilding ? "buildings.buildings" : "props.props";

            WaitProgressDialog.showDialog(context);
            
            // The command runs in the background, so the dialogs and map selection are cleared
            // without waiting for the reply.
            new Command(new WeakReference<Context>(context), "sell", table, params, true, String.valueOf(request.target.id), request.protocol);
            // The caller's dialog is dismissed too, so the sold object's menu does not stay open.
            parentDialog.dismiss();
            target.clearHighlighted();
            controller.setInputEnabled(true);

            // Clear the controller's selection
            controller.selectedObject = null;

            dismiss();
            break;
        }
    }
}
