package unnamed;

import android.app.Activity;
import android.widget.TextView;

public final class HoodBuildingRobbedDialog
extends MapSafeDialog {
    /**
     * Shows the collected and total amounts, for example 120 and 500 give "$120 / $500".
     */
    public HoodBuildingRobbedDialog(Activity activity, long collected, long total) {
        super(ResourceIds2.getResourceId(ResourceIds2.layoutClass, "hood_building_robbed"), ResourceIds2.getResourceId(ResourceIds2.styleClass, "Theme_Translucent"), activity, BaseDialog.WindowFlag.MODAL);
        TextView textView = (TextView)this.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "hood_building_robbed_collected_amt_textview"));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("$").append(collected).append(" / $").append(total);
        textView.setText(stringBuilder.toString());
        // The okay and close buttons share one listener, so both close the dialog the same way.
        CloseClickListener closeClickListener = new CloseClickListener(this);
        this.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "okay_button")).setOnClickListener(closeClickListener);
        this.findViewById(ResourceIds2.getResourceId(ResourceIds2.idClass, "close_button")).setOnClickListener(closeClickListener);
    }
}
