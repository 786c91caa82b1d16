/*
 * Modal, translucent dialog that reports how much money was collected out of a total, and whose
 * okay and close buttons both just close it. As a MapSafeDialog, its show and dismiss also update
 * the map screen.
 */
package unnamed;

import android.app.Activity;
import android.widget.TextView;

public final class HoodBuildingRobbedDialog
extends MapSafeDialog {
    public HoodBuildingRobbedDialog(Activity activity, long collected, long total) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hood_building_robbed"), ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"), activity, BaseDialog.WindowFlag.MODAL);
        TextView textView = (TextView)this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hood_building_robbed_collected_amt_textview"));
        StringBuilder stringBuilder = new StringBuilder();
        // Formats as "$collected / $total"; for collected 150 and total 400 the text reads "$150 /
        // $400".
        stringBuilder.append("$").append(collected).append(" / $").append(total);
        textView.setText(stringBuilder.toString());
        CloseClickListener closeClickListener = new CloseClickListener(this);
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button")).setOnClickListener(closeClickListener);
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(closeClickListener);
    }
}
