package unnamed;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.databaserow.Crate;

/**
 *         Listens to a click on a crate and brings up the crate loot popup.
 */
public final class CrateClickListener implements View.OnClickListener {

    // Weak reference to the context so we don't create a memory leak
    private final WeakReference<Context>   contextRef;

    /**
     * The crate may be set at a later time. A click on a view tagged with ItemCardData that has a crate will set the
     * crate automatically.
     */
    public Crate            crate;

    /**
     * Set up the listener
     *
     * @param context The context the listener is attached to
     * @param crate   The crate the player has clicked on (May be null and set later on automatically)
     */
    public CrateClickListener (Context context, Crate crate) {

        // Initialize the context reference
        contextRef = new WeakReference<Context>(context);

        // Grab the crate
        this.crate = crate;
    }

    /**
     * Set up the listener
     * @param context The context the listener is attached to
     */
    public CrateClickListener (Context context) {

        // The crate is left null here; onClick takes it from the view tag when the tag holds one.
        this(context, null);
    }

    @Override
    public final void onClick (View view) {

        // A crate on the clicked view's ItemCardData tag replaces the stored crate and stays
        // stored for later clicks. A tag that is not an ItemCardData throws ClassCastException.
        ItemCardData holder = (ItemCardData) view.getTag();
        if (holder != null && holder.getCrate() != null) {
            this.crate = holder.getCrate();
        }
        // Nothing is shown when there is no crate, when the crate id is not positive, or when the
        // context has already been collected.
        if (this.crate == null || this.crate.mId <= 0 || contextRef.get() == null) {
            return;
        }

        // Bring up the crate loot popup
        new CrateLootPopup(contextRef.get(), this.crate.mId).show();
    }
}
