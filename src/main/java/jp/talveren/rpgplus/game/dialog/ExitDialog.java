/*
 * Asks the player to confirm leaving and acts on the answer. A confirmed exit during the tutorial,
 * or from any context other than the map activity, reopens the map activity on top of the back
 * stack instead of ending the game. Only from the map activity itself does it run a poll task
 * whose callback ends the session and finishes the activity. Either button closes the dialog.
 */
package jp.talveren.rpgplus.game.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.callbacks.WorkDoneCallback;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

import unnamed.BaseDialog;
import unnamed.GameSessionManager;
import unnamed.ServerClock;
import unnamed.WorkPollTask;

/**
 * A dialog that can be used for asking user for confirmation before exiting.
 * Takes a tutorial parameter because the Exit functionality is intercepted for the tutorial
 * and won't end the game session if the user has not completed the tutorial.
 */
public class ExitDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Hook type with a single onExit method for callers.
     */
    public abstract static class ExitCallback {
        public abstract void onExit();
    }

    /**
     * Weak reference, so the dialog does not keep a closed activity alive.
     */
    private final WeakReference<Context> contextRef;
    private final boolean tutorial;

    public ExitDialog(Context context, boolean tutorial) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.exit_dialog);
        this.contextRef = new WeakReference<Context>(context);

        this.tutorial = tutorial;
        findViewById(R.id.exit_dialog_yes_button).setOnClickListener(this);
        findViewById(R.id.exit_dialog_no_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Context context = contextRef.get();
        // If the context has been collected, the click only closes the dialog.
        if (context == null) {
            dismiss();
            return;
        }

        final int id = view.getId();
        if (id == R.id.exit_dialog_yes_button) {
            // During the tutorial the session is never ended; the map activity is restarted with
            // CLEAR_TOP, which clears the activities above it.
            if (tutorial) {
                dismiss();
                Intent intent = new Intent(context, MapViewActivity.class);
                intent.putExtra("jp.talveren.rpgplus.extras.type", 25);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return;
            }
            if (context instanceof MapViewActivity) {
                MapViewActivity activity = (MapViewActivity) context;
                // The session ends and the activity finishes only after the poll task reports its
                // work is done.
                ServerClock.getHandlerService().execute(new WorkPollTask(activity, new WorkDoneCallback() {

                    @Override
                    public final void onWorkDone() {
                        GameSessionManager.getInstance().endSession();

                        MapViewActivity mapViewActivity = (MapViewActivity) context;
                        mapViewActivity.finish();
                    }

                }));
            } else {
                Intent intent = new Intent(context, MapViewActivity.class);
                intent.putExtra("jp.talveren.rpgplus.extras.type", 25);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
        
        // Both buttons close the dialog, including the yes path from the map activity, whose poll
        // task finishes afterwards.
        if (id == R.id.exit_dialog_yes_button || id == R.id.exit_dialog_no_button) {
            dismiss();
        }
    }
}
