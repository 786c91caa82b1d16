package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.data.GuildPlayerInvite;
import jp.talveren.uilib.text.CustomTextView;

/**
 * List adapter for the guild invites the player has received; the accept, reject and row clicks
 * go to the invites screen, which reads the GuildPlayerInvite from the view tag.
 */
public final class InvitesAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * Replaced by the invites command when the server's list arrives.
     */
    public List<GuildPlayerInvite> invites = new ArrayList<GuildPlayerInvite>();

    public InvitesAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Drops an invite that has been accepted or rejected; callers refresh the list.
     */
    public final void removeInvite(GuildPlayerInvite invite) {
        this.invites.remove(invite);
    }

    @Override
    public final int getCount() {
        return this.invites == null ? 0 : this.invites.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.invites.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "faction_invite_list_item"), parent, false);
            holder = new ViewHolder();
            holder.nameText = (CustomTextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "faction_list_item_name"));
            holder.acceptButton = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "accept_button"));
            holder.rejectButton = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "reject_button"));
            holder.panelLayout = convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "panel_layout"));
            holder.acceptButton.setOnClickListener(this.clickListener);
            holder.rejectButton.setOnClickListener(this.clickListener);
            holder.panelLayout.setOnClickListener(this.clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GuildPlayerInvite invite = this.invites.get(position);
        // Tags are set on every bind, since a recycled row would otherwise carry an earlier invite.
        holder.acceptButton.setTag(invite);
        holder.rejectButton.setTag(invite);
        holder.panelLayout.setTag(invite);
        holder.nameText.setText(invite.mGuildName);
        return convertView;
    }

    static final class ViewHolder {
        CustomTextView nameText;
        View acceptButton;
        View rejectButton;
        View panelLayout;
    }
}
