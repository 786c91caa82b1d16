/*
 * Shows the player's four spendable stats in a list and lets the player buy increases with skill
 * points, holding every change locally until the screen pauses. onResume rebuilds the adapter from
 * the current GameState player stats, optionally attaches a profile view, and reads the unspent
 * points. Each row's plus button gets a SkillPointClickListener that deducts the row's cost from
 * the local skillPoints counter, edits the row's item in place and accumulates deltas in a
 * SaveSkillChanges object. onPause sends those deltas as one save_skill_changes Command when any
 * points were spent, then detaches the profile view. Subclasses only supply the layout through
 * getLayout.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.activities.CCListActivity;
import jp.talveren.rpgplus.common.ui.ProfileView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.SaveSkillChanges;

import unnamed.NumberFormatter;
import unnamed.PlayerStats;
import unnamed.PlayerStats2;
import unnamed.GameState;
import unnamed.SkillListItem;

public abstract class SkillsListActivity extends CCListActivity {

    /**
     * Local working copy of the player's unspent points, -1 until updateSkillPoints runs in
     * onResume. Clicks decrement it without touching the player's stats, and getView compares it
     * with each item's cost to enable the plus buttons.
     */
    private int skillPoints = -1;

    /**
     * The parent of the profile view
     */
    private FrameLayout frameLayout;
    /**
     * Null when the layout has no profile frame, and again between onPause and the next onResume;
     * both lifecycle methods check it before use.
     */
    private ProfileView profileView;
    private TextView skillPointsTextView;
    private LayoutInflater inflater;
    /**
     * Replaced with a fresh object on every onResume, so deltas already sent by the previous
     * onPause start again from zero.
     */
    private SaveSkillChanges saveChanges;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(getLayout());
        // Stays null when the subclass layout has no profile_view_frame, which turns the profile
        // view off for the whole activity.
        this.frameLayout = (FrameLayout) this.findViewById(R.id.profile_view_frame);
        this.inflater = this.getLayoutInflater();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.saveChanges = new SaveSkillChanges();
        if (this.frameLayout != null) {
            // Inflated without a parent and inserted at index 0, so the renderer is drawn beneath
            // any views the frame already holds.
            this.profileView = (ProfileView) this.inflater.inflate(R.layout.profile_view_renderer, null);
            this.frameLayout.addView(this.profileView, 0);
        } else {
            this.profileView = null;
        }
        // A new adapter on every resume: the rows are rebuilt from current stats, dropping any
        // items that clicks had changed.
        SkillsListAdapter listAdapter = new SkillsListAdapter(this);
        this.setListAdapter(listAdapter);
        // Runs before the rows are bound, so getView enables buttons against the real point count.
        this.updateSkillPoints();

        final PlayerStats playerStats = GameState.getInstance().player;

        listAdapter = (SkillsListAdapter) this.getListAdapter();
        // Auto-notification is off while the four items are added, so the list refreshes once
        // after the last add instead of after each one.
        listAdapter.setNotifyOnChange(false);

        // create list items using the attributes
        SkillListItem item = new SkillListItem(1,
                R.drawable.profile_attack_icon, R.string.profile_skills_attack_name,
                R.string.profile_skills_attack_description, -1,
                playerStats.getAttack(), 1);
        // The ids 1 to 4 given to these items are what the click listener's switch and getView's
        // energy check key on.
        listAdapter.add(item);

        item = new SkillListItem(2,
                R.drawable.profile_defense_icon, R.string.profile_skills_defense_name,
                R.string.profile_skills_defense_description, -1,
                playerStats.getDefense(), 1);
        listAdapter.add(item);

        item = new SkillListItem(3,
                R.drawable.profile_energy_icon, R.string.profile_skills_energy_name,
                R.string.profile_skills_energy_description, R.string.profile_skills_energy_description_second,
                playerStats.getCurrentEnergy(), playerStats.getMaxEnergy(), 1);
        // Energy and stamina are built with a current and a maximum value, so their rows display
        // as value/max.
        listAdapter.add(item);

        item = new SkillListItem(4,
                R.drawable.profile_stamina_icon, R.string.profile_skills_stamina_name,
                R.string.profile_skills_stamina_description, R.string.profile_skills_stamina_description_second,
                playerStats.getCurrentStamina(), playerStats.getMaxStamina(), 2);
        listAdapter.add(item);

        listAdapter.notifyDataSetChanged();
        
        // Forwarded only when a profile view was attached above.
        if (this.profileView != null) {
            this.profileView.onResume();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        {
            // Counts the points spent during this visit; zero means no click succeeded, so nothing
            // is sent.
            if (saveChanges.mDifferenceSkillPoints != 0) {

                PlayerStats playerStats = GameState.getInstance().player;
                PlayerStats2 playerStats2;
                
                // Carries the expected stat change. The energy delta goes to both energy and
                // maxEnergy, the stamina delta to both stamina and maxStamina, and the points
                // spent are negated. Example: two attack clicks and one stamina click at costs 1
                // and 2 give attack 2, stamina 2 and maxStamina 1 each, skillPoints -4.
                playerStats2 = new PlayerStats2();
                playerStats2.attack = saveChanges.mDifferenceAttack;
                playerStats2.defense = saveChanges.mDifferenceDefense;
                playerStats2.energy = saveChanges.mDifferenceEnergy;
                playerStats2.maxEnergy = saveChanges.mDifferenceEnergy;
                playerStats2.maxStamina = saveChanges.mDifferenceStamina;
                playerStats2.stamina = saveChanges.mDifferenceStamina;
                playerStats2.skillPoints = saveChanges.mDifferenceSkillPoints * -1;
                
                // These five deltas and the level are joined in this order, comma separated, into
                // the string at the end of the Command call.
                int wins = saveChanges.mDifferenceAttack;
                int losses = saveChanges.mDifferenceDefense;
                int kills = saveChanges.mDifferenceEnergy;
                int staminaDelta = saveChanges.mDifferenceStamina;
                int skillpointsDelta = saveChanges.mDifferenceSkillPoints;
                int level = GameState.getInstance().player.getLevel();
                
                // The activity goes in as a weak reference, so the pending command does not keep
                // the paused activity reachable.
                new Command(new WeakReference(this), "save_skill_changes", "profile.profile",
                        Command.makeParams(saveChanges, Integer.valueOf(playerStats.getLevel())), playerStats2, true, true,
                        wins + "," + losses + "," + kills + "," + staminaDelta + "," + skillpointsDelta + "," + level, null);
                new StringBuilder("onPause ").append(GameState.getInstance().player.getSkillPoints());
            }
        }
        // Removing and nulling the view pairs with onResume inflating a new one each time, so the
        // frame never collects duplicate renderers.
        if (this.profileView != null) {
            this.profileView.onPause();
            this.frameLayout.removeView(this.profileView);
            this.profileView = null;
        }
    }

    /**
     * Gets the layout for this activity. Should return the ID of a layout that contains
     * R.id.nb_skill_points_textview and, optionally, R.id.profile_view_frame, to which
     * the profile view is added.
     */
    protected abstract int getLayout();

    /**
     * Updates the skill point value
     */
    protected void updateSkillPoints() {
        // Overwrites the local count with the player's stored value, discarding any click
        // deductions.
        skillPoints = GameState.getInstance().player.getSkillPoints();

        skillPointsTextView = (TextView) this.findViewById(R.id.nb_skill_points_textview);

        // getQuantityString uses skillPoints both to pick the plural form and as the format
        // argument, and the result is parsed as HTML.
        skillPointsTextView.setText(Html.fromHtml(this.getResources().getQuantityString(R.plurals.profile_skills_tv_nb_skill_points_html_format, skillPoints, skillPoints)));
    }

    /**
     * Passes -1 as the item layout because getView inflates its own row layout and never falls
     * back to ArrayAdapter's default view creation.
     */
    final class SkillsListAdapter extends ArrayAdapter<SkillListItem> {

        public SkillsListAdapter(Context context) {
            super(context, -1);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view = convertView;

            // check to see if the view in the list can be reused
            if (view == null) {
                view = inflater.inflate(R.layout.profile_skills_list_item, null);

                // view holder pattern for more efficiency
                viewHolder = new ViewHolder(view);
                // set tag for reuse
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Stored on the holder because a recycled row view can move to a different position;
            // the listener below captures the current one.
            viewHolder.position = position;

            // item might be null if the list is not fully populated.
            // it should be blank in this case
            SkillListItem item = getItem(position);

            if (item != null) {
                viewHolder.icon.setImageResource(item.iconRes);
                viewHolder.name.setText(item.nameRes);
                // Energy (id 3) is the only row marked recommended with the green panel. Every
                // other row resets both, which matters because a recycled view may have shown
                // energy before.
                if (item.id == 3) {
                    viewHolder.recommended.setVisibility(View.VISIBLE);
                    viewHolder.container.setBackgroundResource(R.drawable.profile_panelgreen);
                } else {
                    viewHolder.recommended.setVisibility(View.INVISIBLE);
                    viewHolder.container.setBackgroundResource(R.drawable.profile_panel);
                }
                viewHolder.description.setText(item.descriptionRes);
                // -1 means no second description: GONE removes its space and the text is cleared
                // so a recycled view shows nothing stale.
                if (item.secondDescriptionRes != -1) {
                    viewHolder.descriptionSecond.setVisibility(View.VISIBLE);
                    viewHolder.descriptionSecond.setText(item.secondDescriptionRes);
                } else {
                    viewHolder.descriptionSecond.setVisibility(View.GONE);
                    viewHolder.descriptionSecond.setText("");
                }

                // -1 means the stat has no maximum. Example: energy 40 of 50 shows "40/50", each
                // side passed through NumberFormatter.
                if (item.maxValue != -1) {
                    viewHolder.value.setText(NumberFormatter.format(item.value) + "/" + NumberFormatter.format(item.maxValue));
                } else {
                    viewHolder.value.setText(NumberFormatter.format(item.value));
                }
                
                // Enabled only while the local count covers the cost; for example, with 1 point
                // left a row costing 2 is disabled. Clicks rebind all rows, so buttons update as
                // points run out.
                viewHolder.addButton.setEnabled(skillPoints >= item.cost);
                // A new listener on each bind replaces the one left from the view's previous
                // position.
                viewHolder.addButton.setOnClickListener(new SkillPointClickListener(viewHolder.position));
            }

            return view;
        }
    }

    /**
     * Holder of item list item subviews for the record set
     */
    final class ViewHolder {
        final TextView description;
        final TextView descriptionSecond;
        final ImageView icon;
        final TextView name;
        final TextView value;
        final TextView recommended;
        final ImageButton addButton;
        /** Layout around entire list item */
        final View container;
        
        /**
         * Rewritten on every bind by getView.
         */
        public int position;
        
        /**
         * Looks each subview up once per inflated row so rebinding avoids repeated searches.
         */
        public ViewHolder(View base) {
            icon = (ImageView) base.findViewById(R.id.item_imageview);
            name = (TextView) base.findViewById(R.id.name_textview);
            description = (TextView) base.findViewById(R.id.description_textview);
            descriptionSecond = (TextView) base.findViewById(R.id.description_second_textview);
            value = (TextView) base.findViewById(R.id.value_textview);
            recommended = (TextView) base.findViewById(R.id.recommended_textview);
            addButton = (ImageButton) base.findViewById(R.id.add_imagebutton);
            container = base.findViewById(R.id.profile_list_item_container);
        }
    }

    /**
     * Click listener for the +signs in the list. Spends skill points on the item and
     * updates its displayed values and the skill point counter.
     */
    final class SkillPointClickListener implements View.OnClickListener {
        /**
         * Adapter position; the item is fetched at click time so the listener acts on the live
         * item.
         */
        private final int position;

        public SkillPointClickListener(int position) {
            this.position = position;
        }

        @Override
        public final void onClick(View view) {
            SkillsListAdapter adapter = (SkillsListAdapter) getListAdapter();
            
            // The item is edited in place, so the row shows new values on the next rebind without
            // being re-added.
            SkillListItem skillptItem = adapter.getItem(position);

            // The cost is checked again here because the button's enabled state is only refreshed
            // when rows are rebound.
            if (skillPoints >= skillptItem.cost) {
                skillPoints -= skillptItem.cost;
                switch (skillptItem.id) {
                case 1: // attack
                    saveChanges.mDifferenceAttack++;
                    skillptItem.value++;
                    break;
                case 2: // defense
                    saveChanges.mDifferenceDefense++;
                    skillptItem.value++;
                    break;
                case 3: // energy
                    // Energy moves in steps of 10 per click, both in the delta sent and in the
                    // shown value, while the other stats move by 1. Example: three energy clicks
                    // make mDifferenceEnergy 30.
                    saveChanges.mDifferenceEnergy += 10; // save as saveChanges number
                    skillptItem.value+=10; // redisplay client number
                    // The maximum is raised only for rows that display one.
                    if (skillptItem.maxValue != -1)
                        skillptItem.maxValue += 10;
                    break;
                case 4: // stamina
                    saveChanges.mDifferenceStamina++;
                    skillptItem.value++;
                    if (skillptItem.maxValue != -1)
                        skillptItem.maxValue++;
                    break;
                }

                adapter.setNotifyOnChange(false);
                // Rebinds every row so values and button states reflect the reduced skillPoints.
                adapter.notifyDataSetChanged();

                // update skillpoint counter
                saveChanges.mDifferenceSkillPoints += skillptItem.cost;
                // Same format as updateSkillPoints, but from the local count, not the player's
                // stored value.
                skillPointsTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.profile_skills_tv_nb_skill_points_html_format, skillPoints, skillPoints)));
            }
        }
    }
}
