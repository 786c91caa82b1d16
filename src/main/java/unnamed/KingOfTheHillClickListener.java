/*
 * On click, players without guild details get a promo dialog, while the rest open
 * KingOfTheHillActivity with request code 1337. Separately, a preference that defaults to true
 * controls the tutorial: it is shown on the first click on either branch, then switched off.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import jp.talveren.rpgplus.kingofthehill.activity.KingOfTheHillActivity;

/**
 * Opens the King of the Hill screen and shows its tutorial once.
 */
public final class KingOfTheHillClickListener implements View.OnClickListener {
    final Activity activity;

    public KingOfTheHillClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View button) {
        if (GameState.getInstance().getGuildDetails() == null) {
            PromoDialog.create(this.activity).show();
        } else {
            Intent intent = new Intent(this.activity, KingOfTheHillActivity.class);
            this.activity.startActivityForResult(intent, 1337);
        }
        // The flag is cleared right after the dialog is shown, so later clicks skip the tutorial.
        if(Game.getPrefsService().getBoolean(PrefKeys.KOTH_SHOW_TUTORIAL, true)) {
            new TutorialDialogFactory(this.activity).showTutorialDialog();
            Game.getPrefsService().edit().putBoolean(PrefKeys.KOTH_SHOW_TUTORIAL, false).commit();
        }
    }

}
