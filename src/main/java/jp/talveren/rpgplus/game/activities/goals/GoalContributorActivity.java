/*
 * Shows the faction contributors layout and implements CommandProtocol, but both callbacks are
 * empty, so command responses reach it without changing anything.
 */
package jp.talveren.rpgplus.game.activities.goals;

import android.os.Bundle;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class GoalContributorActivity extends CCActivity implements CommandProtocol {
    @SuppressWarnings("unused")
    private static final String       TAG     = GoalContributorActivity.class.getSimpleName();
    private final Handler             handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faction_contributors_popup);
    }

    /**
     * A successful response is received and ignored.
     */
    @Override
    public void onCommandSuccess(CommandResponse response) {

    }

    /**
     * Errors are ignored as well, so nothing is shown to the user.
     */
    @Override
    public void onCommandError(CommandResponse response, String errorDisplayString, String errorLogString) {

    }
}
