/*
 * Dimmed, translucent dialog that explains the player's level progress. At or above the maximum
 * level it shows a fixed string. Below it, a background database task looks up the current level's
 * row and fills a format string with the next level number and that level's experience total. It
 * also applies fonts, makes the close button dismiss the dialog, and, once the layout has run,
 * widens that button's touch area by a 50dp dimension on every side.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.callbacks.FontUser;
import jp.talveren.rpgplus.data.databaserow.Level;

public final class HudLevelBarPopup extends UncrashableDialog implements FontUser {
    public HudLevelBarPopup(Activity ctx) {
        super(ctx, R.style.Theme_Translucent_Dim);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hud_level_bar_popup);
        final TextView tv = (TextView) findViewById(R.id.hud_level_bar_popup_textview);
        final GameState gameState = GameState.getInstance();
        // Uses >= so any level past the cap still gets the maxed-out text.
        if (gameState.player.getLevel() >= PlayerStatus.getPlayerMaxLevel()) {
            tv.setText(RPGPlusApplication.getAppContext().getResources().getString(R.string.mapview_hud_energy_bar_popup_tv_text_2));
        } else {
            // Read on this thread and captured as final so the background task can format it.
            final String string = RPGPlusApplication.getAppContext().getResources().getString(R.string.mapview_hud_energy_bar_popup_tv_text_1);
            // Without a database agent no task runs and the text view keeps whatever text the
            // layout gives it.
            if (RPGPlusApplication.getDatabaseAgent() != null) {
                RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
                    // Starts empty, so a null player leaves the text view blank after
                    // onPostExecute.
                    String result = "";

                    @Override
                    protected final void doInBackground(DatabaseAdapter dbAdapter) {
                        if (gameState.player != null) {
                            // Example: at level 7 the template gets 8 and the experience total
                            // taken from level 7's row.
                            final Level level = RPGPlusApplication.getCustomDatabaseTable().getLevelByLevelNumber(dbAdapter, gameState.player.getLevel());
                            this.result = String.format(string, gameState.player.getLevel() + 1, gameState.getLevelExpTotal(level));
                        }
                    }

                    @Override
                    protected final void onPostExecute() {
                        // The text view is touched only here, after doInBackground has built the
                        // result.
                        tv.setText(this.result);
                    }
                }.executeFor(this.getContext());
            }
        }
        // Runs after setContentView, since it looks up views in the inflated layout.
        applyFontToLayout();
        ((Button) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                HudLevelBarPopup.this.dismiss();
            }
        });

        // Posted so it runs after layout; getHitRect only returns the button's real bounds once it
        // has been measured and placed.
        findViewById(R.id.parent_layout).post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                Button button = (Button) findViewById(R.id.close_button);
                button.getHitRect(delegateArea);
                // getDimension returns pixels as a float and the casts truncate them. Example: at
                // 2x density 50dp is 100px, so a hit rect spanning 300..360 horizontally grows to
                // 200..460.
                delegateArea.right = (int) (delegateArea.right + RPGPlusApplication.getAppContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp));
                delegateArea.left = (int) (delegateArea.left - RPGPlusApplication.getAppContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp));

                delegateArea.top = (int) (delegateArea.top - RPGPlusApplication.getAppContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp));

                delegateArea.bottom = (int) (delegateArea.bottom + RPGPlusApplication.getAppContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp));

                TouchDelegate expandedArea = new TouchDelegate(delegateArea, button);
                // The hit rect is in the parent's coordinates, so the delegate must be set on the
                // parent; a parent that is not a View is skipped.
                if (View.class.isInstance(button.getParent())) {
                    ((View) button.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }


    /**
     * The title text view and the body text view each get a different typeface loaded by name.
     */
    @Override
    public final void applyFontToLayout() {
        ((TextView) findViewById(R.id.hud_level_bar_popup_title_textview)).setTypeface(FontUtils.loadTypeface("frankie"));
        ((TextView) findViewById(R.id.hud_level_bar_popup_textview)).setTypeface(FontUtils.loadTypeface("vonnes"));
    }
}
