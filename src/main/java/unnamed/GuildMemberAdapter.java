/*
 * List adapter that draws guild members with avatar, name, level, rank tag and rank icon, plus
 * edit and view buttons whose listener is the fragment. Rows reuse a GuildMemberViewHolder kept as
 * the view's tag, and each holder owns one CCPortraitImage that reloads the avatar on every bind.
 * The members list starts null, so the list stays empty until something assigns it; MemberSortTask
 * does so after loading outfits.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;

import jp.talveren.rpgplus.common.faction.GuildFragmentActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

final public class GuildMemberAdapter extends BaseAdapter {

	private final MembersFragment fragment;
	List<GuildMember> members;

	public GuildMemberAdapter(MembersFragment fragment) {
		this.fragment = fragment;
		this.members = null;
	}

	public final int getCount() {
		return (members != null ? members.size() : 0);
	}

	public final Object getItem(int position) {
		return members.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		GuildMemberViewHolder hold;

		if (convertView == null) { // Need new inflated view.
			hold = new GuildMemberViewHolder();
			LayoutInflater inflator = (LayoutInflater) fragment.getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(ResourceLookup.getResourceId(
					ResourceLookup.layoutClass, "faction_member_list_item"),
					parent, false);

			hold.avatarView = ((RPGPlusAsyncImageView) convertView
					.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
							"member_avatar_imageview")));
			hold.nameText = (TextView) convertView.findViewById(ResourceLookup
					.getResourceId(ResourceLookup.idClass, "member_name_textview"));
			hold.levelText = ((TextView) convertView
					.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
							"member_level_textview")));
			hold.typeText = ((TextView) convertView
					.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
							"member_type_textview")));
			hold.editButton = convertView.findViewById(ResourceLookup
					.getResourceId(ResourceLookup.idClass, "edit_button"));
			hold.viewButton = convertView.findViewById(ResourceLookup
					.getResourceId(ResourceLookup.idClass, "view_button"));
			hold.typeIcon = ((ImageView) convertView
					.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,
							"member_type_imageview")));
			hold.editButton.setOnClickListener(fragment);
			hold.viewButton.setOnClickListener(fragment);

			// Created once per inflated row, so a recycled row's portrait loader is reused for the
			// next member it shows.
			hold.portrait = new CCPortraitImage();

			convertView.setTag(hold);
		} else {
			// Reuse existing view.
			hold = (GuildMemberViewHolder) convertView.getTag();
		}

		GuildMember member = members.get(position);

		// The level is turned into a string so that setText shows the number instead of treating
		// the int as a string resource id.
		String currencyLevel = "" + member.mLevel;

		hold.nameText.setText(member.mUsername);
		hold.levelText.setText(currencyLevel);
		hold.typeText.setText(member.mRankTag);

		// Permissions are one string tested by substring, so "remove_member" or "update_member"
		// anywhere in it shows edit. INVISIBLE rather than GONE keeps the button's space in the
		// layout.
		String permissions = GuildFragmentActivity.GuildState.getInstance().member.mPermissions;
		if (permissions.contains("remove_member")
				|| permissions.contains("update_member")) {
			hold.editButton.setVisibility(View.VISIBLE);
		} else {
			hold.editButton.setVisibility(View.INVISIBLE);
		}

		Integer imageId;
		// Defense leader takes priority over rank id, so a defense leader with mRankId 1 still
		// gets the defence icon. Rank 1 maps to the leader icon, 2 to officer, and anything else
		// to member.
		if (member.isDefenseLeader) {
			imageId = R.drawable.faction_members_defence_icon;
		} else if (member.mRankId == 1) {
			imageId = R.drawable.faction_members_leader_icon;
		} else if (member.mRankId == 2) {
			imageId = R.drawable.faction_members_officer_icon;
		} else {
			imageId = R.drawable.faction_members_member_icon;
		}

		if (imageId != null) {
			hold.typeIcon.setBackgroundResource(imageId);
			ViewUtils2.setVisibility(hold.typeIcon, View.VISIBLE);
		} else {
			ViewUtils2.setVisibility(hold.typeIcon, View.INVISIBLE);
		}

		// The portrait is built from the member's outfit, body, hair and both cache keys, and is
		// drawn into avatarView.
		hold.portrait.load(member.mOutfitBaseCacheKey, member.mOutfit, member
				.mBody, member.mHair, member.mImageBaseCacheKey, hold.avatarView);

		// Tags are rebound on every call, so a click on a recycled row reports the member now
		// shown.
		hold.editButton.setTag(member);
		hold.viewButton.setTag(member);
		return convertView;
	}

	final class GuildMemberViewHolder {
		RPGPlusAsyncImageView avatarView;
		TextView nameText;
		TextView levelText;
		TextView typeText;
		View editButton;
		View viewButton;
		ImageView typeIcon;
		CCPortraitImage portrait;
	}
}
