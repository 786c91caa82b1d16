/*
 * Builds the rows of a guild-versus-guild battle list: row 0 is the enemy guild's command center
 * (or its fortification wall), and each later row is one guild member. setGuildDetails must run
 * first; it stores the details, moves the defense leader to the front while a shield is active,
 * and rebuilds the portrait loader from the local player's outfit followed by each member's.
 * getView reads the shield state from the stored details to choose which controls each member row
 * shows, and enableAttacks flips a flag and redraws so shield overlays can appear. Click handling
 * is delegated to the activity, which is held weakly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GuildMember;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.data.WorldDominationGVGWarFortification;
import jp.talveren.rpgplus.data.WorldDominationGVGWarGuildDetails;
import jp.talveren.rpgplus.game.activities.world.WorldDominationBattleListActivity;

public final class WorldDominationBattleListAdapter extends BaseAdapter {
    /**
     * Rebuilt in setGuildDetails only while the activity is still reachable; otherwise it keeps
     * its previous value.
     */
    public RecyclingOutfitPortraitLoader outfitLoader;
    private final WeakReference<WorldDominationBattleListActivity> activityRef;
    /**
     * Row 0's data, and the source of the war and war progress used to test for an active shield.
     */
    private WorldDominationGVGWarGuildDetails guildDetails;
    /**
     * Same list object as guildDetails.mMembers, so reordering it in setGuildDetails also reorders
     * the details' list.
     */
    private List<GuildMember> members = null;
    private boolean attacksEnabled = false;

    /**
     * setGuildDetails runs before attacksEnabled is assigned; it does not read that flag, so the
     * order is harmless.
     */
    public WorldDominationBattleListAdapter(WorldDominationBattleListActivity activity,
            WorldDominationGVGWarGuildDetails guildDetails, boolean attacksEnabled) {
        this.activityRef = new WeakReference<WorldDominationBattleListActivity>(activity);
        setGuildDetails(guildDetails);
        this.attacksEnabled = attacksEnabled;
    }

    /**
     * Example: three members give a count of 4, with row 0 for the command center and rows 1 to 3
     * for members 0 to 2.
     */
    @Override
    public final int getCount() {
        // add 1 for fortification / command center entry
        return members.size() + 1;
    }

    @Override
    public final Object getItem(int position) {
        Object item;

        if (position == 0) {
            // row 0 is the command center
            item = this.guildDetails;
        } else {
            // later rows are guild members, offset by the command center row
            item = this.members.get(position - 1);
        }

        return item;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Sets the data for the view.
     */
    @Override
    public final View getView(final int position, View cell, ViewGroup parent) {
        WorldDominationBattleListActivity activity = this.activityRef.get();
        if (activity == null) {
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Resolved on every call; only member rows use it, to show the health refill item's image.
        String repairItemUrl = ImagePaths.storeItemPath2x(GameState.getInstance().consumableManager.getWDHealthRefill().mBaseCacheKey);

        // inflate and style the proper view
        switch (position) {
            // The fortified layout is chosen only if a first fortification exists, is active and
            // has health above zero; otherwise the plain command center layout with the guild name
            // is used.
            case 0: {
                // Command center view
                if (this.guildDetails.mWarFortifications != null && !this.guildDetails.mWarFortifications.isEmpty()
                        && this.guildDetails.mWarFortifications.get(0).mIsActive
                        && this.guildDetails.mWarFortifications.get(0).mFortificationHealth > 0) {
                    WorldDominationGVGWarFortification fortification = this.guildDetails.mWarFortifications.get(0);
                    int health = fortification.mFortificationHealth;
                    // The progress bar takes a percentage: health 450 of max 600 gives 0.75 × 100
                    // = 75.
                    int maxHealth = fortification.mFortificationMaxHealth;
                    String healthString = String.format(activity.getResources().getString(R.string.wd_fortification_health_text),
                            health, maxHealth);

                    cell = inflater.inflate(R.layout.world_domination_battle_list_command_center_fortified_cell, parent, false);
                    ((RPGPlusAsyncImageView) cell.findViewById(R.id.rivals_table_command_center_image)).loadPath(ImagePaths.fortificationThumbPath(fortification.type));
                    ((Button) cell.findViewById(R.id.battle_list_fortification_attack_button)).setOnClickListener(activity);
                    ((TextView) cell.findViewById(R.id.fortification_health_textview)).setText(healthString);
                    ((TextView) cell.findViewById(R.id.name)).setText(activity.getString(R.string.faction_fortification_wall_name, fortification.name));
                    ((TextView) cell.findViewById(R.id.fortification_level_textview)).setText(String.format(activity.getResources()
                            .getString(R.string.wd_fortification_level_text), fortification.mFortificationLevel));
                    ((ProgressBar) cell.findViewById(R.id.fortification_health_progressbar)).setProgress((int) ((((float) health) / ((float) maxHealth)) * 100));
                } else {
                    cell = inflater.inflate(R.layout.world_domination_battle_list_command_center_cell, parent, false);
                    ((Button) cell.findViewById(R.id.battle_list_command_center_attack_button)).setOnClickListener(activity);
                    ((TextView) cell.findViewById(R.id.rivals_table_mafia_textview)).setText(String.format(activity.getResources().getString(R.string.world_domination_guild_command_center), this.guildDetails.mGuild.mName));
                }

                break;
            }

            default: {
                // Each member row is inflated anew rather than reused, so no visibility change
                // from a previous row carries over.
                cell = inflater.inflate(R.layout.world_domination_battle_list_enemy_player_cell, null);
                CommandCenterHolder holder = new CommandCenterHolder(cell);

                // Enemy player view
                GuildMember member;
                // A null member leaves the fresh row with only its click listeners set below.
                if (this.members != null) {
                    member = this.members.get(position - 1);
                    if (member != null) {
                        // set player info
                        if (member.mUsername != null) {
                            holder.nameText.setText(member.mUsername);
                            holder.nameText.setSelected(true);
                        }
                        // Appending an empty string turns the int counts into text.
                        holder.mafiaText.setText(member.mClanSize + "");
                        holder.levelText.setText(member.mLevel + "");

                        // The member travels with each button as its tag, so the activity's click
                        // handler can tell which member was chosen.
                        holder.attackButton.setTag(member);
                        holder.robButton.setTag(member);

                        // Load health item image
                        RPGPlusAsyncImageView img = (RPGPlusAsyncImageView) cell.findViewById(R.id.health_pack_icon);
                        if (img != null) {
                            img.loadPath(repairItemUrl);
                        }

                        // While a shield is up, only the defense leader can be attacked: every
                        // other member loses the attack button, power frame and health view and
                        // shows the protected text instead.
                        if (hasActiveShield()) {
                            if (!member.mPlayerID.equals(this.guildDetails.mWar.mDefenseLeaderId)) {
                                holder.attackButton.setVisibility(Button.GONE);
                                holder.powerFrame.setVisibility(View.GONE);
                                holder.healthView.setVisibility(View.GONE);
                                holder.protectedText.setVisibility(View.VISIBLE);
                            } else {
                                // Shield strength as a percentage for the leader's bar: 300 of a
                                // base 1200 gives 0.25 × 100 = 25.
                                int defenseLeaderHealth = (int) ((((float) this.guildDetails.mWarProgress.mShieldAmount) / ((float) this.guildDetails.mWarProgress.mShieldBaseAmount)) * 100f);
                                holder.healthView.setVisibility(View.VISIBLE);
                                holder.healthBar.setProgress(defenseLeaderHealth);
                            }
                        } else {
                            holder.healthView.setVisibility(View.GONE);
                        }

                        // set player image
                        if ((member.mOutfitBaseCacheKey != null) || (member.mImageBaseCacheKey != null)) {
                            // The last argument is the member's index in the members list, one
                            // less than the row position.
                            RPGPlusAsyncImageView portrait = (RPGPlusAsyncImageView) cell.findViewById(R.id.rivals_table_avatar_imageview);
                            this.outfitLoader.load(portrait, member.mOutfitBaseCacheKey, member.mImageBaseCacheKey, position - 1);
                        }

                        // The shield overlay is considered only for rows that can be attacked: all
                        // members when no shield is up, or just the defense leader when one is.
                        if (!hasActiveShield() || member.mPlayerID.equals(this.guildDetails.mWar.mDefenseLeaderId)) {
                            // Requires both that attacks were enabled on this adapter and that the
                            // global shield state is active; otherwise the overlay is hidden.
                            if (this.attacksEnabled && ShieldState.getInstance().active) {
                                holder.shieldImage.setVisibility(View.VISIBLE);
                                holder.reductionText.setVisibility(View.VISIBLE);
                                ((AnimationDrawable) holder.shieldImage.getDrawable()).start();
                                // Shows the hotspot value as a reduction, for example 15 becomes
                                // "-15%".
                                holder.reductionText.setText(String.format("-%d%%", ShieldState.getInstance().hotspotValue));
                            } else {
                                hideShieldViews(holder);
                            }
                        } else {
                            hideShieldViews(holder);
                        }
                    }
                }

                // setup the buttons
                holder.attackButton.setOnClickListener(activity);
                // Both buttons get the activity as listener even when the member is null, though
                // then they carry no tag.
                holder.robButton.setOnClickListener(activity);

                break;
            }
        }

        return cell;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views still take up their space in the row.
     */
    private static void hideShieldViews(CommandCenterHolder holder) {
        holder.shieldImage.setVisibility(View.INVISIBLE);
        holder.reductionText.setVisibility(View.INVISIBLE);
    }

    /**
     * Redrawing makes getView re-check attacksEnabled, so the shield overlay can appear on rows
     * already shown.
     */
    public final void enableAttacks() {
        this.attacksEnabled = true;
        this.notifyDataSetChanged();
    }

    /**
     * Active only if a war with a defense leader exists and the war progress still has a positive
     * shield amount; any missing part counts as no shield.
     */
    private boolean hasActiveShield() {
        return this.guildDetails.mWar != null && this.guildDetails.mWar.mDefenseLeaderId != null && this.guildDetails.mWarProgress != null
                && this.guildDetails.mWarProgress.mShieldAmount > 0;
    }

    /**
     * Must run before the adapter is displayed, since getCount and getView read the members and
     * details it stores.
     */
    public final void setGuildDetails(WorldDominationGVGWarGuildDetails guildDetailsIn) {
        this.guildDetails = guildDetailsIn;
        this.members = guildDetailsIn.mMembers;
        // The leader is moved before the outfit list is built, so the outfits follow the new
        // member order.
        if (this.hasActiveShield()) {
            // push the valid defensive leader into top of the list
            for (int i = 0; i < this.members.size(); i++) {
                // Null members are skipped; only the first match is moved. Example: [A, B, L, C]
                // with leader L becomes [L, A, B, C].
                if (this.members.get(i) != null && this.members.get(i).mPlayerID.equals(this.guildDetails.mWar.mDefenseLeaderId)) {
                    // remove(i) returns the member it takes out, which is then inserted at index
                    // 0, shifting the earlier members down by one.
                    this.members.add(0, this.members.remove(i));
                    break;
                }
            }
        }

        // The outfit list holds the local player's outfit first, then one per member, so member
        // i's outfit sits at index i + 1.
        List<PlayerOutfit> players = new ArrayList<PlayerOutfit>();
        Activity activity = this.activityRef.get();
        if (activity != null) {
            PlayerStatus playerStatus = GameState.getInstance().player;
            // The player's own outfit goes first in the list
            players.add(0, new PlayerOutfit(playerStatus.player.mOutfitBaseCacheKey));
            // A null member still adds an outfit with a null key, keeping every member's outfit at
            // the same offset.
            if (this.members != null) {
                for (GuildMember member : this.members) {
                    players.add(new PlayerOutfit(member != null ? member.mOutfitBaseCacheKey : null));
                }
            }

            // Skipped when the activity has been collected, leaving the previous loader in place.
            this.outfitLoader = new RecyclingOutfitPortraitLoader(activity, players);
        }
    }

    /**
     * Looks up each member-row view once per inflated cell; it is not stored as a tag since cells
     * are not reused.
     */
    final class CommandCenterHolder {
        TextView mafiaText;
        TextView levelText;
        TextView nameText;
        ImageView shieldImage;
        TextView reductionText;
        Button attackButton;
        Button robButton;
        TextView protectedText;
        ProgressBar healthBar;
        View healthView;
        View powerFrame;

        /**
         * Views missing from the layout come back null from findViewById, and getView would then
         * fail on first use.
         */
        public CommandCenterHolder(View cell) {
            this.nameText = (TextView) cell.findViewById(R.id.rivals_table_name_textview);
            this.mafiaText = (TextView) cell.findViewById(R.id.rivals_table_mafia_textview);
            this.levelText = (TextView) cell.findViewById(R.id.rivals_table_level_textview);
            this.shieldImage = (ImageView) cell.findViewById(R.id.flaming_shield);
            this.reductionText = (TextView) cell.findViewById(R.id.defense_reduction);
            this.attackButton = (Button) cell.findViewById(R.id.rivals_table_attack_button);
            this.robButton = (Button) cell.findViewById(R.id.rivals_table_rob_button);
            this.protectedText = (TextView) cell.findViewById(R.id.rivals_table_protected_text);
            this.healthBar = (ProgressBar) cell.findViewById(R.id.defense_leader_health_progressbar);
            this.healthView = cell.findViewById(R.id.defense_leader_health_view);
            this.powerFrame = cell.findViewById(R.id.power_attack_frame_layout);
        }
    }
}
