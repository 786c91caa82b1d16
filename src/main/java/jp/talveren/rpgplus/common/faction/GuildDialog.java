/*
 * Shows a confirmation dialog with a title and an info text. The close and negative buttons only
 * dismiss it. The positive button first hands the params given at construction to the callback,
 * then dismisses.
 */
package jp.talveren.rpgplus.common.faction;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.ResourceLookup;
import unnamed.UncrashableDialog;

public final class GuildDialog extends UncrashableDialog implements View.OnClickListener {

    private final GuildDialogCallback callback;
    /**
     * Held unchanged from construction and passed back to the callback only on the positive
     * button.
     */
    private final ArrayList<Object> params;

    public GuildDialog(Context context, GuildDialogCallback callback, String text, String infoText, ArrayList<Object> params) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        this.callback = callback;
        this.params = params;
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_dialog"));
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"))).setText(text);
        ((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_textview"))).setText(infoText);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "neg_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "pos_button")).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Button ids are looked up by name on every click, and a view matching none of the three
        // is ignored.
        if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")) {
            this.dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "neg_button")) {
            this.dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "pos_button")) {
            // The callback runs before dismiss, so it still sees the dialog open.
            callback.onClickOkay(this.params);
            this.dismiss();
        }
    }

    public interface GuildDialogCallback {

        void onClickOkay(ArrayList<Object> params);
    }
}
