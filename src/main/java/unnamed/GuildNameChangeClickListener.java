/*
 * Click listener that opens a guild name change dialog. Each click builds and shows a new dialog
 * for the stored activity and guild summary.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import jp.talveren.rpgplus.data.GuildSummary;

/**
 * Click listener that shows a {@link GuildNameChangeDialog}.
 */

public final class GuildNameChangeClickListener implements View.OnClickListener {
    final GuildSummary summary;
    final Activity activity;

    public GuildNameChangeClickListener(Activity activity, GuildSummary summary) {
        this.activity = activity;
        this.summary = summary;
    }

    @Override
    public final void onClick(View v) {
        GuildNameChangeDialog dialog = new GuildNameChangeDialog(activity, summary);
        dialog.show();
    }
}
