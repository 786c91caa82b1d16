/*
 * Lets the player create a guild from a name and tag, or switch to the join tab. onCreate limits
 * both text fields, and submitButton either sends create_guild with a GuildCreateParam or shows a
 * dialog naming the first empty field. CreateGuildProtocol handles the reply: on success it
 * finishes this screen, restarts the guild screens, sends load_player_guild and runs a
 * SubscribeCommand. Its inner LoadPlayerGuildProtocol turns that reply into GuildDetails, fills in
 * the owner name and stores the result in GameContext.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.chat.command.SubscribeCommand;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildCreateParam;
import jp.talveren.rpgplus.data.GuildDetails;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.GameContext;
import unnamed.ByteLengthFilter;
import unnamed.CharacterInputFilter;
import unnamed.UncrashableAlertDialogBuilder;
import unnamed.LoadingIndicator;

/**
 * Lets the player create a new guild, or switch to the tab for joining one.
 */
public class GuildCreateActivity extends CCActivity {

    /**
     * Switches the parent GuildActivity's tab host to the tab at index 1.
     */
    public void joinButton(View view) {
        ((GuildActivity) getParent()).getTabHost().setCurrentTab(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faction_create);

        // set max lengths for guild name and tag fields
        InputFilter[] nameFilters = new InputFilter[2];
        // The name's byte limit comes from the guild config held in GameContext.
        nameFilters[0] = new ByteLengthFilter(GameContext.get().guildConfig.mGuildNameMaxLength);
        // One CharacterInputFilter instance, holding only a weak reference to this activity, is
        // shared by both fields.
        nameFilters[1] = new CharacterInputFilter(new WeakReference<>(this));
        EditText name = (EditText) findViewById(R.id.edit_name);
        // Android runs the filters in array order, so the length limit sees the input before the
        // character filter does.
        name.setFilters(nameFilters);

        InputFilter[] tagFilters = new InputFilter[2];
        // The tag is capped at 3 by the platform's LengthFilter, which counts characters rather
        // than bytes; it then goes through the same character filter as the name.
        tagFilters[0] = new InputFilter.LengthFilter(3);
        tagFilters[1] = nameFilters[1];
        EditText tag = (EditText) findViewById(R.id.edit_tag);
        tag.setFilters(tagFilters);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * when the submit (create) button is clicked
     */
    public void submitButton(View view) {

        final EditText editTag = (EditText) findViewById(R.id.edit_tag);
        final EditText editName = (EditText) findViewById(R.id.edit_name);


        /** if both fields are filled out, invoke the server method with this data */
        if (editTag.getText().length() != 0
                && editName.getText().length() != 0) {
            // Shown on the parent; the protocol hides it on error, while on success the
            // load_player_guild handler hides it.
            LoadingIndicator.show(getParent());

            // create the new guild
            List<Object> params = new ArrayList<Object>();
            // String concatenation copies each field's current text into a String for the
            // parameter.
            params.add(new GuildCreateParam("" + editName.getText(), "" + editTag.getText()));
            GuildActivity guildActivity = (GuildActivity) getParent();
            // This activity is passed as both context and the screen to finish on success, and the
            // parent GuildActivity as the restart target and the activity finished by the fallback
            // button.
            CreateGuildProtocol createGuildProtocol =
                    new CreateGuildProtocol(this, this,
                            new GuildActivity.GuildRestarter(guildActivity),
                            guildActivity);
            // Sends the single GuildCreateParam; CreateGuildProtocol handles the reply.
            Command cmd = new Command(new WeakReference<Context>(GuildCreateActivity.this), "create_guild", "guilds.guilds", (ArrayList<Object>) params, true, params.get(0).toString(), createGuildProtocol);
        }
        /** if one or more fields empty, tell the player */
        else {
            // The alert is themed through a ContextThemeWrapper over this activity.
            AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(this, R.style.Theme_Translucent_Alert));

            // The name is checked first, so with both fields empty only the name message appears;
            // the tag message shows only when the name is filled and the tag is empty.
            if (editName.getText().length() == 0) {
                builder.setTitle(getResources().getString(R.string.faction_invalid_name))
                        .setMessage(getResources().getString(R.string.faction_invalid_name_desc))
                        .setPositiveButton(getResources().getString(R.string.faction_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
            } else {
                builder.setTitle(getResources().getString(R.string.faction_invalid_tag))
                        .setMessage(getResources().getString(R.string.faction_invalid_tag_desc))
                        .setPositiveButton(getResources().getString(R.string.faction_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
            }
            builder.show();
        }
    }

    /**
     * Encapsulates the logic to create a guild.
     */
    final class CreateGuildProtocol extends GuildCommandProtocol {
        /**
         * createActivity is the screen finished on success; activity is the GuildActivity used for
         * the fallback button and for the load error alert.
         */
        private final GuildCreateActivity createActivity;
        private final GuildActivity.GuildRestarter guildRefresher;
        private final Activity activity;

        protected CreateGuildProtocol(Context context,
                                      GuildCreateActivity createActivity, GuildActivity.GuildRestarter guildRefresher, Activity activity) {
            super(context);
            this.createActivity = createActivity;
            this.guildRefresher = guildRefresher;
            this.activity = activity;
        }

        @Override
        protected DialogInterface.OnClickListener getFallbackOnClickListener() {
            return new FinishOnClickListener(activity);
        }

        /**
         * If the creation went through, restart the guild activity.  The player
         * then has his new guild.
         */
        @Override
        public void onCommandSuccess(CommandResponse response) {
            // Closes the create screen before restarting the guild screens, then asks the server
            // for the new guild and runs a SubscribeCommand for this activity; the loading
            // indicator stays up until the load reply arrives.
            createActivity.finish();
            guildRefresher.restart();
            // guild was saved on server, so reload from server now that it
            // exists.
            LoadPlayerGuildProtocol loadProtocol = new LoadPlayerGuildProtocol();
            // No parameters; LoadPlayerGuildProtocol hides the indicator shown in submitButton
            // when the reply arrives.
            Command cmd = new Command(new WeakReference<Context>(GuildCreateActivity.this), "load_player_guild", "guilds.guilds", null, true, null, loadProtocol);
            new SubscribeCommand(new WeakReference<>(GuildCreateActivity.this), true).execute();
        }

        @Override
        public void onCommandError(CommandResponse response,
                                   String errorMessage, String title) {
            LoadingIndicator.hide();
            // The error dialog is skipped when the create screen is already finishing; the
            // indicator is hidden in both cases.
            if (!createActivity.isFinishing()) {
                super.onCommandError(response, errorMessage, title);
            }
        }

        /**
         * Only ALREADY_IN_GUILD restarts the guild screens; every other mapped code just dismisses
         * the dialog, leaving the form for another try.
         */
        @Override
        protected void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            DismissOnClickListener basicDismissal = new DismissOnClickListener();
            RestartOnClickListener goToPlayerGuild = new RestartOnClickListener(guildRefresher);
            errorInfos.put(GuildActivity.GuildErrorCode.ALREADY_IN_GUILD,
                    new ErrorInfo(R.string.faction_error_title_already_in_guild_create_guild,
                            R.string.faction_error_already_in_guild_create_guild, goToPlayerGuild));
            errorInfos.put(GuildActivity.GuildErrorCode.DUPLICATE_GUILD_NAME,
                    new ErrorInfo(R.string.faction_error_title_duplicate_guild_name,
                            R.string.faction_error_duplicate_guild_name_create_guild,
                            basicDismissal));
            errorInfos.put(GuildActivity.GuildErrorCode.INVALID_GUILD_DESCRIPTION,
                    new ErrorInfo(R.string.faction_error_title_invalid_text,
                            R.string.faction_error_invalid_guild_description, basicDismissal));
            errorInfos.put(GuildActivity.GuildErrorCode.INVALID_GUILD_NAME,
                    new ErrorInfo(R.string.faction_error_title_invalid_text,
                            R.string.faction_error_invalid_guild_name, basicDismissal));
            errorInfos.put(GuildActivity.GuildErrorCode.INVALID_GUILD_TAG,
                    new ErrorInfo(R.string.faction_error_title_invalid_text,
                            R.string.faction_error_invalid_guild_tag, basicDismissal));
            errorInfos.put(GuildActivity.GuildErrorCode.INVALID_GUILD_TAG_LENGTH,
                    new ErrorInfo(R.string.faction_error_title_invalid_guild_tag_length,
                            R.string.faction_error_invalid_guild_tag_length, basicDismissal));
            errorInfos.put(GuildActivity.GuildErrorCode.INVALID_PARAMETERS,
                    new ErrorInfo(R.string.faction_error_title_invalid_parameters,
                            R.string.faction_error_invalid_parameters, basicDismissal));
            errorInfos.put(GuildActivity.GuildErrorCode.WD_EVENT_ACTIVE,
                    new ErrorInfo(R.string.faction_error_title_wd_event_active,
                            R.string.faction_error_wd_event_active, basicDismissal));
        }

        /**
         * Reads the load_player_guild reply, whose return value must be a map holding the guild
         * under the "guild" key; the value is converted to GuildDetails with the application's
         * ObjectMapper, member ranks are updated, and the result replaces
         * GameContext.guildDetails.
         */
        final class LoadPlayerGuildProtocol implements CommandProtocol {

            @Override
            public void onCommandSuccess(CommandResponse response) {
                Map<String, Object> commandResponseMap = (Map<String, Object>) response.mReturnValue;
                GuildMember gm = new GuildMember();
                GuildDetails loadedGuild = RPGPlusApplication.getObjectMapper().convertValue(commandResponseMap.get("guild"),
                        GuildDetails.class);
                loadedGuild.updateMemberRanks();
                // the member with rank 1 is taken as the guild's owner
                for (Object aGuildMembers : loadedGuild.mGuildMembers.toArray()) {
                    gm = (jp.talveren.rpgplus.data.GuildMember) aGuildMembers;
                    // Every member is checked, so if several hold rank id 1 the last one in list
                    // order sets the owner name; with none, the converted owner name is kept.
                    if (gm.mRankId == 1) {
                        loadedGuild.mSummary.mOwnerName = gm.mUsername;
                    }
                }

                GameContext.get().guildDetails = loadedGuild;
                LoadingIndicator.hide();
            }

            @Override
            public void onCommandError(CommandResponse response,
                                       String errorMessage, String title) {
                // Shows the server's title and message in an alert themed over the GuildActivity
                // passed to the outer protocol; its button only dismisses.
                LoadingIndicator.hide();
                new UncrashableAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.Theme_Translucent_Alert))
                        .setTitle(title)
                        .setMessage(errorMessage)
                        .setPositiveButton(activity.getResources().getString(R.string.faction_ok), new DismissOnClickListener())
                        .show();
            }
        }
        // Client-side functionality of the load_player_guild command
    }
}
