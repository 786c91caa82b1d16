/*
 * Builds one row per raid boss for a list, filling in portrait, name, level, summon cost, total
 * health and the escape countdown from each RaidBoss, and the token image from the shared
 * RaidBossManager. getView decides for each row whether the summon button is live by checking the
 * player's guild role, the guild's token balance and the manager's active fights. A live button
 * gets a SummonClickListener that carries only the boss id, and a tap opens
 * SummonConfirmationActivity with that id as the "raidBossId" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.RaidBoss;
import jp.talveren.rpgplus.data.RaidBossGuildDetails;
import jp.talveren.rpgplus.game.activities.raidboss.SummonConfirmationActivity;

public final class RaidBossSummonListAdapter extends ArrayAdapter<RaidBoss> {

    public RaidBossSummonListAdapter(Context context, List<RaidBoss> objects) {
        // The resource id of -1 is never inflated, because getView is overridden and inflates its
        // own layout without calling the superclass.
        super(context, -1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // A recycled convertView is reused as it is; every view looked up below is rebound, so the
        // previous boss's text, images and listener are overwritten.
        if (rowView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "raid_boss_summon_list_item"), null);
        }

        RPGPlusAsyncImageView portraitView = (RPGPlusAsyncImageView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "portrait"));
        TextView nameView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
        TextView levelView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "level"));
        RPGPlusAsyncImageView tokenImageView = (RPGPlusAsyncImageView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_image"));

        TextView costView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "cost"));
        TextView totalHealthView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "total_health_amount"));
        TextView escapeTimeView = (TextView) rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "escape_time"));
        View summonButton = rowView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "summon_button"));

        RaidBoss boss = getItem(position);

        String levelMessage = getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "level_x_boss"), boss.mLevel);

        // In seconds
        long timeRemainingSeconds = boss.mDefeatTime;
        // Splits the seconds into hours, minutes and seconds; 3725 seconds gives 1, 2 and 5, and
        // the padding below turns them into "1", "02" and "05". Hours are never padded and are not
        // capped at 24.
        long hours = timeRemainingSeconds / 60 / 60;
        long minutes = ((timeRemainingSeconds / 60) % 60);
        long seconds = (timeRemainingSeconds % 60);
        String hoursStr = Long.toString(hours);
        String minutesStr = Long.toString(minutes);
        String secondsStr = Long.toString(seconds);
        if (minutes < 10) {
            minutesStr = "0" + minutesStr;
        }
        if (seconds < 10) {
            secondsStr = "0" + secondsStr;
        }
        String escapeTimeMessage = getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "escapes_in_hh_mm_ss"), hoursStr, minutesStr,
                secondsStr);

        portraitView.loadPath(ImagePaths.raidBossImagePath(boss.mBossIcon));
        nameView.setText(String.format(getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_boss_name")), boss.mName));
        levelView.setText(levelMessage);
        costView.setText(Integer.toString(boss.mTokenRequired));
        totalHealthView.setText(String.format(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_hp")),
                NumberFormatter.format(boss.mDefeatDamage)));
        escapeTimeView.setText(escapeTimeMessage);

        RaidBossManager mgr = RaidBossManager.getInstance();
        RaidBossGuildDetails guildDetails = mgr.guildDetails;

        // Disable the summon button
        boolean disableButton = false;
        // If the player's guild role is plain member
        if (mgr.getGuildMember(GameState.getInstance().player.player.mPlayerID).role.equals(GuildMemberInfo.GuildRole.MEMBER)) {
            disableButton = true;
        }
        // If there are no guild details or the guild does not have enough tokens
        else if (guildDetails == null || guildDetails.mTokenAmount < boss.mTokenRequired) {
            disableButton = true;
        }
        // If the boss is already in an active fight
        else if (mgr.activeFightList.contains(new ActiveFightEntry(boss, null))) {
            // contains depends on ActiveFightEntry equality; the probe entry is built from this
            // boss with null as its second argument.
            disableButton = true;
        }

        // The three checks run in order and stop at the first match, so a plain member always sees
        // a disabled button, even when the guild has tokens and the boss is not fighting.
        if (disableButton) {
            ViewUtils2.setEnabled(summonButton, false);
            // Clearing the listener matters because rows are recycled: without it, a disabled row
            // could keep the listener of a boss shown earlier in the same view.
            summonButton.setOnClickListener(null);
        }
        else {
            // Only the id is captured, so the listener does not hold on to the RaidBoss object.
            int bossId = boss.mBossId;
            ViewUtils2.setEnabled(summonButton, true);
            summonButton.setOnClickListener(new SummonClickListener(bossId));
        }

        String tokenIcon = mgr.getTokenName();
        tokenImageView.loadPath(tokenIcon);

        return rowView;
    }

    /**
     * Holds the boss id chosen when the row was bound and, on a tap, starts the confirmation
     * screen from the tapped view's context.
     */
    final class SummonClickListener implements View.OnClickListener {

        private final int bossId;

        public SummonClickListener(int bossId) {
            this.bossId = bossId;
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            Intent intent = new Intent(context, SummonConfirmationActivity.class);
            intent.putExtra("raidBossId", bossId);
            context.startActivity(intent);
        }

    }

}
