package jp.talveren.rpgplus.game.activities.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Map;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.FontUtils;
import unnamed.GameState;
import unnamed.TutorialManager;
import unnamed.TutorialSection;
import unnamed.WaitProgressDialog;

/**
 * Tutorial congratulations screen: asks the player for a name and saves it on the server. The
 * congratulations section is completed only once the server accepts the name.
 */
public class TutorialCongratsActivity extends CCActivity implements CommandProtocol {

    private String playerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_complete);
        // The name step cannot be skipped.
        setCancelable(false);

        ((TextView) findViewById(R.id.tutorial_complete_title_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
        final Button button = (Button) findViewById(R.id.tutorial_complete_play_button);
        button.setTypeface(FontUtils.loadTypeface("serpentine"));

        // Any edit enables the play button again.
        ((EditText) findViewById(R.id.tutorial_complete_edittext)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                button.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Used by XML as onClick handler of the play button.
     */
    public void onClickPlay(View view) {
        EditText nameText = (EditText) findViewById(R.id.tutorial_complete_edittext);
        // Trimmed, so a name of only spaces counts as empty and only focuses the field.
        playerName = nameText.getText().toString().trim();
        if (!playerName.equals("")) {
            WaitProgressDialog.showDialog(this);
            new Command(new WeakReference<Context>(this), CommandProtocol.CLASS_SAVE_USERNAME, "profile.profile",
                    Command.makeParams(playerName), true, null, this);
        } else {
            nameText.requestFocus();
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String errorMessage, String title) {
        WaitProgressDialog.hideDialog();
        // A null response, or one with no reason, shows the generic server error.
        String reason = null;
        if (response != null && response.mReturnValue instanceof Map) {
            reason = (String) ((Map<String, Object>) response.mReturnValue).get("reason");
        }
        if ("INVALID_USERNAME".equals(reason)) {
            ErrorDialogs.showErrorResources(R.string.tutorial_invalid_username, R.string.tutorial_please_enter_a_valid_username, this);
        } else {
            ErrorDialogs.showError(getString(R.string.generic_server_error), this);
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        WaitProgressDialog.hideDialog();
        GameState.getInstance().player.player.mUsername = playerName;
        // A rejected name keeps the player on this screen; the section completes only here.
        finish();
        TutorialManager.getInstance().notifyComplete(TutorialSection.CONGRATULATIONS, this);
    }
}
