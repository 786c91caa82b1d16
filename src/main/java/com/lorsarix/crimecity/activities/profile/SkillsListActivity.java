/*
 * Lets the active player spend unspent skill points on attack, defense, energy and stamina,
 * keeping changes local until the screen pauses. On each resume it creates a fresh change tally
 * and inflates a ProfileView into the avatar frame when the layout has one. It then sets a new
 * list adapter, reads the point balance and fills the list with four skills built from the
 * player's current values. Each add button spends points against the local balance, raises the
 * shown value and records the difference. If any point was spent, onPause sends one
 * save_skill_changes command with the totals and matching local player changes.
 */
package com.lorsarix.crimecity.activities.profile;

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
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCListActivity;
import com.lorsarix.crimecity.communication.CommandProtocol;
import com.lorsarix.crimecity.datamodel.CCLocalPlayerChanges;
import com.lorsarix.crimecity.datamodel.CCSaveSkillChanges;
import com.lorsarix.crimecity.datamodel.CCSkill;
import com.lorsarix.crimecity.datamodel.communication.CCCommand;
import com.lorsarix.crimecity.datamodel.communication.CCCommandResponse;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;

public abstract class SkillsListActivity extends CCListActivity {

    /***************************************************************************
     * SUB-CLASSES
     **************************************************************************/

    private class ProfileSkillsListAdapter extends ArrayAdapter<CCSkill> {

        public ProfileSkillsListAdapter(Context context) {
            // The resource id is never used because getView is overridden and inflates its own
            // rows.
            super(context, -1);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Get view holder.
            ProfileSkillsListViewHolder viewHolder;

            // Recycled rows keep their holder in the tag, so child views are looked up once per
            // row rather than on every bind.
            if (view == null) {
                // Inflate new view.
                view = mLayoutInflater.inflate(R.layout.profile_skills_list_item, null);

                // Create new view holder.
                viewHolder = new ProfileSkillsListViewHolder(view);
                view.setTag(viewHolder);
            } else {
                // Get view holder from view.
                viewHolder = (ProfileSkillsListViewHolder) view.getTag();
            }

            // Remember the item position.
            viewHolder.mPosition = position;

            // Populate views.
            viewHolder.populateViews(getItem(position));

            return view;
        }
    }

    private class ProfileSkillsListViewHolder {

        /**
         * Adapter position of the skill this row currently shows, refreshed on each getView.
         */
        public int mPosition;

        private ImageView mImageViewIcon;
        private TextView mTextViewName;
        private TextView mTextViewDescription;
        private TextView mTextViewDescriptionSecond;
        private TextView mTextViewValue;
        private TextView mRecommendedTextView;

        private ImageButton mImageButtonAdd;

        public ProfileSkillsListViewHolder(View view) {
            mImageViewIcon = (ImageView) view.findViewById(R.id.icon_imageview);
            mTextViewName = (TextView) view.findViewById(R.id.name_textview);
            mTextViewDescription = (TextView) view.findViewById(R.id.description_textview);
            mTextViewDescriptionSecond = (TextView) view.findViewById(R.id.description_second_textview);
            mTextViewValue = (TextView) view.findViewById(R.id.value_textview);
            mRecommendedTextView = (TextView) view.findViewById(R.id.recommended_textview);

            mImageButtonAdd = (ImageButton) view.findViewById(R.id.add_imagebutton);
        }

        public void populateViews(CCSkill skill) {
            if (skill != null) {
                mImageViewIcon.setImageResource(skill.mIconResId);
                mTextViewName.setText(skill.mNameResId);

                // Id 3 is the energy entry in populateList, the only row showing the recommended
                // label; INVISIBLE keeps the label's space reserved on the other rows.
                if (skill.mId == 3) {
                    mRecommendedTextView.setVisibility(View.VISIBLE);
                } else {
                    mRecommendedTextView.setVisibility(View.INVISIBLE);
                }

                mTextViewDescription.setText(skill.mDescriptionResId);
                // -1 means no second description; the text is also cleared so a recycled row shows
                // nothing stale.
                if (skill.mDescriptionSecondResId != -1) {
                    mTextViewDescriptionSecond.setVisibility(View.VISIBLE);
                    mTextViewDescriptionSecond.setText(skill.mDescriptionSecondResId);
                } else {
                    mTextViewDescriptionSecond.setVisibility(View.GONE);
                    mTextViewDescriptionSecond.setText("");
                }

                // -1 marks a skill without a maximum, shown as a bare number; otherwise e.g. value
                // 30 and max 50 read as 30/50.
                if (skill.mMaxValue != -1) {
                    mTextViewValue.setText(skill.mValue + "/" + skill.mMaxValue);
                } else {
                    mTextViewValue.setText(String.valueOf(skill.mValue));
                }

                // Enabled only when the local balance covers this skill's cost; rows rebind after
                // each spend because the click handler calls notifyDataSetChanged.
                mImageButtonAdd.setEnabled(mNbSkillsPoints >= skill.mNbPointsNeeded);
                mImageButtonAdd.setOnClickListener(new SkillClickListener(mPosition));
            }
        }
    }

