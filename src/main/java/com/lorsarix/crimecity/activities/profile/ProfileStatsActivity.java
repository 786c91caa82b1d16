/*
 * Base screen for a player's statistics page. A subclass supplies the player, and the screen shows
 * name, friend code, level and job, fight, robbery and member counts next to a live OpenGL avatar
 * view. onCreate sets the layout and caches the inflater and the frame that hosts the avatar. Each
 * onResume inflates a fresh ProfileView into that frame, fills the texts and resumes rendering;
 * each onPause pauses and detaches it, so a view exists only between resume and pause. toggleViews
 * shows or hides the customize button and the class and upgrade sections together.
 */
package com.lorsarix.crimecity.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.activities.avatarcreator.AvatarCreatorActivity;
import com.lorsarix.crimecity.datamodel.CCPlayer;
import com.lorsarix.crimecity.ui.widget.FilteredOnClickListener;
import com.lorsarix.crimecity.util.MafiaCodeUtil;

public abstract class ProfileStatsActivity extends CCActivity {

    /***************************************************************************
     * MEMBER VARIABLES
     **************************************************************************/

    private LayoutInflater mInflater;

    /**
     * Null except between onResume and onPause; a new instance is inflated on every resume rather
     * than kept across pauses.
     */
    private ProfileView mProfileView;
    private FrameLayout mProfileContainer;

    /***************************************************************************
     * METHODS
     **************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_stats);

        // Get inflater.
        mInflater = getLayoutInflater();

        // Get Avatar container.
        mProfileContainer = (FrameLayout) findViewById(R.id.profile_view_frame);
    }

    /**
     * Called on every resume; returning null leaves all text views unfilled and the customize
     * button without a click listener.
     */
    abstract protected CCPlayer getPlayer();

    protected void populateViews() {
        // Get player.
        CCPlayer player = getPlayer();

        if (player != null) {
            // Get views.
            TextView textViewName = (TextView) findViewById(R.id.name_textview);
            TextView textViewCode = (TextView) findViewById(R.id.code_textview);
            TextView textViewLevel = (TextView) findViewById(R.id.level_textview);
            TextView textViewJobsCompleted = (TextView) findViewById(R.id.jobs_completed_textview);
            TextView textViewFightsWon = (TextView) findViewById(R.id.fights_won_textview);
            TextView textViewFightsLost = (TextView) findViewById(R.id.fights_lost_textview);
            TextView textViewRobberiesWon = (TextView) findViewById(R.id.robberies_won_textview);
            TextView textViewRobberiesLost = (TextView) findViewById(R.id.robberies_lost_textview);
            TextView textViewMafiaMembersCount = (TextView) findViewById(R.id.number_mafia_members_textview);

            // Populate.
            textViewName.setText(player.mUsername);
            textViewCode.setText(getString(R.string.profile_user_info_tv_code,
                    MafiaCodeUtil.formatCode(player.mFriendID)));
            textViewLevel.setText(String.valueOf(player.getLevel()));
            textViewJobsCompleted.setText(String.valueOf(player.mStatJobsCompleted));
            textViewFightsWon.setText(String.valueOf(player.mStatFightsWon));
            textViewFightsLost.setText(String.valueOf(player.mStatFightsLost));
            textViewRobberiesWon.setText(String.valueOf(player.mBuildingRobsWon));
            textViewRobberiesLost.setText(String.valueOf(player.mBuildingRobsLost));
            textViewMafiaMembersCount.setText(String.valueOf(player.mClanSize));

            View buttonCustomize = findViewById(R.id.customize_button);
            buttonCustomize.setOnClickListener(new FilteredOnClickListener(5000, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickCustomize(v);
                }
            }));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Inflate an instance of ProfileView.
        mProfileView = (ProfileView) mInflater.inflate(R.layout.profile_view_renderer, null);

        // Add it to the containing frame.
        mProfileContainer.addView(mProfileView, 0);

        populateViews();

        if (mProfileView != null) {
            // The GL view has to be told about the activity's resume and pause so its render
            // thread starts and stops with the screen.
            mProfileView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mProfileView != null) {
            mProfileView.onPause();

            // Remove it from the frame to allow it to be cleaned up by the
            // garbage collector.
            mProfileContainer.removeView(mProfileView);
            // Clearing the field makes a second onPause without an onResume in between skip this
            // block.
            mProfileView = null;
        }
    }

    protected void toggleViews(boolean enabled) {
        int visibility;

        // true shows the three sections; false uses GONE, so hidden sections also give up their
        // layout space.
        if (enabled) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        Button buttonCustomize = (Button) findViewById(R.id.customize_button);
        buttonCustomize.setVisibility(visibility);

        LinearLayout layoutChooseClass = (LinearLayout) findViewById(R.id.choose_class_linearlayout);
        layoutChooseClass.setVisibility(visibility);

        LinearLayout layoutUpgrade = (LinearLayout) findViewById(R.id.upgrade_linearlayout);
        layoutUpgrade.setVisibility(visibility);
    }

    public void onClickCustomize(View view) {
        // Start customize activity.
        Intent intent = new Intent(this, AvatarCreatorActivity.class);
        startActivity(intent);
    }
}
