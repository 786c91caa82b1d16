/*
 * Shows the active player's skills list with a header above it: name, formatted friend code, level
 * and a rendered avatar. The header's customize button opens the avatar creator. The class plugs
 * into SkillsListActivity by supplying the layout and extending populateViews, which the base
 * class calls on every resume after setting the adapter and before filling the list.
 */
package com.lorsarix.crimecity.activities.profile;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.avatarcreator.AvatarCreatorActivity;
import com.lorsarix.crimecity.game.CCActivePlayer;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.model.area.CCMapCity;
import com.lorsarix.crimecity.ui.widget.FilteredOnClickListener;
import com.lorsarix.crimecity.util.MafiaCodeUtil;

public class ProfileSkillsListActivity extends SkillsListActivity {

    /***************************************************************************
     * METHODS
     **************************************************************************/

    @Override
    protected int getLayout() {
        // SkillsListActivity.onCreate passes this id to setContentView, so this layout must
        // contain every view id looked up here and in the base class.
        return R.layout.profile_skills_list;
    }

    @Override
    protected void populateViews() {
        // The base call reads the player's skill points and fills the points text view before the
        // header below is filled.
        super.populateViews();

        // Get player.
        CCActivePlayer player = CCGameInformation.getInstance().mActivePlayer;

        // Get views.
        TextView textViewName = (TextView) findViewById(R.id.name_textview);
        TextView textViewCode = (TextView) findViewById(R.id.code_textview);
        TextView textViewLevel = (TextView) findViewById(R.id.level_textview);
        ProfileView profileView = (ProfileView) findViewById(R.id.profile_imageview);

        textViewName.setText(player.mUsername);
        textViewCode.setText(getString(R.string.profile_user_info_tv_code, MafiaCodeUtil.formatCode(player.mFriendID)));
        textViewLevel.setText(String.valueOf(player.getLevel()));

        CCMapCity city = CCMapCity.getInstance();
        // Only the outfit of the city area model's avatar body is used; ProfileView builds its own
        // walking animation from it.
        profileView.setAnimationBody(city.mAreaModel.mAvatar.mAnimationBody);

        View buttonCustomize = findViewById(R.id.customize_button);
        buttonCustomize.setOnClickListener(new FilteredOnClickListener(5000, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickCustomize(v);
            }
        }));
    }

    public void onClickCustomize(View view) {
        // Start customize activity.
        Intent intent = new Intent(this, AvatarCreatorActivity.class);
        startActivity(intent);
    }
}
