package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.data.GuildSummary;

/**
 * Guild list tab for players without a guild: lists guilds to join, finds one by its invite code,
 * and sends a join request (or joins an open guild); after joining, the guild screen reloads.
 */
public class GuildListFragment extends BaseFragment implements View.OnClickListener {

    private final Handler handler = new Handler();
    private GuildListAdapter adapter;
    private EditText[] codeEdits;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.faction_list, container, false);
        view.findViewById(R.id.faction_invite_desc_textview).setVisibility(View.GONE);
        view.findViewById(R.id.sort_buttons_layout).setVisibility(View.GONE);
        codeEdits = new EditText[] {
                (EditText) view.findViewById(R.id.faction_1_edit),
                (EditText) view.findViewById(R.id.faction_2_edit),
                (EditText) view.findViewById(R.id.faction_3_edit)
        };
        view.findViewById(R.id.search_button).setOnClickListener(this);

        adapter = new GuildListAdapter(this);
        ((ListView) view.findViewById(R.id.guild_listview)).setAdapter(adapter);
        new GuildListLoader(handler, getActivity(), adapter);
        return view;
    }

    /**
     * The search button looks a guild up by the invite code typed in the three fields; the row
     * buttons carry their GuildSummary in the view tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_button) {
            final StringBuilder code = new StringBuilder();
            for (EditText edit : codeEdits) {
                code.append(edit.getText().toString().trim());
            }
            // An empty code lists the guilds again.
            if (code.length() == 0) {
                new GuildListLoader(handler, getActivity(), adapter);
            } else {
                new GuildListLoader(handler, getActivity(), adapter, code.toString());
            }
            return;
        }

        final GuildSummary guild = (GuildSummary) v.getTag();
        if (guild == null) {
            return;
        }
        if (v.getId() == R.id.request_button || v.getId() == R.id.join_button) {
            new GuildJoinClickListener(getActivity(), guild.mGuildId, false, new Runnable() {
                @Override
                public void run() {
                    // The command may answer off the main thread; the reload runs on it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final FragmentActivity activity = getActivity();
                            if (activity instanceof GuildFragmentActivity) {
                                ((GuildFragmentActivity) activity).reloadGuild();
                            }
                        }
                    });
                }
            }).onClick(v);
        } else if (v.getId() == R.id.panel_layout) {
            new UncrashableAlertDialogBuilder(getActivity())
                    .setTitle(guild.mName)
                    .setMessage(guild.mGuildDesc)
                    .setPositiveButton(R.string.ok, null)
                    .create().show();
        }
    }
}
