/*
 * Holds the help text from construction until onCreate puts it into the message view of the
 * generic okay layout. The dialog is itself the listener of both buttons, so either press ends in
 * dismiss.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Help popup on a dimmed translucent theme that shows the given help text. The okay and close
 * buttons only dismiss it.
 */
public final class HelpDialog
extends UncrashableDialog
implements View.OnClickListener {
    private final String helpText;

    public HelpDialog(Context context, String helpText) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        this.helpText = helpText;
    }

    @Override
    public final void onClick(View view) {
        this.dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view must be set before the findViewById calls below, which need its views
        // to exist.
        this.setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "generic_okay_dialog"));
        ((TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "message_textview"))).setText(this.helpText);
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button")).setOnClickListener(this);
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this);
    }
}
