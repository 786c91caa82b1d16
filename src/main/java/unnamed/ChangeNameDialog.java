package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.activities.profile.ChangeNameOnClickListener;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Dialog for choosing a new player name.
 */
public final class ChangeNameDialog extends BaseDialog implements CommandProtocol{

    /**
     * Player is currently required to spend gold to change their name.
     * This is the amount of gold they will be charged.
     */
    final int cost;

    /**
     * For retrieving the player's username.
     */
    final EditText newNameEdit;

    /**
     * Context for use with the dialog.
     */
    final Context context;

    /**
     * The callback object to pass the updated username to.
     */
    private final ChangeNameOnClickListener.OnNameChangedCallback callback;

    /**
     * The username that the player is currently trying to change to.
     */
    String newName;

    /**
     * Set up the dialog contents and register button click listeners.
     *
     * @param context The Context in which this dialog should be displayed.
     * @param cost    The amount in gold to change the username.
     */
    public ChangeNameDialog(Context context, int cost, final ChangeNameOnClickListener.OnNameChangedCallback callback) {
        // The modal window flag keeps the dialog's own button handlers in charge of closing it.
        super(R.layout.profile_changename_dialog, R.style.Theme_Translucent_Dim, context, BaseDialog.WindowFlag.MODAL);

        // Store the changed name callback
        this.cost = cost;
        this.context = context;
        this.callback = callback;

        //store the user name text
        TextView nameText = (TextView) findViewById(R.id.current_playername_textview);
        nameText.setText(GameState.getInstance().player.player.mUsername);

        //set up the cost
        final TextView costText = (TextView) findViewById(R.id.changename_cost_textview);
        // The label shows the cost passed in, while the submit check reads mNameChangeCost; the
        // two can differ.
        costText.setText(String.valueOf(this.cost));

        //set up button listener
        findViewById(R.id.changename_submit_button).setOnClickListener(new DebouncedClickListener(5 * DateUtils.SECOND_IN_MILLIS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerStatus player = GameState.getInstance().player;
                // This local cost shadows the field and is used only for the gold check.
                int cost = GameState.getInstance().sharedGameProperties.mNameChangeCost;

                // The gold check comes before the name is read, so a player short of gold is
                // offered more gold even when the field is empty.
                if (player.getGold() < cost) {
                    // Prompt the user to let them buy more gold
                    NeedMoreGoldDialog dlg = new NeedMoreGoldDialog(context, cost, player.getGold());
                    dlg.show();
                } else {
                    // The name is stored on the dialog so onCommandSuccess can apply it after the
                    // server accepts it.
                    ChangeNameDialog.this.newName = ChangeNameDialog.this.newNameEdit.getText().toString().trim();
                    // An empty or whitespace-only name sends nothing; focus returns to the field
                    // instead.
                    if (!TextUtils.isEmpty(ChangeNameDialog.this.newName)) {
                        WaitProgressDialog.showDialog(getContext());

                        // The request carries the cost given to the constructor, not the shared
                        // property checked above.
                        ArrayList<Object> params = Command.makeParams(ChangeNameDialog.this.newName, ChangeNameDialog.this.cost);
                        // This dialog is the protocol, so the result arrives in onCommandSuccess
                        // or onCommandError below.
                        new Command(new WeakReference<Context>(getContext()), "change_username", "profile.profile", params, true, null, ChangeNameDialog.this);
                    } else {
                        ChangeNameDialog.this.newNameEdit.requestFocus();
                    }
                }
            }
        }));

        // Add character filters to the new name edit.
        newNameEdit = (EditText) findViewById(R.id.player_newname_edittext);

        InputFilter[] filters = new InputFilter[2];
        // The name limit comes from a resource and counts characters, unlike the byte-based guild
        // name limit.
        int nameMaxCharacters = getContext().getResources().getInteger(R.integer.max_name_length);
        filters[0] = new InputFilter.LengthFilter(nameMaxCharacters);
        filters[1] = new InvalidCharacterFilter(new WeakReference<Context>(getContext()));

        newNameEdit.setFilters(filters);

        // Register button listeners
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
    }

    /** {@inheritDoc} */
    @Override
    public void onCommandError(CommandResponse response, String reason, String title) {
        // Dismiss the wait progress dialog.
        WaitProgressDialog.hideDialog();

        // The response can be null or lack a reason; both cases fall through to the generic server
        // error.
        String errorMessage = (response != null) ? (String) response.getField("reason") : null;
        // Compares using the literal string first so a missing reason cannot throw.
        if (errorMessage != null && errorMessage.equals("INVALID_USERNAME")) {
            ErrorDialogs.showErrorResources(R.string.tutorial_invalid_username, R.string.tutorial_please_enter_a_valid_username, getContext());
        } else if (errorMessage != null && errorMessage.equals("CHANGE_NAME_DISABLED")) {
            ErrorDialogs.showErrorResources(R.string.dialog_error_title, R.string.term_violation_message, getContext());
        } else {
            ErrorDialogs.showError(getContext().getResources().getString(R.string.generic_server_error), getContext());
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCommandSuccess(CommandResponse response) {
        // Dismiss the wait progress dialog.
        WaitProgressDialog.hideDialog();

        // Update the UI to reflect the new username
        if (GameSessionManager.getInstance().isInHood()) {
            // Update the hood label.
            String newLabel = getContext().getString(R.string.mapview_ones_hood, this.newName);
            // The hood label is only rebuilt while the player is in their hood, so the map title
            // shows the new name.
            GameSessionManager.getInstance().state.label = newLabel;
            GameSessionManager.getInstance();
            // The news-changed notification is made through a static call, not on the instance.
            GameSessionManager.notifyNewsChanged();
        }
        
        // Save the new player data locally
        GameState.getInstance().player.setUsername(this.newName);

        // Update the interface to reflect the new username.
        TextView nameText = (TextView) findViewById(R.id.current_playername_textview);
        // The dialog stays open, showing the new name as the current one.
        nameText.setText(newName);

        // Notify the callback of the new name
        this.callback.onNameChanged(newName);
    }

}
