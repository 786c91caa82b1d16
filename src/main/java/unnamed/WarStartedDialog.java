/*
 * Fills up to three name and flag slots from the current war's guild list, putting the player's
 * own guild in the first slot, and then wires the two buttons. The OK path goes through
 * dismissListener, which dismisses the dialog and then forwards the click to the listener passed
 * to the constructor, if any.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.kingofthehill.data.Guild;
import jp.talveren.rpgplus.kingofthehill.data.GuildInfo;
import jp.talveren.rpgplus.kingofthehill.data.War;

/**
 * Dialog announcing the war start and listing the participating guilds.
 */
public final class WarStartedDialog extends BaseDialog {
    private final View.OnClickListener confirmListener;
    /**
     * Built before confirmListener is assigned, but it reads that field only when clicked, by
     * which time the constructor has finished.
     */
    private final View.OnClickListener dismissListener;

    public WarStartedDialog(Context ctx, final View.OnClickListener listener) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_war_started"), ctx, WindowFlag.MODAL);

        this.dismissListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                WarStartedDialog.this.dismiss();
                if (WarStartedDialog.this.confirmListener != null) {
                    WarStartedDialog.this.confirmListener.onClick(v);
                }
            }
        };

        this.confirmListener = listener;

        KingHillState kingHillState = KingHillState.getInstance();
        War war = kingHillState.currentWar;
        Guild guild = kingHillState.myGuild;

        // With no current war, the loop runs zero times and no slot is filled from war data; a
        // missing guild is replaced before the comparison so that no null check is needed.
        List<GuildInfo> guildInfoList = war == null ? new ArrayList<GuildInfo>() : war.guildInfos;
        String myGuildId = guild == null ? "" : guild.id;
        int size = guildInfoList.size();
        // Other guilds go to slot 2 first and then to slot 3, since this flag flips after the
        // first one. For example, with guilds A, B (the player's) and C in that order, A fills
        // slot 2, B fills slot 1 and C fills slot 3.
        boolean useNonPlayerIds = true;

        for (int i = 0; i < size; i++) {
            GuildInfo guildInfo = guildInfoList.get(i);
            MapColor guildColor = kingHillState.getGuildColor(guildInfo.id);
            TextView tv;
            ImageView iv;

            // Check to see if this is the guild that I'm in. If so, fill the first slot.
            if (myGuildId.equals(guildInfo.id)) {
                tv = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_faction_name_1"));
                iv = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_flag_1"));
            } else {
                if (useNonPlayerIds) {
                    tv = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_faction_name_2"));
                    iv = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_flag_2"));
                    useNonPlayerIds = false;
                } else {
                    tv = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_faction_name_3"));
                    iv = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_result_flag_3"));
                }
            }

            tv.setText(guildInfo.name);
            // The flag image is the map node drawable for the color that KingHillState assigns to
            // this guild's id.
            iv.setImageResource(KingHillState.getMapNodeDrawable(guildColor));
        }

        // Close only dismisses; OK dismisses and notifies the listener.
        View x = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        View o = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "koth_results_ok"));
        x.setOnClickListener(new CloseClickListener(this));
        o.setOnClickListener(this.dismissListener);
    }
}
