package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildNameChangeParam;
import jp.talveren.rpgplus.data.GuildSummary;

/**
 * Dialog to change the guild name and tag.
 */
public final class GuildNameChangeDialog extends ImmersiveDialog {

    /**
     * The immutable guild we have as our context.
     */
    private final GuildSummary guild;

    /**
     * The activity that spawned this dialog.
     * <p/>
     * Used for hosting new dialogs and for invoking methods that are otherwise unavailable to
     * normal dialogs.
     */
    private final Activity activity;

    /**
     * For retrieving the name string
     */
    private EditText newNameEdit, newTagEdit;

    /**
     * Create the dialog.
     */
    public GuildNameChangeDialog(Activity activity, GuildSummary guild) {
        // The theme is translucent, so the dialog draws over the spawning activity rather than
        // covering it.
        super(activity, R.style.Theme_Translucent);
        this.activity = activity;
        this.guild = guild;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate our view
        setContentView(R.layout.profile_change_guild_name_dialog);

        ((TextView)findViewById(R.id.current_guild_name_textview)).setText(guild.mName);
        newNameEdit = (EditText) findViewById(R.id.new_guild_name_edittext);
        newNameEdit.setHint(guild.mName);
        // Add a filter
        InputFilter[] filters = new InputFilter[2];
        // The name limit is counted in bytes, not characters, so multi-byte characters use up the
        // allowance faster than plain ones.
        filters[0] = new ByteLengthFilter(GameState.getInstance().sharedGameProperties.mGuildNameMaxLength);
        filters[1] = new InvalidCharacterFilter(new WeakReference<Context>(getContext()));
        newNameEdit.setFilters(filters);

        ((TextView)findViewById(R.id.current_guild_tag_textview)).setText(guild.mTag);
        newTagEdit = (EditText) findViewById(R.id.new_guild_tag_edittext);
        newTagEdit.setHint(guild.mTag);
        InputFilter[] tagFilters = new InputFilter[2];
        // The same invalid-character filter instance is shared by the name and tag fields.
        tagFilters[0] = filters[1];
        // A tag is capped at 3 characters, counted as characters rather than bytes.
        tagFilters[1] = new InputFilter.LengthFilter(3); //guild tags can have 3 characters
        newTagEdit.setFilters(tagFilters);

        //set up the cost
        final TextView costText = (TextView) findViewById(R.id.changename_cost_textview);
        costText.setText(String.valueOf(GameState.getInstance().sharedGameProperties.guildNameChangeCost));

        // Set up button click listeners
        findViewById(R.id.changename_submit_button).setOnClickListener(new DebouncedClickListener(5 * DateUtils.SECOND_IN_MILLIS, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNameChange();
            }
        }));
        findViewById(R.id.close_button).setOnClickListener(new DebouncedClickListener(5 * DateUtils.SECOND_IN_MILLIS, new View.OnClickListener() {
            public void onClick(View v) { dismiss(); }
        }));
        findViewById(R.id.cancel_button).setOnClickListener(new DebouncedClickListener(5 * DateUtils.SECOND_IN_MILLIS, new View.OnClickListener() {
            public void onClick(View v) { dismiss(); }
        }));
    }


    /**
     * Submit the new guild name and tag, if either changed and the player has enough gold.
     */
    public final void submitNameChange() {
        final PlayerStatus player = GameState.getInstance().player;
        final int goldCost = GameState.getInstance().sharedGameProperties.guildNameChangeCost;

        // Surrounding whitespace is trimmed, so a field holding only spaces counts as empty.
        String newName = newNameEdit.getText().toString().trim();
        String newTag = newTagEdit.getText().toString().trim();

        // An empty field keeps the current value, so the player can change only the name or only
        // the tag.
        if (newName.length() == 0) newName = guild.mName;
        if (newTag.length() == 0) newTag = guild.mTag;

        // Nothing is sent and no gold is spent when neither value differs from the current guild.
        if (newName.equals(guild.mName) && newTag.equals(guild.mTag)) {
            return;
        }

        // The gold check runs on the client using the shared cost, the same value shown in the
        // cost label.
        if(player.getGold() < goldCost) {
            // Show the dialog that offers to redirect the player to buy/sell gold
            (new NeedMoreGoldDialog(this.activity, goldCost, player.getGold())).show();
        }
        else {
            // Show the wait progress dialog.
            WaitProgressDialog.showDialog(getContext());

            //use this to append it to the end of the params
            GuildNameChangeParam guildName = new GuildNameChangeParam(newName, newTag);
            // The protocol closes the wait dialog on both success and error, so it must be created
            // for every request that shows one.
            NameChangeProtocol protocol = new NameChangeProtocol(getContext());

            // Send the command to the server.
            final ArrayList<Object> params = new ArrayList<Object>();
            params.add(guildName);

            // The single parameter's string form is also passed as an extra argument to the
            // command.
            new Command(new WeakReference<Context>(getContext()), "change_name", "guilds.guilds", params, true,
                    params.get(0).toString(), protocol);
        }
    }

    /**
     * Protocol for handling communication with the guild name change command.
     */
    final class NameChangeProtocol extends GuildCommandProtocol {
        protected NameChangeProtocol(Context context) {
                super(context);
            }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            // Closes the wait dialog opened in submitNameChange before this dialog is dismissed.
            WaitProgressDialog.hideDialog();
            // Reloading only happens when the host is a guild screen; other hosts get no refresh.
            dismiss();
            // Reload the guild.
            if (activity instanceof GuildFragmentActivity) {
                ((GuildFragmentActivity)activity).reloadGuild();
            }
        }

        @Override
        public void onCommandError(CommandResponse response, String reason, String title) {
            WaitProgressDialog.hideDialog();
            // Closes the wait dialog before the inherited error handling runs, so any error dialog
            // it shows is not covered.
            super.onCommandError(response, reason, title);
        }
    }
}
