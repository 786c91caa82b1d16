package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.databaserow.Building;

/**
 * This dialog is used to inform a player that they can't purchase an instance of a particular building.
 */
public final class CantPurchaseDialog extends UncrashableDialog {

    private final Building                  building;

    private final Activity                  activity;

    /**
     * Set up the dialog
     *
     * @param activity The activity the dialog is associated with
     * @param building The building the player can't purchase
     */
    public CantPurchaseDialog (Activity activity, Building building) {

        // Setup the dialog
        super(activity, R.style.Theme_Translucent_Dim);

        // Initialize the constants
        this.building = building;
        this.activity = activity;

        // Setup the layout
        setContentView(R.layout.cant_purchase_popup);

        ((TextView) findViewById(R.id.cant_purchase_info_text)).setText(String.format(
                activity.getResources().getString(R.string.cant_purchase_info), this.building.mMaxOwnable));

        ((Button) findViewById(R.id.close_button)).setOnClickListener(this.closeListener);


        RPGPlusAsyncImageView buildingImage = (RPGPlusAsyncImageView) this.findViewById(R.id.cant_construct_building_imageview);
        buildingImage.loadPath(ImagePaths.storeBuildingPath(this.building.mBaseCacheKey));

        final View layoutParent = findViewById(R.id.parent_layout);

        // Posted so it runs after layout, when the close button's hit rectangle has real bounds;
        // at construction time getHitRect would still return an empty rectangle.
        layoutParent.post(new Runnable() {
            public void run () {

                Rect touchRect = new Rect();
                Button flipButton = (Button) findViewById(R.id.close_button);

                flipButton.getHitRect(touchRect);

                // Expand the close button's touch area in all directions
                touchRect.right += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                // The same dimension is added on all four sides, so a button 40 pixels wide gets a
                // touch area of 40 plus twice that dimension in each axis.
                touchRect.left -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                touchRect.top -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                touchRect.bottom += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                TouchDelegate touchDelegate = new TouchDelegate(touchRect, flipButton);

                // Only a View parent can hold a touch delegate; the delegate receives touches only
                // where the parent itself gets them, so expansion past the parent's bounds has no
                // effect.
                if (View.class.isInstance(flipButton.getParent())) {
                    ((View) flipButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Only closes the dialog; nothing else is reported back to the caller.
     */
    private final View.OnClickListener closeListener = new View.OnClickListener() {
        public final void onClick (View v) {

            CantPurchaseDialog.this.dismiss();
        }
    };

}
