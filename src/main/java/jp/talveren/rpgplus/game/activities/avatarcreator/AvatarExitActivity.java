package jp.talveren.rpgplus.game.activities.avatarcreator;

import android.os.Bundle;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;

/**
 * Dialog to decide whether or not to save changes to the user's equipped outfits.
 * 
 * This activity will set a result code of AvatarExitActivity.RESULT_CANCELED, AvatarExitActivity.RESULT_SAVE, or
 * AvatarExitActivity.RESULT_EXIT. The result code can be retrieved in the onActivityResult of the activity that called
 * this activity via startActivityForResult().
 */
public class AvatarExitActivity extends CCActivity {
    public static final int RESULT_SAVE = 1;
    public static final int RESULT_EXIT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_exit_confirm);

        final View parentLayout = findViewById(R.id.parent_layout);
        // This is posted so it runs after layout, when the close button's bounds are known and its
        // touch area can be grown.
        parentLayout.post(new Runnable() {
            @Override
            public void run() {
                useTouchDelegate(findViewById(R.id.close_button), parentLayout);
            }
        });
    }

    /**
     * Save changes to player's equipped outfit.
     */
    public void onClickSave(View view) {
        setResult(RESULT_SAVE);
        finish();
    }

    /**
     * Exit the avatar creator without saving changes.
     */
    public void onClickExit(View view) {
        setResult(RESULT_EXIT);
        finish();
    }

    public void closeButtonOnClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
