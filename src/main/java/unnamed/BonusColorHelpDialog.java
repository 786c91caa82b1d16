/*
 * Translucent, dimmed help dialog whose close button dismisses it, with the dialog itself acting
 * as that button's click listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public final class BonusColorHelpDialog
extends UncrashableDialog
implements View.OnClickListener {
    public BonusColorHelpDialog(Context context) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
    }

    @Override
    public final void onClick(View view) {
        this.dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "bonus_color_help_dialog"));
        // The listener is set after setContentView, because findViewById can only find the button
        // once the layout is in place.
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this);
    }
}
