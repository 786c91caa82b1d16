package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.activity.scratcher.ScratcherInfoActivity;
import jp.talveren.rpgplus.common.model.json.ScratcherItem;

/**
 * Opens the scratcher info screen and hands it this tab's items.
 */
public final class ScratcherClickListener implements View.OnClickListener {

    private final WeakReference<Context> contextRef;

    /**
     * Instantiate a {@code ScratcherClickListener} with the provided context.
     * The scratcher items set on this listener are passed on to the opened activity.
     * @param context   The parent context which will spawn the activity.
     */
    public ScratcherClickListener(Context context) {
        this.contextRef = new WeakReference<>(context);
        // Until the items are set, the activity opens without the extra.
        this.scratcherItems = null;
    }

    /**
     * The scratcher items belonging to this tab.
     */
    public ArrayList<ScratcherItem> scratcherItems;

    @Override
    public void onClick(View v) {
        if (this.contextRef.get() != null) {
            // Read again after the null check; the weak reference could clear in between, so this
            // value may still be null.
            Context context = this.contextRef.get();
            Intent intent = new Intent(context, ScratcherInfoActivity.class);
            // The extra is left out for null or empty lists, so the receiving activity has to
            // handle it being absent.
            if (this.scratcherItems != null && !this.scratcherItems.isEmpty()) {
                intent.putParcelableArrayListExtra("ScratcherPayoutTabActivity.ScratcherItems", this.scratcherItems);
            }
            context.startActivity(intent);
        }
    }
}
