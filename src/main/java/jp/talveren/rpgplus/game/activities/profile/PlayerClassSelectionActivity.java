/*
 * Tutorial screen for picking a first character class. Each of the three buttons sends a
 * select_character_class command with its own id: enforcer 1, agent 2, tycoon 3. A wait dialog
 * stays up until the server answers. The chosen id is kept in pendingClassId, so the success
 * callback can set the class and its buffs on the local player and then close the screen. On error
 * the screen stays open and shows a message.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.FontUtils;
import unnamed.Game;
import unnamed.GameState;
import unnamed.Logger3;
import unnamed.WaitProgressDialog;

public class PlayerClassSelectionActivity extends CCActivity implements CommandProtocol {
    /**
     * Set just before the command is sent and read in onCommandSuccess. A later selection before
     * the reply would overwrite it.
     */
    private int pendingClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.class_selection);

        ((TextView) findViewById(R.id.class_selection_title_textview)).setTypeface(FontUtils
                .loadTypeface("frankie"));
        ((TextView) findViewById(R.id.enforcer_textview)).setTypeface(FontUtils
                .loadTypeface("frankie"));
        ((TextView) findViewById(R.id.agent_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
        ((TextView) findViewById(R.id.tycoon_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
        ((Button) findViewById(R.id.enforcer_select_button)).setTypeface(FontUtils
                .loadTypeface("serpentine"));
        ((Button) findViewById(R.id.agent_select_button)).setTypeface(FontUtils
                .loadTypeface("serpentine"));
        ((Button) findViewById(R.id.tycoon_select_button)).setTypeface(FontUtils
                .loadTypeface("serpentine"));

        // Records reaching the class-select step of the tutorial.
        Logger3.logEvent("Tutorial", (PlayerClassSelectionActivity.class).getSimpleName(), "Tutorial - Class Select");
    }

    /**
     * Used by XML as onClick handler
     */
    public void agentButtonOnClick(View view) {
        selectCharacterClass(2);
    }

    /**
     * Used by XML as onClick handler
     */
    public void enforcerButtonOnClick(View view) {
        selectCharacterClass(1);
    }

    /**
     * Used by XML as onClick handler
     */
    public void tycoonButtonOnClick(View view) {
        selectCharacterClass(3);
    }

    /**
     * Used by XML as onClick handler
     */
    public void classSelectionCloseButtonOnClick(View view) {
        finish();
    }

    /**
     * The class and its buffs are set locally once the server accepts them.
     */
    private void selectCharacterClass(int classID) {
        // Shown before sending and hidden in both command callbacks.
        WaitProgressDialog.showDialog(this);
        pendingClassId = classID;

        Object[] params = { classID };
        // This activity is passed as the command's protocol, so onCommandSuccess or onCommandError
        // is called back on it. The context is held only weakly.
        new Command(new WeakReference<Context>(this), "select_character_class", "profile.profile", Command
                .makeParams(params), true, null, this);
    }

    @Override
    public void onCommandError(CommandResponse response, String error, String error_msg) {
        WaitProgressDialog.hideDialog();
        // An empty error code falls back to the generic server error string.
        if (!"".equals(error)) {
            ErrorDialogs.showError(error, this);
        } else {
            ErrorDialogs.showError(this.getString(R.string.generic_server_error), this);
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        // Buffs are looked up for the id that was sent, so the local class and buffs match what
        // the server accepted.
        List<CharacterClassBuff> characterClassBuffs = Game.getBuffsForClass(pendingClassId);
        GameState.getInstance().player.setCharacterClass(pendingClassId, characterClassBuffs);
        WaitProgressDialog.hideDialog();
        finish();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // A non-cancelable screen hides the close button with INVISIBLE, which keeps its layout
        // space.
        super.setCancelable(cancelable);
        View closeButton = findViewById(R.id.close_class_selection_button);
        if (closeButton != null) {
            closeButton.setVisibility(cancelable ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
