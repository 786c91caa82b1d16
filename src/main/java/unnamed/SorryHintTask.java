/*
 * Fills the sorry popup's tip with the name of the event's item. doInBackground looks the item up
 * by the event item id, and onPostExecute formats lockbox_sorry_hint with that name into the tip
 * text view.
 */
package unnamed;

import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.databaserow.Item;

final class SorryHintTask extends DatabaseAgent.DatabaseTask {

    String sorryHint;
    final EventPopupDialog dialog;
    final GenericEvent event;

    SorryHintTask(final EventPopupDialog dialog, final DatabaseAgent database, final GenericEvent event) {
        database.super();
        this.dialog = dialog;
        this.event = event;
    }

    @Override
    protected void doInBackground(DatabaseAdapter database) {
        final Item eventItem = RPGPlusApplication.getCustomDatabaseTable().getItem(database, event.mEventItemID);
        // sorryHint stays null when no item row matches the id.
        this.sorryHint = eventItem == null ? null : eventItem.mName;
    }

    @Override
    protected void onPostExecute() {
        ((TextView) dialog.findViewById(R.id.tip_description_textview)).setText(dialog.context.getString(R.string.lockbox_sorry_hint, sorryHint));
    }
}
