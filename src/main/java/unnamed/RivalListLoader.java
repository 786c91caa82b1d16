/*
 * Loads the battle list once, at construction, by showing the loading indicator and creating a
 * "load_battle_list" command with this loader as its protocol. On success it converts the response
 * into a rivals list, stores it in GameState.mapObjects and posts to the given handler to push it
 * into the RivalsAdapter. On error it shows a message if the activity still exists. The loading
 * indicator is hidden on every path.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.data.BattleListResponse;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class RivalListLoader implements CommandProtocol {

    /**
     * [ Member Data ]
     */
    private static final String TAG = RivalListLoader.class.getSimpleName();
    private final Handler handler;
    private final RivalsAdapter listAdapter;
    /**
     * Weak, so the loader does not keep a closed activity alive while the command is pending.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * [ Methods ]
     */
    public RivalListLoader(Handler handlerMain, Activity activity, RivalsAdapter rivalsAdapter) {

        // Set Primitives
        handler = handlerMain;
        listAdapter = rivalsAdapter;
        activityRef = new WeakReference<Activity>(activity);

        // Show loading display -- used as synchronous
        LoadingIndicator.show(activity);

        Command readBList = new Command(activityRef, "load_battle_list", "battle.battle", Command.makeParams(), Command.SYNCHRONOUS, null, this);
    }

    @Override
    public void onCommandError(CommandResponse resp, String errorMsg, String logMsg) {

        // Hide loading indicator
        LoadingIndicator.hide();

        // Show error message
        Activity activity = activityRef.get();
        // Errors are only shown to an activity that is still alive and not finishing; an empty
        // errorMsg falls back to the rival_load_error string.
        if (activity != null && activity.isFinishing() == false) {
            if (!"".equals(errorMsg)) {
                ErrorDialogs.showError(errorMsg, activity);
            }
            else {
                ErrorDialogs.showError(activity.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rival_load_error")), activity);
            }
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse resp) {

        // Get the battle list
        BattleListResponse bList;

        // A response of another type is caught here: the indicator is hidden, and neither
        // GameState nor the adapter changes.
        try {

            // Cast the return response
            bList = (BattleListResponse) resp.mReturnValue;
        }
        catch (ClassCastException exception) {

            // Describe the mismatched response
            StringBuilder logContent = new StringBuilder();
            logContent.append("CommandResponse: [ ");
            logContent.append("Status: ").append(resp.mCommandStatus).append(", ");
            logContent.append("Method: ").append(resp.mMethod).append(", ");
            logContent.append("Service: ").append(resp.mService).append(", ");
            logContent.append("Seq #: ").append(resp.mSequenceNumber).append(", ");

            // Hide loading indicator
            LoadingIndicator.hide();

            return;
        }

        // The list is stored globally right away, before the adapter update, which runs later on
        // the handler's thread.
        final List rivals = bList.toRivalsList();

        // Generate Rivals
        GameState.getInstance().mapObjects = rivals;

        // Refresh the data
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Set the data
                listAdapter.setRivals(rivals);

                // Notify the list that data has changed
                listAdapter.notifyDataSetChanged();
            }
        });

        // Hide loading indicator
        LoadingIndicator.hide();
    }
}
