/*
 * Builds the level-up popup. It inflates the layout, sends both the close and okay buttons to
 * dismiss, and starts an AreaUnlockTask that fills in the unlocked area or store entries for the
 * player's current level. It then applies fonts and widens the close button's touch area once
 * layout has run. Dismissing the popup opens the next screen, and which one depends on whether the
 * tutorial is active.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.profile.ProfileTabActivity;
import jp.talveren.rpgplus.game.activities.tutorial.TutorialSkillsActivity;

public final class CongratsLevelUpDialog extends UncrashableDialog
        implements View.OnClickListener, FontUser {

    /**
     * Kept to read dimension resources and to start the follow-up activity from dismiss.
     */
    private final Activity activity;

    public CongratsLevelUpDialog(final Activity activity) {
        super(activity, R.style.Theme_Translucent_Dim);
        this.activity = activity;

        setContentView(R.layout.congrats_levelup_popup);
        findViewById(R.id.close_button).setOnClickListener(this);
        findViewById(R.id.congrats_levelup_okay_button).setOnClickListener(this);

        final int level = GameState.getInstance().player.getLevel();
        // Load the area and store items unlocked at the new level:
        new AreaUnlockTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), level).executeFor(getContext());

        applyFontToLayout();

        // enlarge the clickable area of the close button
        findViewById(R.id.parent_layout).post(new Runnable() {
            @Override
            public void run() {
                // Runs from the parent's queue rather than inline, so the hit rect is read after
                // the button has been laid out instead of from an unmeasured view.
                final Rect bounds = new Rect();
                final Button closeButton = (Button) findViewById(R.id.close_button);

                closeButton.getHitRect(bounds);
                // Each side grows by the pixel_50dp dimension. getDimension returns a float that
                // the compound assignment truncates to int, e.g. 150.0 added to a right edge of
                // 300 gives 450.
                bounds.right += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                bounds.left -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                bounds.top -= activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                bounds.bottom += activity.getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                final TouchDelegate touchDelegate = new TouchDelegate(bounds, closeButton);
                // The delegate goes on the parent, because a TouchDelegate only gets touches that
                // land on the view it is set on; the type check skips a parent that is not a View.
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View) closeButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

        new PlayerSyncProtocol(new WeakReference<Context>(getContext()));
    }

    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.congrats_levelup_you_reached_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.level_number_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.congrats_levelup_items_unlocked_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));

        ((TextView) findViewById(R.id.congrats_levelup_area_unlocked_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
        ((TextView) findViewById(R.id.congrats_levelup_you_unlocked_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
        ((Button) findViewById(R.id.congrats_levelup_okay_button)).setTypeface(FontUtils.loadTypeface("serpentine"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        TutorialManager tutorialManager = TutorialManager.getInstance();
        // With no tutorial running, the profile screen opens on tab 2 when player history is
        // visible and on tab 1 otherwise. If the map activity still has dialogs queued, nothing
        // opens.
        if (tutorialManager.active == false) {
            if (activity instanceof MapViewActivity) {
                if (((MapViewActivity) activity).hasPendingDialogs()) {
                    return;
                }
            }

            boolean playerHistoryVisibility = GameState.getInstance().sharedGameProperties.playerHistoryVisibility;
            Context applicationContext = activity.getApplicationContext();
            Intent intent = new Intent();
            intent.setClass(applicationContext, ProfileTabActivity.class);
            intent.putExtra("jp.talveren.rpgplus.extras.startingTab", playerHistoryVisibility ? 2 : 1);
            activity.startActivity(intent);
        } else {
            // During the tutorial the skills screen opens only when the player has at least one
            // unspent skill point.
            if (GameState.getInstance().player.getSkillPoints() > 0) {
                Context applicationContext = activity.getApplicationContext();
                Intent intent = new Intent();
                intent.setClass(applicationContext, TutorialSkillsActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so either one runs the full dismiss logic.
        dismiss();
    }
}
