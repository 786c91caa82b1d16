/*
 * List adapter over GuildSummary rows that binds each row's name, member count, and request, join
 * and panel buttons. Rows are inflated once and reused through a GuildListViewHolder stored as the
 * view's tag. Every clickable view uses the fragment as its listener and carries the row's
 * GuildSummary as its own tag, which is how a click reaches the right guild. Which button shows
 * depends on the player's rank in GuildState and the guild's open-enrollment flag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.uilib.text.CustomTextView;

public class GuildListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = GuildListAdapter.class.getSimpleName();

	final private GuildListFragment fragment;
	/**
	 * Package-visible; getCount treats null as zero rows.
	 */
	List<GuildSummary> guilds;

	public GuildListAdapter(GuildListFragment fragment) {
		this.fragment = fragment;
		guilds = new ArrayList<GuildSummary>();
	}

	public int getCount() {
		return (guilds == null ? 0 : guilds.size());
	}

	public Object getItem(int position) {
		return guilds.get(position);
	}

	/**
	 * The row position doubles as the id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sorts the list in place; nothing here calls notifyDataSetChanged.
	 */
	final public void sortGuilds(Comparator<GuildSummary> comparator) {
		Collections.sort(guilds, comparator);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		GuildListViewHolder hold;

		if (convertView == null) { // Need new inflated view.
			hold = new GuildListViewHolder();
			LayoutInflater inflator = (LayoutInflater) fragment.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(ResourceLookup.getResourceId(
					ResourceLookup.layoutClass, "faction_list_item"), parent,
					false);
			hold.nameText = (CustomTextView) convertView.findViewById(ResourceLookup.getResourceId(
					ResourceLookup.idClass, "faction_list_item_name"));
			hold.memberCountText = (CustomTextView) convertView
					.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
							"faction_list_item_member"));
			hold.requestButton = convertView.findViewById(ResourceLookup.getResourceId(
					ResourceLookup.idClass, "request_button"));
			hold.panelLayout = convertView
					.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
							"panel_layout"));
			hold.requestButton.setOnClickListener(fragment);
			hold.panelLayout.setOnClickListener(fragment);

			// join_button is optional: a failed lookup leaves it null, and its listener and tag
			// are set only when it was found.
			try {
				hold.joinButton = convertView.findViewById(
						ResourceLookup.getResourceId(ResourceLookup.idClass,
								"join_button"));
			} catch (IllegalArgumentException e) {
				hold.joinButton = null;
			}

			if (hold.joinButton != null) {
				hold.joinButton.setOnClickListener(fragment);
			}

			convertView.setTag(hold);
		} else {
			// Reuse existing view.
			hold = (GuildListViewHolder) convertView.getTag();
		}

		GuildSummary guild = guilds.get(position);

		// A null entry keeps its slot in the list but hides the row.
		if (guild == null) {
			ViewUtils2.setVisibility(convertView, View.GONE);
		} else {
			ViewUtils2.setVisibility(convertView, View.VISIBLE);

			hold.requestButton.setTag(guild);
			hold.panelLayout.setTag(guild);
			if (hold.joinButton != null) {
				hold.joinButton.setTag(guild);
			}
			hold.nameText.setText(String.valueOf(guild.mName));
			// Shows the count over the limit; for example, 12 and 50 give "12/50".
			hold.memberCountText.setText(guild.mMemberCount + "/"
					+ guild.mMemberLimit);

			// A non-zero mRankId for the player hides both buttons. With zero, an
			// mAllowOpenEnrollment above 0 shows join instead of request; otherwise request shows.
			if (GuildFragmentActivity.GuildState.getInstance().member.mRankId != 0) {
				ViewUtils2.setVisibility(hold.requestButton, View.GONE);
				ViewUtils2.setVisibility(hold.joinButton, View.GONE);
			} else {
				if (guild.mAllowOpenEnrollment > 0) {
					ViewUtils2.setVisibility(hold.joinButton, View.VISIBLE);
					ViewUtils2.setVisibility(hold.requestButton, View.GONE);
				} else {
					ViewUtils2.setVisibility(hold.joinButton, View.GONE);
					ViewUtils2.setVisibility(hold.requestButton, View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	final class GuildListViewHolder {
		CustomTextView nameText;
		CustomTextView memberCountText;
		View requestButton;
		View joinButton;
		View panelLayout;
	}
}
