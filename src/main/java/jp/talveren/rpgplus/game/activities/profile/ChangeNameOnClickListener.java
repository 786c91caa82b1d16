/*
 * Decides what tapping the change-name control opens. It compares the player's gold with the
 * shared name-change cost and opens either the purchase dialog or the rename dialog. The caller's
 * callback is passed on to the rename dialog.
 */
package jp.talveren.rpgplus.game.activities.profile;

import android.content.Context;
import android.view.View;

import jp.talveren.uilib.button.ThrottleOnClickListener;

import unnamed.ChangeNameDialog;
import unnamed.GameState;
import unnamed.NeedMoreGoldDialog;
import unnamed.PlayerStatus;

/**
 * If the user has enough gold, shows the change name dialog. Otherwise, shows the user a need more gold dialog.
 */
public final class ChangeNameOnClickListener extends ThrottleOnClickListener {

    private final OnNameChangedCallback callback;

    public interface OnNameChangedCallback {
        public void onNameChanged(String newName);
    }

    public ChangeNameOnClickListener(OnNameChangedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void doOnClick(View v) {
        GameState gameState = GameState.getInstance();
        PlayerStatus player = gameState.player;
        int nameChangeCost = gameState.sharedGameProperties.mNameChangeCost;
        Context context = v.getContext();

        if (context != null) {
            // Gold equal to the cost is enough; only a strictly smaller balance leads to the
            // need-more-gold dialog, which is given both numbers.
            if (player.getGold() < nameChangeCost) {
                new NeedMoreGoldDialog(context, nameChangeCost, player.getGold()).show();
            } else {
                new ChangeNameDialog(context, nameChangeCost, this.callback).show();
            }
        }
    }
}
