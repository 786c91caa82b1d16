/*
 * Tutorial step on the rivals screen that fills the list with five generated level-1 rivals,
 * blocks leaving the screen, and points an arrow at the attack button with offset 0, 30. The
 * activity is held only through a weak reference, so onComplete can finish it if it still exists.
 * Rival names come from twelve string resources loaded when the class is initialized.
 */
package unnamed;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.rivals.PVPActivity;

public final class TutorialSelectRival extends PopupTutorialSection {

    /**
     * Built in the static initializer, so the application context must be available before this
     * class is first used.
     */
    private static final String[] rivalNames = new String[]{
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_matt),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_aj),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_monica),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_adriana),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_andy),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_tony),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_vito),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_shawn),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_louie),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_deanna),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_james),
            RPGPlusApplication.getAppContext().getResources().getString(R.string.tutorial_rival_jessie),
    };
    private WeakReference<PVPActivity> rivalsActivityRef;

    protected TutorialSelectRival(int position) {
        super(position);
        setTargetActivity(PVPActivity.class);
    }

    @Override
    protected void onActivityActivate(Activity activity) {
        super.onActivityActivate(activity);

        showMessage(R.string.tutorial_tap_to_attack_a_rival, TutorialBubblePopup.STYLE_BOTTOM);
        PVPActivity rivalsActivity = ((PVPActivity) activity);
        // Kept so onComplete can close this screen without holding the activity alive.
        rivalsActivityRef = new WeakReference<>(rivalsActivity);
        rivalsActivity.setCancelable(false);
        rivalsActivity.rivals = createRivals();
        showArrowWhenReady(new ArrowDownPopup(rivalsActivity), rivalsActivity.arrowAnchorButton, 0, 30);
    }

    @Override
    public void onComplete() {
        // super.onComplete runs first, dismissing the message and arrow, before the activity is
        // finished.
        super.onComplete();
        // when this section finishes, dismiss the rivals activity
        if (rivalsActivityRef != null && rivalsActivityRef.get() != null) {
            rivalsActivityRef.get().finish();
        }
    }

    /**
     * Builds five rivals that all share id "99", power 1 and level 1. The first keeps the name
     * "Mobster Mike"; each of the other four gets a random name from rivalNames, so names can
     * repeat. Each icon is element 4 of a randomly chosen name group, so nameGroups must be
     * non-empty and every group needs at least five entries.
     */
    private static ArrayList<Rival> createRivals() {
        ArrayList<Rival> rivals = new ArrayList<>();
        int buttonTapIndex = 0;
        int randomNames = rivalNames.length;
        Random random = new Random();

        List<List<String>> rivalIcons = GameState.getInstance().nameGroups;

        for (int i = buttonTapIndex; i < 5; i++) {
            int length = rivalIcons.size();
            Random iconRandom = new Random();
            int iconIndex = iconRandom.nextInt(length);
            Rival rival = new Rival();
            rival.id = "99";
            rival.name = "Mobster Mike";
            rival.power = 1;
            rival.level = 1;
            rival.iconPath = rivalIcons.get(iconIndex).get(4);

            if (i > buttonTapIndex) {
                int nameIndex = random.nextInt(randomNames);
                rival.name = rivalNames[nameIndex];
            }
            rivals.add(rival);
        }
        return rivals;
    }

    @Override
    public String getSectionName() {
        return "TutorialSectionSelectRival";
    }
}
