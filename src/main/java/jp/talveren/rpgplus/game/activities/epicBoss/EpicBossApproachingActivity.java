package jp.talveren.rpgplus.game.activities.epicBoss;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.uilib.image.ResampleImageView;

import unnamed.Game;
import unnamed.GameState;
import unnamed.SoundEffect;

/**
 * Simple activity to show the warning imageview
 */

public class EpicBossApproachingActivity extends CCActivity {

    private Handler handler;
    /**
     * Returns type 105 with result code 1005 to the caller, then closes.
     */
    private final Runnable finishRunnable = new Runnable() {
        public void run() {
            // Report the epic boss arrival as the result and close
            Intent data = new Intent();
            data.putExtra("jp.talveren.rpgplus.extras.type", 105);
            setResult(RESULT_FINISH, data);
            finish();
        }
    }; // what to do when the delay ends

    @Override
    public void onBackPressed() {
        // Back removes the pending delayed run and posts it now, so the caller still gets the
        // result and it is sent only once.
        handler.removeCallbacks(finishRunnable);
        handler.post(finishRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.epic_boss_approaching);

        // Load the image and start the animation
        ResampleImageView epicBossApproachingImageView = (ResampleImageView) findViewById(R.id.epic_boss_approaching_imageview);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        // A hardcore boss shows its own warning image; GameState's epicBoss must not be null here.
        int drawable = GameState.getInstance().epicBoss.isHardCoreBoss ? R.drawable.dialog_hardcoreboss_warning : R.drawable.dialog_epic_boss_warning;

        epicBossApproachingImageView.drawableId = drawable;
        epicBossApproachingImageView.loadFromResource();
        epicBossApproachingImageView.startAnimation(fadeInAnimation);

        // Play the siren sound
        if (Game.getPrefsService().getBoolean("sirenSound", true)) {
            Game.getSoundManager().play(SoundEffect.SIREN_SOUND);
        }

        // Start a 4 seconds timer to let the warning be displayed
        handler = new Handler();
        int delay = 4000;
        // Closes itself after 4000 ms unless Back makes it close sooner.
        handler.postDelayed(finishRunnable, delay);
    }
}
