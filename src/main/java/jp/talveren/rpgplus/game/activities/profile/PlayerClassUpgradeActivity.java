/*
 * Offers an instant upgrade to character class 4 for 150 gold. If the player has less gold,
 * tapping the button opens the need-more-gold dialog. Otherwise it sends a select_character_class
 * command with id 4. On success the class and its buffs are set on the local player and the screen
 * closes; on error a message is shown and the screen stays. Touch handling dims the upgrade button
 * while it is pressed and widens the close button's touch area.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.CharacterClassBuff;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

import unnamed.ErrorDialogs;
import unnamed.FontUtils;
import unnamed.Game;
import unnamed.GameState;
import unnamed.NeedMoreGoldDialog;

public class PlayerClassUpgradeActivity extends CCActivity implements CommandProtocol {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.class_upgrade);

        ((TextView) findViewById(R.id.upgrade_goodfella_textview)).setTypeface(FontUtils
                .loadTypeface("frankie"));

        // An animation that starts and ends at 0.6 alpha, with zero duration and fill-after, holds
        // the button at 60% opacity until cleared.
        final AlphaAnimation animation = new AlphaAnimation(0.6f, 0.6f);
        animation.setDuration(0);
        animation.setFillAfter(true);

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.startAnimation(animation);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.clearAnimation();
                    view.postInvalidate();
                }

                // Returning false lets the normal click handling still run after the press effect.
                return false;
            }
        };

        findViewById(R.id.class_upgrade_instantly_button).setOnTouchListener(touchListener);

        // expand the close button clickable space
        final View parentView = findViewById(R.id.parent_layout);
        // Posted so it runs after layout, when the close button and its parent have real sizes for
        // the enlarged touch area.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                View butt = findViewById(R.id.close_class_upgrade_button);
                useTouchDelegate(butt, parentView);
            }
        });
    }

    /**
     * Used by XML as onClick handler
     */
    public void closeButtonOnClick(View view) {
        finish();
    }

    /**
     * Used by XML as onClick handler for upgrade instantly button.
     */
    public void upgradeInstantlyOnClick(View view) {
        long gold = GameState.getInstance().player.getGold();
        // The class is set locally once the server confirms it.
        if (gold < 150L) {
            // Show need more gold dialog
            new NeedMoreGoldDialog(this, 150L, gold).show();
        } else {
            Object[] params = { 4 };
            new Command(new WeakReference<Context>(this), "select_character_class", "profile.profile",
                    Command.makeParams(params), true, null, this);
        }
    }

    @Override
    public void onCommandError(CommandResponse response, String error, String error_msg) {
        // Unlike class selection, no wait dialog was shown, so there is none to hide here.
        if (!"".equals(error)) {
            ErrorDialogs.showError(error, this);
        } else {
            ErrorDialogs.showError(this.getString(R.string.generic_server_error), this);
        }
    }

    @Override
    public void onCommandSuccess(CommandResponse response) {
        List<CharacterClassBuff> characterClassBuffs = Game.getBuffsForClass(4);
        GameState.getInstance().player.setCharacterClass(4, characterClassBuffs);
        finish();
    }
}
