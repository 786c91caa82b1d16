/*
 * Profile version of the skills list screen, adding the player's name, friend code, level and
 * avatar, plus the customize and change-name buttons. It registers with the card service's shake
 * detector in onCreate and unregisters in onDestroy. On each sensor event it compares the display
 * rotation with the last one seen and resets the avatar view's rotation when the two differ.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.ProfileView;
import jp.talveren.rpgplus.game.activities.avatarcreator.AvatarCreatorActivity;

import unnamed.PlayerStats;
import unnamed.GameState;
import unnamed.Game;
import unnamed.HoodManager;
import com.lorsarix.crimecity.util.MafiaCodeUtil;
import unnamed.DebouncedClickListener;

public class ProfileSkillsListActivity extends SkillsListActivity implements SensorEventListener {
    private TextView nameTextView;
    /**
     * Rotation seen at the previous sensor event. Because it starts at 0, the first event with a
     * non-zero rotation causes a reset.
     */
    private int lastRotation = 0;
    /**
     * Keeps the on-screen name in step after a rename; it relies on nameTextView having been set
     * by updateSkillPoints.
     */
    private final ChangeNameOnClickListener.OnNameChangedCallback nameChangedCallback = new ChangeNameOnClickListener.OnNameChangedCallback() {
        @Override
        public final void onNameChanged(String newName) {
            nameTextView.setText(newName);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game.getCardService().shakeDetector.registerSensorListener(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so sensor events stop before the activity is torn
        // down.
        Game.getCardService().shakeDetector.unregisterSensorListener(this);
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.profile_skills_list;
    }

    @Override
    protected final void updateSkillPoints() {
        // The base behavior runs first, then the views are looked up afresh and both button
        // listeners are replaced on every call.
        super.updateSkillPoints();

        PlayerStats ps = GameState.getInstance().player;

        nameTextView = (TextView) findViewById(R.id.name_textview);
        nameTextView.setText(ps.player.mUsername);

        ((TextView) findViewById(R.id.code_textview)).setText(getString(R.string.profile_user_info_tv_code,
                MafiaCodeUtil.formatCode(ps.player.mFriendID)));

        ((TextView) findViewById(R.id.level_textview)).setText(String.valueOf(ps.getLevel()));

        ((ProfileView) findViewById(R.id.profile_imageview)).setAnimationBody(HoodManager.getInstance().area.pathfinder.animationBody);

        // Customize goes through DebouncedClickListener with a 5000L argument before it reaches
        // onClickCustomize.
        findViewById(R.id.customize_button).setOnClickListener(new DebouncedClickListener(5000L, new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onClickCustomize(v);
            }
        }));

        findViewById(R.id.changename_button).setOnClickListener(new ChangeNameOnClickListener(nameChangedCallback));
    }

    public void onClickCustomize( View v ) {
        Intent intent = new Intent(this, AvatarCreatorActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent se) {
        final Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        // Only a change in rotation resets the avatar; the null check covers a layout that lacks
        // the profile image view.
        if (lastRotation != rotation) {
            final ProfileView view = (ProfileView) findViewById(R.id.profile_imageview);
            if (view != null) {
                view.resetRotation();
            }
        }
        lastRotation = rotation;
    }
}
