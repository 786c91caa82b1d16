/*
 * Draws one small bullet view per bullet the player holds when the view is constructed, and
 * setAmmo dims the bullets beyond the current ammo. The bullet count is read once, so the number
 * of bullet views stays fixed for the life of the view.
 */
package jp.talveren.rpgplus.game.activities.raidboss;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorsarix.crimecity.R;

import unnamed.GameState;
import unnamed.PlayerStats;

/**
 * Shows the player's raid boss bullets, dimming the ones that are spent
 */
public class RaidBossAmmoView extends LinearLayout {
    /**
     * Read once in the constructor; both buildBullets and setAmmo loop over this count.
     */
    private final long bulletCount;

    public RaidBossAmmoView(Context context) {
        this(context, null);
    }

    public RaidBossAmmoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initialize bullet count
        final PlayerStats playerStats = GameState.getInstance().player;
        bulletCount = GameState.getInstance().player.getBulletCount();
        
        buildBullets();
    }

    // region Intialization

    private void buildBullets() {
        // Clears existing children first so the row holds exactly bulletCount bullets.
        this.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < bulletCount; i++) {
            int resource = R.layout.raid_boss_bullet_small;
            // The parent is passed so the bullet gets this layout's params, but it is attached
            // explicitly by addView.
            View bullet = inflater.inflate(resource, this, false);
            addView(bullet);
        }
    }

    // endregion

    /**
     * Updates the view to reflect a change in the number of bullets the player has
     */
    public final void setAmmo(long currentAmmo) {
        // View.setAlpha exists only from Honeycomb; on older versions every bullet stays fully
        // opaque.
        boolean setAlpha = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        for (int i = 0; i < bulletCount; i++) {
            FrameLayout child = (FrameLayout) this.getChildAt(i);
            if (child != null && setAlpha) {
                // Example: bulletCount 5 and currentAmmo 3 leave the first three at full alpha and
                // the last two at 0.40. The cast requires the bullet layout's root to be a
                // FrameLayout.
                child.setAlpha(i < currentAmmo ? 1.0f : 0.40f);
            }
        }
    }
}