    /**
     * Stores a position rather than a skill and reads the item at click time, so it acts on
     * whatever the adapter holds there.
     */
    private class SkillClickListener implements View.OnClickListener {

        private int mPosition;

        public SkillClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            ProfileSkillsListAdapter adapter = (ProfileSkillsListAdapter) getListAdapter();
            CCSkill skill = adapter.getItem(mPosition);

            // Repeats the button's check against the current balance before spending.
            if (mNbSkillsPoints >= skill.mNbPointsNeeded) {
                // Subtract.
                mNbSkillsPoints -= skill.mNbPointsNeeded;

                // Ids 1 to 4 match populateList; any other id still spends the points and counts
                // them in mDifferenceSkillPoints without changing a stat.
                switch (skill.mId) {
                    // Attack
                    case 1:
                        mSaveSkillChanges.mDifferenceAttack++;
                        skill.mValue++;
                        break;
                    // Defense
                    case 2:
                        mSaveSkillChanges.mDifferenceDefense++;
                        skill.mValue++;
                        break;
                    // Energy
                    case 3:
                        // One energy purchase adds 10 to value, max and the recorded difference,
                        // e.g. 40/40 becomes 50/50, while stamina below adds 1.
                        mSaveSkillChanges.mDifferenceEnergy += 10;
                        skill.mValue += 10;

                        if (skill.mMaxValue != -1) {
                            skill.mMaxValue += 10;
                        }
                        break;
                    case 4:
                        // Stamina
                        mSaveSkillChanges.mDifferenceStamina++;
                        skill.mValue++;

                        if (skill.mMaxValue != -1) {
                            skill.mMaxValue++;
                        }
                        break;
                }

                // Update adapter.
                adapter.setNotifyOnChange(false);
                adapter.notifyDataSetChanged();

                // Set difference skill points.
                mSaveSkillChanges.mDifferenceSkillPoints += skill.mNbPointsNeeded;

                // Update number of skill points left.
                mNumbSkillPointsTextView.setText(Html.fromHtml(getResources().getQuantityString(
                        R.plurals.profile_skills_tv_nb_skill_points_html_format, mNbSkillsPoints, mNbSkillsPoints)));
            }
        }
    }

    /***************************************************************************
     * MEMBER VARIABLES
     **************************************************************************/

    private LayoutInflater mLayoutInflater;

    private ProfileView mProfileView;
    private FrameLayout mProfileContainer;

    /**
     * -1 until populateViews reads the player's balance; after that only the click handler lowers
     * it.
     */
    private int mNbSkillsPoints = -1;

    /***************************************************************************
     * METHODS
     **************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup content layout.
        setContentView(getLayout());

        // Get Avatar container.
        mProfileContainer = (FrameLayout) findViewById(R.id.profile_view_frame);

        // Inflater.
        mLayoutInflater = getLayoutInflater();
    }

    protected abstract int getLayout();

    @Override
    protected void onResume() {
        super.onResume();

        // Create new save skill changes.
        mSaveSkillChanges = new CCSaveSkillChanges();

        // Inflate an instance of ProfileView.
        if (mProfileContainer != null) {
            mProfileView = (ProfileView) mLayoutInflater.inflate(R.layout.profile_view_renderer, null);

            // Add it to the containing frame.
            mProfileContainer.addView(mProfileView, 0);
        } else {
            mProfileView = null;
        }

        // A new adapter on each resume drops the rows from the previous visit; populateList then
        // rebuilds them from the player's current values.
        bindViews();

        // populateViews runs first so the balance is known before rows bind and enable their add
        // buttons.
        populateViews();
        populateList();

        if (mProfileView != null) {
            mProfileView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Save skills changes.
        if (mSaveSkillChanges.mDifferenceSkillPoints != 0) {
            int difAttack = mSaveSkillChanges.mDifferenceAttack;
            int difDefense = mSaveSkillChanges.mDifferenceDefense;
            int difEnergy = mSaveSkillChanges.mDifferenceEnergy;
            int difStamina = mSaveSkillChanges.mDifferenceStamina;
            int difSkillPoints = mSaveSkillChanges.mDifferenceSkillPoints;
            int level = CCGameInformation.getInstance().mActivePlayer.getLevel();
            CCLocalPlayerChanges localPlayerChanges = new CCLocalPlayerChanges();
            localPlayerChanges.mAttack = mSaveSkillChanges.mDifferenceAttack;
            localPlayerChanges.mDefense = mSaveSkillChanges.mDifferenceDefense;
            localPlayerChanges.mEnergy = mSaveSkillChanges.mDifferenceEnergy;
            // Each energy or stamina purchase raises both the current and the maximum by the same
            // amount, as the list showed it.
            localPlayerChanges.mMaxEnergy = mSaveSkillChanges.mDifferenceEnergy;
            localPlayerChanges.mStamina = mSaveSkillChanges.mDifferenceStamina;
            localPlayerChanges.mMaxStamina = mSaveSkillChanges.mDifferenceStamina;
            // Negated because the tally counts points spent; e.g. one attack and one energy
            // purchase costing 1 each give -2.
            localPlayerChanges.mSkillPoints = mSaveSkillChanges.mDifferenceSkillPoints * -1;

            // The last string joins the five differences and the level with commas, e.g.
            // 1,0,10,0,2,12 for a level-12 player after those two purchases.
            new CCCommand("save_skill_changes", "profile.profile",
                    CCCommand.makeParams(mSaveSkillChanges, CCGameInformation.getInstance().mActivePlayer.getLevel()),
                    localPlayerChanges, true, true, difAttack + "," + difDefense + "," + difEnergy + "," + difStamina
                            + "," + difSkillPoints + "," + level, saveSkillChangesCommandProtocal);
        }

        if (mProfileView != null) {
            mProfileView.onPause();

            // Remove it from the frame to allow it to be cleaned up by the
            // garbage collector.
            mProfileContainer.removeView(mProfileView);
            mProfileView = null;
        }
    }

    private void bindViews() {
        // Setup list adapter.
        ListAdapter adapter = new ProfileSkillsListAdapter(this);
        setListAdapter(adapter);
    }

    protected void populateViews() {
        // Get player.
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

        // Set number of skill points left.
        mNbSkillsPoints = player.getSkillPoints();
        // Looked up here rather than in onCreate; the click handler reuses this reference to show
        // the new balance.
        mNumbSkillPointsTextView = (TextView) findViewById(R.id.nb_skill_points_textview);
        // The balance both chooses the plural form and fills its format argument, and the
        // resulting text is parsed as HTML.
        mNumbSkillPointsTextView
                .setText(Html.fromHtml(getResources().getQuantityString(
                        R.plurals.profile_skills_tv_nb_skill_points_html_format, mNbSkillsPoints, mNbSkillsPoints)));
    }

    private void populateList() {
        // Get player.
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

        ProfileSkillsListAdapter adapter = (ProfileSkillsListAdapter) getListAdapter();
        // Notifications are held off during the four adds; the notifyDataSetChanged at the end
        // sends one and turns automatic notification back on.
        adapter.setNotifyOnChange(false);

        // Add attack.
        CCSkill attack = new CCSkill(1, R.drawable.profile_attack_icon, R.string.profile_skills_attack_name,
                R.string.profile_skills_attack_description, -1, player.getAttack(), 1);
        adapter.add(attack);

        // Add defense.
        CCSkill defense = new CCSkill(2, R.drawable.profile_defense_icon,
                R.string.profile_skills_defense_name, R.string.profile_skills_defense_description, -1,
                player.getDefense(), 1);
        adapter.add(defense);

        // Add energy.
        CCSkill energy = new CCSkill(3, R.drawable.profile_energy_icon,
                R.string.profile_skills_energy_name, R.string.profile_skills_energy_description,
                R.string.profile_skills_energy_description_second, player.getEnergy(), player.getMaxEnergy(), 1);
        adapter.add(energy);

        // Add stamina.
        CCSkill stamina = new CCSkill(4, R.drawable.profile_stamina_icon,
                R.string.profile_skills_stamina_name, R.string.profile_skills_stamina_description,
                R.string.profile_skills_stamina_description_second, player.getStamina(), player.getMaxStamina(), 2);
        adapter.add(stamina);

        adapter.notifyDataSetChanged();
    }

    /***************************************************************************
     * SKILL
     **************************************************************************/

    public CommandProtocol saveSkillChangesCommandProtocal = new CommandProtocol() {

        @Override
        public void onCommandSuccess(CCCommandResponse response) {
        }

        @Override
        public void onCommandError(CCCommandResponse response, String errorMessageID, String errorPackageName) {
        }
    };

    /**
     * Set in populateViews and reused by SkillClickListener to redraw the balance after each
     * spend.
     */
    private TextView mNumbSkillPointsTextView;
    /**
     * Running totals of this visit's purchases; replaced on each onResume and read in onPause.
     */
    private CCSaveSkillChanges mSaveSkillChanges;
}
