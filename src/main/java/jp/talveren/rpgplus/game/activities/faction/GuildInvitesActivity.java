/*
 * Lists the player's pending guild join invites and lets them accept one, reject one, or open an
 * invite's guild. onCreate hides the search and sort controls of the shared faction list layout,
 * shows the loading indicator and asks the server for all invites, with InvitesLoadProtocol
 * filling the adapter. onClick reads the clicked invite from the view's tag and sends one guilds
 * command per action. Each nested protocol either updates the shared adapter, switches the parent
 * GuildActivity's tab, or restarts it. On errors, each protocol hides the indicator and shows a
 * dialog only while this activity is not finishing.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildIdParam;
import jp.talveren.rpgplus.data.GuildPlayerInvite;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.game.ui.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.InvitesAdapter;
import unnamed.InvitesLoadProtocol;
import unnamed.LoadingIndicator;

/**
 * onClick reads a GuildPlayerInvite from the view tag, so any view routed here with the accept,
 * reject or panel id must carry one as its tag.
 */
public class GuildInvitesActivity extends CCActivity implements View.OnClickListener {
	public ListView guildListView;
	/**
	 * Created on the thread that builds the activity; handed to the invite load protocol.
	 */
	private final Handler handler = new Handler();
	/**
	 * One adapter instance is shared with every protocol, so a row removed after accept or reject
	 * disappears from this same list.
	 */
	private final InvitesAdapter invitesAdapter = new InvitesAdapter(this, this);
	/**
	 * Null until onCreate runs; every protocol receives this instance to restart the parent on
	 * certain errors or after a successful accept.
	 */
	private GuildActivity.GuildRestarter guildActivityHelper;
	/**
	 * Overwritten on each handled click, so it holds only the most recent invite acted on.
	 */
	private GuildPlayerInvite selectedInvite;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.faction_list);
		guildListView = (ListView) this.findViewById(R.id.guild_listview);
		((EditText) this.findViewById(R.id.faction_1_edit)).setVisibility(View.GONE);
		((EditText) this.findViewById(R.id.faction_2_edit)).setVisibility(View.GONE);
		((EditText) this.findViewById(R.id.faction_3_edit)).setVisibility(View.GONE);
		// The faction list layout is reused: its three edit fields, sort buttons, search button
		// and invite label are hidden, and the invite description is shown.
		this.findViewById(R.id.sort_buttons_layout).setVisibility(View.GONE);
		((StyleableButton) this.findViewById(R.id.search_button)).setVisibility(View.GONE);
		((CustomTextView) this.findViewById(R.id.faction_invite_label)).setVisibility(View.GONE);
		((CustomTextView) this.findViewById(R.id.faction_invite_desc_textview)).setVisibility(View.VISIBLE);
		// The parent hosts the loading indicator and receives restarts, which is why getParent()
		// rather than this is passed below.
		final Activity guildActivity = getParent();
		guildActivityHelper = new GuildActivity.GuildRestarter(guildActivity);

		final InvitesLoadProtocol protocol = new InvitesLoadProtocol(guildActivity, guildActivityHelper, handler, invitesAdapter);
		// The indicator is shown before the request; the load protocol is expected to hide it.
		LoadingIndicator.show(this.getParent());
		// No parameters are sent; results arrive asynchronously through the protocol.
		new Command(new WeakReference<Context>(this), "get_all_join_invites", "guilds.guilds", null, true,
				null, protocol);

		// The adapter is attached after the request is sent, so the list may show empty until the
		// protocol fills it.
		guildListView.setAdapter(invitesAdapter);
		invitesAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View v) {
		final List<Object> params = new ArrayList<Object>();
		GuildActivity guildActivity;
		// The cast needs the parent to be a GuildActivity; otherwise every click throws, including
		// ones that reach the default branch.
		guildActivity = ((GuildActivity) this.getParent());
		switch (v.getId()) {
		case R.id.accept_button:
			LoadingIndicator.show(this.getParent());
			// The single GuildIdParam at index 0 is also passed, via toString(), as the command's
			// string argument.
			params.add(new GuildIdParam(((GuildPlayerInvite) v.getTag()).mGuildId));
			selectedInvite = (GuildPlayerInvite) v.getTag();
			final AcceptInviteProtocol acceptProtocol = new AcceptInviteProtocol(GuildInvitesActivity.this, guildActivity,
					guildActivityHelper, GuildInvitesActivity.this, invitesAdapter, selectedInvite, guildListView);
			new Command(new WeakReference<Context>(GuildInvitesActivity.this), "accept_join_invite",
					"guilds.guilds", (ArrayList<Object>) params, true, params.get(0).toString(), acceptProtocol);
			break;
		case R.id.reject_button:
			LoadingIndicator.show(this.getParent());
			params.add(new GuildIdParam(((GuildPlayerInvite) v.getTag()).mGuildId));
			selectedInvite = (GuildPlayerInvite) v.getTag();
			final RejectInviteProtocol rejectProtocol = new RejectInviteProtocol(GuildInvitesActivity.this, guildActivity,
					guildActivityHelper, invitesAdapter, selectedInvite, guildListView);
			new Command(new WeakReference<Context>(GuildInvitesActivity.this), "reject_join_invite",
					"guilds.guilds", (ArrayList<Object>) params, true, params.get(0).toString(), rejectProtocol);
			break;
		case R.id.panel_layout:
			LoadingIndicator.show(this.getParent());
			params.add(new GuildIdParam(((GuildPlayerInvite) v.getTag()).mGuildId));
			selectedInvite = (GuildPlayerInvite) v.getTag();
			final GuildLoadProtocol loadProtocol = new GuildLoadProtocol(GuildInvitesActivity.this, guildActivityHelper,
					guildActivity);
			new Command(new WeakReference<Context>(GuildInvitesActivity.this), "load_guild_by_guild_id",
					"guilds.guilds", (ArrayList<Object>) params, true, params.get(0).toString(), loadProtocol);
			break;
		// Unmatched ids do nothing and show no indicator.
		default:
			break;
		}
	}

	/**
	 * Loads the full summary of the invite's guild and hands it to the parent GuildActivity.
	 */
	static final class GuildLoadProtocol extends GuildCommandProtocol {

		private final GuildActivity guildActivity;
		private final GuildActivity.GuildRestarter guildActivityHelper;
		private final GuildInvitesActivity invitesActivity;

		public GuildLoadProtocol(final GuildInvitesActivity invitesActivity,
				final GuildActivity.GuildRestarter guildActivityHelper, final GuildActivity guildActivity) {
			super(invitesActivity);
			this.invitesActivity = invitesActivity;
			this.guildActivityHelper = guildActivityHelper;
			this.guildActivity = guildActivity;
		}

		@Override
		public final void onCommandSuccess(final CommandResponse response) {
			// The return value must be a Map with a "guild" entry; Jackson's convertValue maps
			// that entry onto GuildSummary.
			final Map<?, ?> respValue = (Map<?, ?>) response.mReturnValue;
			final GuildSummary loadedGuild = RPGPlusApplication.getObjectMapper().convertValue(respValue.get("guild"),
					GuildSummary.class);
			// The summary is stored on the parent before tab index 1 is selected, so it is already
			// set when that tab becomes current.
			guildActivity.guildSummary = loadedGuild;
			guildActivity.getTabHost().setCurrentTab(1);
			// The indicator is hidden only after the tab switch.
			LoadingIndicator.hide();
		}

		@Override
		public final void onCommandError(final CommandResponse response, final String message, final String buttonTitle) {
			LoadingIndicator.hide();
			// The indicator is hidden in every case, but the error dialog is skipped when this
			// activity is finishing.
			if (!invitesActivity.isFinishing()) {
				super.onCommandError(response, message, buttonTitle);
			}
		}

		@Override
		protected final void populateErrorInfos(final Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
			// Only GUILD_NOT_FOUND is mapped here, restarting the guild screen; every other error
			// code falls back to finishing GuildActivity.
			final RestartOnClickListener restartInfo = new RestartOnClickListener(guildActivityHelper);
			errorInfos.put(GuildActivity.GuildErrorCode.GUILD_NOT_FOUND, new ErrorInfo(R.string.faction_error_title_guild_not_found,
					R.string.faction_error_guild_not_found, restartInfo));
		}

		@Override
		protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
			// Unmapped error codes end the whole GuildActivity, not just this tab.
			return new FinishOnClickListener(guildActivity);
		}

	}

	/**
	 * onClick passes this activity as both invitesActivity and activity; the first gates error
	 * dialogs, the second is finished on success.
	 */
	static final class AcceptInviteProtocol extends GuildCommandProtocol {
		private final GuildInvitesActivity activity;
		private final GuildActivity.GuildRestarter guildActivityHelper;
		private final GuildInvitesActivity invitesActivity;
		private final GuildActivity guildActivity;
		private final InvitesAdapter invitesAdapter;
		private final GuildPlayerInvite invite;
		private final ListView listView;

		public AcceptInviteProtocol(final GuildInvitesActivity invitesActivity, final GuildActivity guildActivity,
				final GuildActivity.GuildRestarter guildActivityHelper, final GuildInvitesActivity activity,
				final InvitesAdapter invitesAdapter, final GuildPlayerInvite invite, final ListView listView) {
			super(invitesActivity);
			this.invitesActivity = invitesActivity;
			this.guildActivity = guildActivity;
			this.guildActivityHelper = guildActivityHelper;
			this.activity = activity;
			this.invitesAdapter = invitesAdapter;
			this.invite = invite;
			this.listView = listView;
		}

		@Override
		public final void onCommandSuccess(final CommandResponse response) {
			// The adapter is reattached and notified, the indicator hidden, this activity
			// finished, and the parent restarted last, so the screen reloads after a successful
			// accept.
			invitesAdapter.removeInvite(invite);
			listView.setAdapter(invitesAdapter);
			invitesAdapter.notifyDataSetChanged();
			LoadingIndicator.hide();
			activity.finish();
			guildActivityHelper.restart();
		}

		@Override
		public final void onCommandError(final CommandResponse response, final String message, final String buttonTitle) {
			LoadingIndicator.hide();
			if (!invitesActivity.isFinishing()) {
				super.onCommandError(response, message, buttonTitle);
			}
		}

		@Override
		protected final void populateErrorInfos(final Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
			// Two listeners are built once and shared across entries; each entry reuses one of
			// them.
			final RestartOnClickListener restartInfo = new RestartOnClickListener(guildActivityHelper);
			final DismissOnClickListener defaultInfo = new DismissOnClickListener();
			// ALREADY_IN_GUILD and WD_EVENT_ACTIVE restart the parent; the other mapped codes
			// dismiss the dialog and leave this list open.
			errorInfos.put(GuildActivity.GuildErrorCode.ALREADY_IN_GUILD, new ErrorInfo(R.string.faction_error_title_already_in_guild,
					R.string.faction_error_already_in_guild_accept_join_invite, restartInfo));
			errorInfos.put(GuildActivity.GuildErrorCode.GUILD_NOT_FOUND, new ErrorInfo(R.string.faction_error_title_guild_not_found,
					R.string.faction_error_guild_not_found, defaultInfo));
			errorInfos.put(GuildActivity.GuildErrorCode.INVALID_PARAMETERS, new ErrorInfo(R.string.faction_error_title_invalid_parameters,
					R.string.faction_error_invalid_parameters, defaultInfo));
			errorInfos.put(GuildActivity.GuildErrorCode.MEMBER_CAPACITY_REACHED, new ErrorInfo(
					R.string.faction_error_title_member_capacity_reached,
					R.string.faction_error_member_capacity_reached_accept_join_invite, defaultInfo));
			errorInfos.put(GuildActivity.GuildErrorCode.WD_EVENT_ACTIVE, new ErrorInfo(R.string.faction_error_title_wd_event_active,
					R.string.faction_error_wd_event_active, restartInfo));
			// Both KH codes reuse the WD event title string and differ only in their message.
			errorInfos.put(GuildActivity.GuildErrorCode.KH_EVENT_ACTIVE, new ErrorInfo(R.string.faction_error_title_wd_event_active,
					R.string.faction_error_kh_event_active, defaultInfo));
			errorInfos.put(GuildActivity.GuildErrorCode.KH_WAR_ACTIVE, new ErrorInfo(R.string.faction_error_title_wd_event_active,
					R.string.faction_error_kh_war_active, defaultInfo));
		}

		@Override
		protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
			// Codes not put into the map above finish GuildActivity.
			return new FinishOnClickListener(guildActivity);
		}
	}

	/**
	 * Unlike accept, a successful reject keeps this screen open and only removes the invite's row.
	 */
	static final class RejectInviteProtocol extends GuildCommandProtocol {
		private final GuildInvitesActivity invitesActivity;
		private final GuildActivity guildActivity;
		private final GuildActivity.GuildRestarter guildActivityHelper;
		private final InvitesAdapter invitesAdapter;
		private final GuildPlayerInvite invite;
		private final ListView listView;

		public RejectInviteProtocol(final GuildInvitesActivity invitesActivity, final GuildActivity guildActivity,
				final GuildActivity.GuildRestarter guildActivityHelper, final InvitesAdapter invitesAdapter,
				final GuildPlayerInvite invite, final ListView listView) {
			super(invitesActivity);
			this.invitesActivity = invitesActivity;
			this.guildActivity = guildActivity;
			this.guildActivityHelper = guildActivityHelper;
			this.invitesAdapter = invitesAdapter;
			this.invite = invite;
			this.listView = listView;
		}

		@Override
		public final void onCommandSuccess(final CommandResponse response) {
			// Same list refresh as accept, but without finishing or restarting, so the player can
			// handle the remaining invites.
			invitesAdapter.removeInvite(invite);
			listView.setAdapter(invitesAdapter);
			invitesAdapter.notifyDataSetChanged();
			LoadingIndicator.hide();
		}

		@Override
		public final void onCommandError(final CommandResponse response, final String message, final String buttonTitle) {
			LoadingIndicator.hide();
			if (!invitesActivity.isFinishing()) {
				super.onCommandError(response, message, buttonTitle);
			}
		}

		@Override
		protected final void populateErrorInfos(final Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
			// Only ALREADY_IN_GUILD restarts; INVALID_PARAMETERS dismisses, and all other codes
			// use the finishing fallback.
			final RestartOnClickListener restartInfo = new RestartOnClickListener(guildActivityHelper);
			final DismissOnClickListener defaultInfo = new DismissOnClickListener();
			errorInfos.put(GuildActivity.GuildErrorCode.ALREADY_IN_GUILD, new ErrorInfo(R.string.faction_error_title_already_in_guild,
					R.string.faction_error_already_in_guild_reject_join_invite, restartInfo));
			errorInfos.put(GuildActivity.GuildErrorCode.INVALID_PARAMETERS, new ErrorInfo(R.string.faction_error_title_invalid_parameters,
					R.string.faction_error_invalid_parameters, defaultInfo));
		}

		@Override
		protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
			return new FinishOnClickListener(guildActivity);
		}
	}

}
