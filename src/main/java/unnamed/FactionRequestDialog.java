/*
 * Confirms an action on guild join requests. The action text picks the description, by comparison
 * with the localized accept, reject, accept all and reject all strings, and also becomes the
 * title. Okay forwards the stored target id and parameter list to
 * GuildRequestActivity.sendGuildCommand; close and the negative button only dismiss.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import jp.talveren.rpgplus.data.GuildJoinRequests;
import jp.talveren.rpgplus.game.activities.faction.GuildRequestActivity;

public final class FactionRequestDialog extends UncrashableDialog implements View.OnClickListener {

    private final String mAction;
    private final ArrayList<Object> mParams;
    private final String mTargetId;
    private final GuildRequestActivity mParent;

    public FactionRequestDialog(GuildRequestActivity pParent, String pAction, GuildJoinRequests pRequests, String intent, ArrayList<Object> params) {
        // The dialog is built on the context returned by pParent.getParent(), while every string
        // below is read from pParent itself.
        super(pParent.getParent(), ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
        this.mParent = pParent;
        this.mAction = pAction;
        // params is kept by reference and handed unchanged to sendGuildCommand.
        this.mParams = params;
        this.mTargetId = intent;

        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_request_dialog"));

        final TextView descriptionTextView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "info_textview"));
        // Matching is exact string equality against the current locale's texts, and an action that
        // matches none leaves the layout's default description. Only the single accept and reject
        // branches read pRequests, for the user name in the format string.
        if (this.mAction.equals(this.mParent.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_request_accept")).toString())) {
            descriptionTextView.setText(this.mParent.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_request_accept_desc"), pRequests.mUserName).toString());
        } else if (this.mAction.equals(this.mParent.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_request_reject")).toString())) {
            descriptionTextView.setText(this.mParent.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_request_reject_desc"), pRequests.mUserName).toString());
        } else if (this.mAction.equals(this.mParent.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_accept_all")).toString())) {
            descriptionTextView.setText(this.mParent.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_request_accept_all")).toString());
        } else if (this.mAction.equals(this.mParent.getText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_reject_all")).toString())) {
            descriptionTextView.setText(this.mParent.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "faction_request_reject_all")).toString());
        }

        TextView titleTextView = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
        titleTextView.setText(pAction);

        // All three buttons share this dialog as their listener, and onClick tells them apart by
        // view id.
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "neg_button")).setOnClickListener(this);
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button")).setOnClickListener(this);
    }

    public final void onClick(View v) {
        // The wait dialog is closed on every click, including close.
        WaitProgressDialog.hideDialog();
        if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")) {
            dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "neg_button")) {
            dismiss();
        } else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button")) {
            // The command is sent before dismissing. The target id is the value passed as intent
            // to the constructor.
            this.mParent.sendGuildCommand(this.mTargetId, this.mParams);
            dismiss();
        }
    }
}
