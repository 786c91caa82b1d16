/*
 * Shows a dimmed translucent dialog, built from the ac_temporary_boost_too_many layout, that has
 * two buttons. The close button only calls UncrashableDialog.dismissAll. The purchase button
 * reloads the owning activity's building for its mapId, switches that activity to the active-boost
 * tab, and then dismisses all dialogs.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import jp.talveren.rpgplus.common.alliancecity.temporaryboost.TemporaryBoostBuildingActivity;

public final class BoostExistsDialog extends UncrashableDialog {

    public BoostExistsDialog(final Activity activity) {
        super(activity, ResourceLookup. getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_temporary_boost_too_many"));

        findViewById(ResourceLookup. getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                UncrashableDialog.dismissAll();
            }
        });

        findViewById(ResourceLookup. getResourceId(ResourceLookup.idClass, "temporary_boost_purchase_button")).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The constructor's activity must be a TemporaryBoostBuildingActivity. Any other
                // Activity makes this cast throw ClassCastException when the button is tapped.
                TemporaryBoostBuildingActivity activity1 = (TemporaryBoostBuildingActivity) activity;
                activity1.reloadBuilding(activity1.mapId, true);
                activity1.selectTab("ac_temporary_boost_tab_active");
                UncrashableDialog.dismissAll();
            }
        });
    }
}
