package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Utility class for controlling the display of the raid boss alert.
 */
public final class BossAlertController {
    /**
     * Set while the error dialog is up so only one dialog opens at a time; the dialog's button
     * clears it.
     */
    volatile boolean dialogShowing;
    private final View overlayView;
    /**
     * A count of the holds currently acquired on the alert. The alert should not be hidden if this
     * number is still greater than zero.
     */
    private volatile int activeCount = 0;
    /**
     * Null means there is nothing to report; the button's click handler clears it again after use.
     */
    StringPair bossInfo = null;

    /**
     * Instantiate a new controller with the specified view as the root view to show / hide. This
     * constructor will register a default {@link android.view.View.OnClickListener} on the button
     * view which will launch a dialog created from the current boss information.
     *
     * @param rootView  Root view to show / hide.
     * @param buttonView    The button to use as the source of a click to information intent.
     * @param context       The parent context.
     */
    public BossAlertController(View rootView, View buttonView, Context context) {
        this.overlayView = rootView;
        this.contextRef = new WeakReference<>(context);
        // The alert starts hidden and only appears once acquire() is called.
        rootView.setVisibility(View.GONE);

        if (buttonView != null) {
            buttonView.setOnClickListener(new ErrorDialogClickListener());
            buttonView.setVisibility(View.GONE);
        }
    }

    private final class ErrorDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A null title becomes an empty string so the dialog always gets a title.
            String bossTitle = bossInfo.second == null ? "" : bossInfo.second;

            Context context = v.getContext();

            String message = bossInfo.first == null ? context.getString(ResourceIds.getId(ResourceLookup.stringClass,  "default_raid_boss_error_message")) : bossInfo.first;

            new YesNoDialogBuilder(context).setTitle(bossTitle)
                    .setMessage(message)
                    .showDialog();

            // The button hides itself after one use and the boss info is cleared, so a second
            // click cannot reuse stale info.
            v.setVisibility(View.GONE);

            setBossInfo(null);
        }
    }

    /**
     * Instantiate a new controller with the specified view as the root view to show / hide.
     *
     * @param rootView  Root view to show / hide.
     * @param context   The parent context.
     */
    public BossAlertController(View rootView, Context context) {
        this(rootView, null, context);
    }

    /**
     * The context used to display the dialog. It is only held weakly to prevent activity leaks.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Store the boss information and, if it is not null, show the error dialog.
     * @param bossInfo  The information strings for the error message.
     */
    public void setBossInfo(StringPair bossInfo) {
        // Stored even when null, which clears the info the button would show.
        this.bossInfo = bossInfo;

        if (bossInfo != null) {
            showErrorDialog();
        }
    }

    /**
     * Synchronized together with the dialogShowing flag so concurrent calls cannot open two
     * dialogs.
     */
    private synchronized void showErrorDialog() {
        if (!dialogShowing) {
            // Set before the context check, so if the context is gone or finishing the flag stays
            // true and no later dialog will show.
            dialogShowing = true;

            final Context context = contextRef.get();
            // A dialog on a finishing activity would fail, so only live contexts, or contexts that
            // are not activities, are used.
            if (context != null && (!(context instanceof Activity) || !((Activity) context).isFinishing())) {
                YesNoDialogBuilder dialog = new YesNoDialogBuilder(context);
                dialog.setTitle(bossInfo.second);
                dialog.setMessage(bossInfo.first);
                dialog.setButtonText(context.getString(ResourceIds.getId(ResourceLookup.stringClass, "ok")));
                dialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared only here, so the next setBossInfo can show a new dialog only
                        // after this one is dismissed.
                        dialogShowing = false;
                    }
                });

                dialog.showDialog();
            }
        }
    }

    /**
     * Acquire a hold on the controller, keeping the alert image visible.
     */
    public void acquire() {
        synchronized (this) {
            // Each acquire needs one matching release; the alert stays visible until the count
            // drops back to zero.
            activeCount++;

            if (overlayView != null) {
                overlayView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Release the hold obtained from {@link BossAlertController#acquire()}. The alert is hidden once
     * no holds remain.
     */
    public void release() {
        synchronized (this) {
            activeCount--;

            // Clamped at zero so an extra release cannot push the count negative and leave the
            // next acquire unable to show the alert.
            if (overlayView != null && activeCount <= 0) {
                activeCount = 0;
                overlayView.setVisibility(View.GONE);
            }
        }
    }
}
