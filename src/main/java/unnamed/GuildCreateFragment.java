package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.chat.command.SubscribeCommand;
import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildCreateParam;

/**
 * Create tab for players without a guild: a guild name and a three-letter tag create the guild,
 * after which the guild screen loads the new guild and the chat subscribes to it. "Join" moves to
 * the guild list tab.
 */
public class GuildCreateFragment extends BaseFragment implements View.OnClickListener {

    private final Handler handler = new Handler();
    private EditText nameEdit;
    private EditText tagEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.guild_create_tab, container, false);

        // The name limit comes from the game properties; the tag is three characters. Both
        // fields accept the same characters.
        final InputFilter characterFilter = new CharacterInputFilter(new WeakReference<Context>(getActivity()));
        nameEdit = (EditText) view.findViewById(R.id.edit_name);
        nameEdit.setFilters(new InputFilter[] {
                new ByteLengthFilter(GameState.getInstance().sharedGameProperties.mGuildNameMaxLength), characterFilter });
        tagEdit = (EditText) view.findViewById(R.id.edit_tag);
        tagEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3), characterFilter });

        view.findViewById(R.id.create_button).setOnClickListener(this);
        view.findViewById(R.id.join_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.join_button) {
            final FragmentActivity activity = getActivity();
            if (activity instanceof GuildFragmentActivity) {
                ((GuildFragmentActivity) activity).selectTab(GuildFragmentActivity.TAB_LIST);
            }
            return;
        }

        if (nameEdit.getText().length() != 0 && tagEdit.getText().length() != 0) {
            final ArrayList<Object> params = new ArrayList<Object>();
            params.add(new GuildCreateParam("" + nameEdit.getText(), "" + tagEdit.getText()));
            WaitProgressDialog.showDialog(getActivity());
            new Command(new WeakReference<Context>(getActivity()), "create_guild", "guilds.guilds", params, true,
                    params.get(0).toString(), new CreateGuildProtocol(getActivity()));
        } else {
            // With both fields empty only the name is asked for, since the name is checked first.
            final boolean noName = nameEdit.getText().length() == 0;
            new UncrashableAlertDialogBuilder(new ContextThemeWrapper(getActivity(), R.style.Theme_Translucent_Alert))
                    .setTitle(noName ? R.string.faction_invalid_name : R.string.faction_invalid_tag)
                    .setMessage(noName ? R.string.faction_invalid_name_desc : R.string.faction_invalid_tag_desc)
                    .setPositiveButton(R.string.faction_ok, null)
                    .show();
        }
    }

    /**
     * A created guild is loaded by loading the guild screen again.
     */
    final class CreateGuildProtocol extends GuildCommandProtocol {
        CreateGuildProtocol(Context context) {
            super(context);
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final FragmentActivity activity = getActivity();
                    if (activity instanceof GuildFragmentActivity && !activity.isFinishing()) {
                        new SubscribeCommand(new WeakReference<Context>(activity), true).execute();
                        // The subscribe's wait dialog is shown now and the reload (which dismisses it and
                        // recreates the screen) runs after the dialog's shown message, whose onShow would
                        // otherwise update a window already removed ("not attached to window manager").
                        activity.getSupportFragmentManager().executePendingTransactions();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((GuildFragmentActivity) activity).reloadGuild();
                            }
                        });
                    }
                }
            });
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            super.onCommandError(response, errorMessage, title);
        }
    }
}
