/*
 * Tutorial step on BrowseRivalsActivity that fills the rival list with generated fakes and points
 * an arrow at the screen's anchor view. On activation it shows the bubble, blocks cancelling,
 * hands six fake rivals to the activity and shows a downward arrow. onComplete finishes the
 * activity it saved.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.rivals.BrowseRivalsActivity;
import com.lorsarix.crimecity.activities.tutorial.ArrowPopupDown;
import com.lorsarix.crimecity.game.model.RGRival;

import java.util.ArrayList;
import java.util.Random;

public class SectionSelectRival extends SectionWithFrankie {

    /**
     * Number of fake rivals built per call, independent of the 12 names in the pool.
     */
    private static final int FAKE_RIVAL_NUM = 6;

    /**
     * Pool for random names; the same name can be drawn more than once because each pick is
     * independent.
     */
    private static final String[] FAKE_RIVAL_NAMES = {
            "Matt",
            "AJ",
            "Monica",
            "Adriana",
            "Andy",
            "Tony",
            "Vito",
            "Shawn",
            "Louie",
            "Deanna",
            "James",
            "Jessi",
    };

    private BrowseRivalsActivity mBrowseRivalsActivity;

    protected SectionSelectRival(final int index) {
        super(index);
        targetActivity(BrowseRivalsActivity.class);
    }

    @Override
    protected void onActivityActivate(final Activity activity) {
        super.onActivityActivate(activity);

        showFrankie(R.string.tutorial_tap_to_attack_a_rival, 2);

        mBrowseRivalsActivity = (BrowseRivalsActivity) activity;
        mBrowseRivalsActivity.setCancelable(false);
        mBrowseRivalsActivity.setFakeRivals(generateFakeRivals());

        // Offsets 0 and 30 are the xoff and yoff passed to showArrow and on to showAt.
        showArrow(new ArrowPopupDown(mBrowseRivalsActivity), mBrowseRivalsActivity.getArrowAnchorView(), 0, 30);
    }

    @Override
    public void onComplete() {
        super.onComplete();

        // Null if the step completes before activation ran, in which case there is no activity to
        // finish.
        if (mBrowseRivalsActivity != null) {
            mBrowseRivalsActivity.finish();
        }
    }

    private static ArrayList<RGRival> generateFakeRivals() {
        final ArrayList<RGRival> fakeRivalList = new ArrayList<RGRival>();

        int nameNum = FAKE_RIVAL_NAMES.length;
        final Random randomName = new Random();

        // Example: i runs from 0 to 5, giving 6 rivals, of which 5 get a random name from the 12.
        for (int i = 0; i < FAKE_RIVAL_NUM; i++) {
            final RGRival fakeRival = RGRival.createFake();
            // the first rival keeps its default name
            if (i > 0) {
                fakeRival.mName = FAKE_RIVAL_NAMES[randomName.nextInt(nameNum)];
            }

            fakeRivalList.add(fakeRival);
        }
        return fakeRivalList;
    }

    @Override
    public String getLogMessage() {
        return "TutorialSectionSelectRival";
    }
}
