package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorsarix.crimecity.R;

/**
 * Tells the player that no offers are available right now; its one button closes it.
 */
public final class NoOffersDialog extends AlertDialog {

    public NoOffersDialog(Context context) {
        super(context);
        setTitle(R.string.no_offers_title);
        setMessage(context.getString(R.string.no_offers_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), (DialogInterface.OnClickListener) null);
    }

    /**
     * The form the offer screen calls; the same as show.
     */
    public void present() {
        show();
    }
}
