/*
 * Feeds a list view with one row per HateRevengeAttack. Each row shows portrait, level, hate
 * points coloured against the player's own total, and stamina cost, and its name, title, date and
 * chain views vary by action type. setData replaces the attack list and rebuilds the
 * OutfitPortraitLoader from the same list in the same order, so a row's position is also its index
 * in the loader. Rows themselves are disabled; only each row's attack button reacts, and its
 * clicks go to the listener passed in, with the attack stored as the button's tag.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

public final class HateRevengeAttackAdapter extends BaseAdapter implements View.OnClickListener {
    private final LayoutInflater inflater;
    private final Resources resources;

    /**
     * Compared with each attack's hatePoints to choose the text colour of that row.
     */
    private int playerHatePoints;
    private List<HateRevengeAttack> attacks;
    private OutfitPortraitLoader outfitLoader;
    /**
     * Receives every attack-button click; the clicked attack is read from the button's tag.
     */
    private final View.OnClickListener clickListener;

    public HateRevengeAttackAdapter(int playerHatePoints, List<HateRevengeAttack> attacks, View.OnClickListener listener) {
        // Runs before inflater and resources are set, which works because setData uses neither.
        this.setData(playerHatePoints, attacks);

        // Cache services/resources that don't change
        Context context = RPGPlusApplication.getAppContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resources = context.getResources();
        this.clickListener = listener;
    }

    public void setData(int playerHatePoints, List<HateRevengeAttack> attacks) {
        this.playerHatePoints = playerHatePoints;
        this.attacks = attacks;
        Context context = RPGPlusApplication.getAppContext();
        // attacks must be non-null here, since its size is read; an empty list gives an empty
        // loader.
        List<PlayerOutfit> outfits = new ArrayList<PlayerOutfit>(attacks.size());
        for (final HateRevengeAttack attack : attacks) {
            outfits.add(new PlayerOutfit(attack.outfitKey));
        }
        this.outfitLoader = new OutfitPortraitLoader(context, outfits);
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable, so taps on the row body do nothing and only the attack button
        // responds.
        return false;
    }

    @Override
    public int getCount() {
        return this.attacks == null ? 0 : this.attacks.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.attacks == null ? null : this.attacks.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final AttackViewHolder holder;
        final View itemView;

        // A new row is inflated only when there is no view to recycle; the holder keeps the
        // looked-up child views in the row's tag so reuse skips findViewById.
        if (convertView == null) {
            holder = new AttackViewHolder();

            // Inflate layout file
            itemView = this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_attack_item"), parent, false);
            holder.avatar = (RPGPlusAsyncImageView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "avatar"));
            holder.level = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "level"));
            holder.hatePoint = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hate_point"));
            holder.stamina = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "stamina"));
            holder.attackButton = (StyleableButton) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attack_button"));
            holder.name = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            holder.title = (AutoResizeTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title"));
            holder.date = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "date"));
            holder.chainIcon = itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "chain_icon"));
            holder.hateChain = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hate_chain"));

            itemView.setTag(holder);
        } else {
            holder = (AttackViewHolder) convertView.getTag();
            itemView = convertView;
        }

        final HateRevengeAttack attack = this.attacks.get(position);
        // The position matches the index of this attack's outfit in the list the loader was built
        // from in setData.
        this.outfitLoader.loadPortrait(holder.avatar, attack.outfitKey, attack.avatarUrl, position);
        holder.level.setText(NumberFormatter.format((long) attack.level));
        holder.name.setText(attack.name);

        // An opponent with more hate points than the player gets hr_negative, otherwise
        // hr_positive; e.g. player 500 vs opponent 800 is negative, while 500 vs 500 is positive.
        final String hpColor = attack.hatePoints > this.playerHatePoints ? "hr_negative" : "hr_positive";
        holder.hatePoint.setText(NumberFormatter.format(attack.hatePoints) + "pt");
        holder.hatePoint.setTextColor(this.resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, hpColor)));
        // Shown as a deduction, e.g. a cost of 10 reads "-10".
        holder.stamina.setText("-" + attack.staminaCost);

        // Both branches set every visibility they touch because a recycled row may still carry the
        // state of another action type.
        if (attack.actionType == HateActions.ActionType.FIRST_ATTACK.value) {
            // Show the name only
            holder.name.setText(attack.name);
            holder.name.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.chainIcon.setVisibility(View.GONE);
            holder.hateChain.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.GONE);
            holder.title.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);
            holder.hateChain.setVisibility(View.VISIBLE);
            String title;
            // A revenge row titles itself with the opponent's name; an alternative revenge row
            // formats the rival's name and the opponent's name into one string resource.
            if (attack.actionType == HateActions.ActionType.REVENGE.value) {
                title = attack.name;
            } else {
                final int stringId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_alternative_revenge_rival_format");
                title = this.resources.getString(stringId, attack.rivalName, attack.name);
            }
            holder.title.setText(title);
            holder.date.setText("Killed " + TimeAgoFormatter.formatTimeAgo(RPGPlusApplication.getAppContext(), attack.killedAt, true));
            holder.chainIcon.setVisibility(View.VISIBLE);
            holder.hateChain.setText(NumberFormatter.format((long) attack.chainCount));
        }

        // Alternative revenge hides the chain icon and count after the branch above showed them,
        // using INVISIBLE so the row keeps its layout space.
        if (attack.actionType == HateActions.ActionType.ALTERNATIVE_REVENGE.value) {
            holder.chainIcon.setVisibility(View.INVISIBLE);
            holder.hateChain.setVisibility(View.INVISIBLE);
        }

        // The tag lets the shared listener tell which attack a button belongs to, and is
        // overwritten each time the row is reused.
        holder.attackButton.setTag(attack);
        holder.attackButton.setOnClickListener(this);

        return itemView;
    }

    @Override
    public void onClick(View v) {
        this.clickListener.onClick(v);
    }

    /**
     * Child views of one row, stored as the row view's tag.
     */
    static final class AttackViewHolder {
        public RPGPlusAsyncImageView avatar;
        public CustomTextView level;
        public CustomTextView hatePoint;
        public CustomTextView stamina;
        public StyleableButton attackButton;
        public CustomTextView name;
        public CustomTextView date;
        public View chainIcon;
        public AutoResizeTextView title;
        public CustomTextView hateChain;
    }
}
