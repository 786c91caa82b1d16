/*
 * Defines the ordered tutorial steps as integer indices, builds the section object for an index,
 * and gives every section a shared lifecycle. A section is made by createSection (or by
 * createNextSection for the index plus one) and is started with start. It then receives
 * activateActivity and deactivateActivity calls for each Activity, but only an instance of the
 * class set through targetActivity triggers the onActivityActivate and onActivityDeactivate hooks
 * that subclasses override. Subclasses call notifyComplete to report to the Tutorial singleton,
 * and onComplete marks the section done and drops its Activity reference.
 */
package com.lorsarix.crimecity.activities.tutorial.sections;

import android.app.Activity;
import android.content.Intent;

import com.lorsarix.crimecity.activities.map.MapViewActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.datamodel.CCMapObject;
import com.lorsarix.crimecity.game.model.graphics.MapItem;

public class Section {

    /**
     * Indices run consecutively from START to END, and some names share a value: START and
     * CHOOSE_AVATAR are both 0, and END and CHOOSE_CLASS are both 25, which makes CHOOSE_CLASS the
     * last index createSection maps to a subclass.
     */
    public static final int RESET = -1;
    public static final int START = 0;
    public static final int CHOOSE_AVATAR = 0;
    public static final int MINI_MART_JOB = 1;
    public static final int MINI_MART_WAIT_FOR_LOOT = 2;
    public static final int MINI_MART_PICK_UP_LOOT = 3;
    public static final int TAP_GOALS = 4;
    public static final int VIEW_GOALS = 5;
    public static final int DAVIS_JOB = 6;
    public static final int GOALS_COMPLETE = 7;
    public static final int VIEW_SKILLS = 8;
    public static final int DAVIS_WAIT_FOR_LOOT = 9;
    public static final int DAVIS_PICK_UP_LOOT = 10;
    public static final int TAP_RIVALS = 11;
    public static final int SELECT_RIVAL = 12;
    public static final int ATTACK_RIVAL = 13;
    public static final int VIEW_ATTACK_RESULT = 14;
    public static final int GO_TO_HOOD = 15;
    public static final int HARVEST = 16;
    public static final int TAP_MENU = 17;
    public static final int TAP_STORE = 18;
    public static final int TAP_MONEY_BUILDINGS = 19;
    public static final int BUY_MONEY_BUILDING = 20;
    public static final int PLACE_BUILDING = 21;
    public static final int TAP_LAUNDROMAT = 22;
    public static final int FINISH_LAUNDROMAT = 23;
    public static final int CONGRATULATIONS = 24;
    public static final int CHOOSE_CLASS = 25;
    public static final int END = 25;
    /**
     * Position of this section in the sequence, fixed at construction; the ordering checks and
     * createNextSection work from it.
     */
    private final int mIndex;

    protected Section( final int index) {
        mIndex = index;
    }

    /**
     * Returns the matching subclass for an index from 0 to 25, each of which has its own case. An
     * index outside that range, such as RESET (-1), or 26 from createNextSection on CHOOSE_CLASS,
     * gets a plain Section. A plain Section has no target Activity, so activateActivity never runs
     * a hook for it.
     */
    public static Section createSection( final int index) {
        // prevent wrong sections
        if (index < START || index > END) {
            return new Section(index);
        }

        Section section = null;

        switch (index) {
            case CHOOSE_AVATAR:
                section = new SectionChooseAvatar(index);
                break;
            case MINI_MART_JOB:
                section = new SectionMiniMart(index);
                break;
            case MINI_MART_WAIT_FOR_LOOT:
                section = new SectionMiniMartWaitForLoot(index);

                break;
            case MINI_MART_PICK_UP_LOOT:
                section = new SectionMiniMartPickUpLoot(index);
                break;
            case TAP_GOALS:
                section = new SectionTapGoals(index);
                break;
            case VIEW_GOALS:
                section = new SectionViewGoals(index);
                break;
            case DAVIS_JOB:
                section = new SectionDavisJob(index);
                break;
            case GOALS_COMPLETE:
                section = new SectionGoalsComplete(index);
                break;
            case VIEW_SKILLS:
                section = new SectionViewSkills(index);
                break;
            case DAVIS_WAIT_FOR_LOOT:
                section = new SectionDavisWaitForLoot(index);
                break;
            case DAVIS_PICK_UP_LOOT:
                section = new SectionDavisPickUpLoot(index);
                break;
            case TAP_RIVALS:
                section = new SectionTapRivals(index);
                break;
            case SELECT_RIVAL:
                section = new SectionSelectRival(index);
                break;
            case ATTACK_RIVAL:
                section = new SectionAttackRival(index);
                break;
            case VIEW_ATTACK_RESULT:
                section = new SectionViewAttackResult(index);
                break;
            case GO_TO_HOOD:
                section = new SectionGoToHood(index);
                break;
            case HARVEST:
                section = new SectionHarvest(index);
                break;
            case TAP_MENU:
                section = new SectionTapMenu(index);
                break;
            case TAP_STORE:
                section = new SectionTapStore(index);
                break;
            case TAP_MONEY_BUILDINGS:
                section = new SectionTapMoneyBuildings(index);
                break;
            case BUY_MONEY_BUILDING:
                section = new SectionLaundromatBuy(index);
                break;
            case PLACE_BUILDING:
                section = new SectionLaundromatPlace(index);
                break;
            case TAP_LAUNDROMAT:
                section = new SectionLaundromatTap(index);
                break;
            case FINISH_LAUNDROMAT:
                section = new SectionLaundromatFinish(index);
                break;
            case CONGRATULATIONS:
                section = new SectionCongratulations(index);
                break;
            case CHOOSE_CLASS:
                section = new SectionChooseClass(index);
                break;
            default:
                break;
        }

        return section;
    }

    /**
     * Lists the indices that count as checkpoints; START also matches CHOOSE_AVATAR because both
     * are 0.
     */
    public static boolean isCheckpoint( final int sectionIndex) {
        return sectionIndex == START
                || sectionIndex == MINI_MART_PICK_UP_LOOT
                || sectionIndex == DAVIS_PICK_UP_LOOT
                || sectionIndex == VIEW_ATTACK_RESULT
                || sectionIndex == HARVEST
                || sectionIndex == FINISH_LAUNDROMAT
                || sectionIndex == CONGRATULATIONS
                || sectionIndex == CHOOSE_CLASS; // Class selection here
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * isBefore, isAfter and isAt compare this section's index with a constant; e.g. a section at
     * HARVEST (16) is before CONGRATULATIONS (24) and after GO_TO_HOOD (15).
     */
    public boolean isBefore( final int index) {
        return mIndex < index;
    }

    public boolean isAfter( final int index) {
        return mIndex > index;
    }

    public boolean isAt( final int index) {
        return mIndex == index;
    }

    /**
     * mStarted gates activation, so activateActivity does nothing until start has set it;
     * mCompleted is set only by onComplete and read by isCompleted.
     */
    private boolean mStarted = false;
    private boolean mCompleted = false;

    public final boolean isCheckpoint() {
        return isCheckpoint(mIndex);
    }

    /**
     * Activity that last activated this section, available to subclasses; onComplete clears it.
     */
    protected Activity mActivity;
    /**
     * mTargetActivity is the class whose instances activate this section, and mActivityActivated
     * keeps onActivityActivate to one run per activation until a deactivation or a new target
     * resets it.
     */
    private Class<?> mTargetActivity;
    private boolean mActivityActivated;

    public final Section createNextSection() {
        return createSection(mIndex + 1);
    }

    /**
     * Start the section
     *
     * @param activity current Activity
     */
    public void start( final Activity activity) {
        // Set before activateActivity because activation requires a started section; if the
        // current Activity is already the target, the hook runs right here.
        mStarted = true;

        activateActivity(activity);
    }

    /**
     * Activates this section for the given Activity if it is the target one.
     *
     * @param activity current Activity
     */
    public final void activateActivity( final Activity activity) {

        // While the map is traveling, logging in or not alive, activation is skipped and
        // mActivityActivated stays false. A later call with the same map can then still activate
        // the section.
        if (activity instanceof MapViewActivity) {
            // Do some checkings...
            if (((MapViewActivity) activity).isTraveling()
                    || ((MapViewActivity) activity).isLoginInProgress()
                    || !((MapViewActivity) activity).isActivityAlive()) {
                return;
            }
        }

        if (mStarted
                && mTargetActivity != null
                && mTargetActivity.isInstance(activity)
                && !mActivityActivated) {

            // The flag is set before the hook runs. A subclass that calls targetActivity inside
            // onActivityActivate therefore clears it again, letting an instance of the new target
            // activate next.
            mActivity = activity;
            mActivityActivated = true;

            onActivityActivate(activity);
        }
    }

    /**
     * Deactivates this section for the given Activity if it is the target one.
     *
     * @param activity current Activity
     */
    public final void deactivateActivity( final Activity activity) {
        // Only the current target class, once activated, runs the deactivation hook; after a
        // retarget, deactivation of the earlier Activity is ignored.
        if (mTargetActivity != null && mTargetActivity.isInstance(activity) && mActivityActivated) {
            onActivityDeactivate(activity);

            mActivityActivated = false;
        }
    }

    /**
     * Set target Class for this section. The {@link #onActivityActivate(Activity)} method
     * gets called once an instance of this class is activated.
     *
     * @param activityClass target Activity class
     */
    protected void targetActivity( final Class<?> activityClass) {
        mTargetActivity = activityClass;
        mActivityActivated = false;
    }

    /**
     * Determines if this section allowed to have this user interaction. Allows from
     * {@link SectionCongratulations} on.
     *
     * @param mapObject object the user interacts with
     * @return true if the interaction is allowed
     */
    public boolean userCanInteractWith( final CCMapObject mapObject) {
        // Sections at index 24 and above allow every interaction; e.g. FINISH_LAUNDROMAT (23)
        // returns false and CHOOSE_CLASS (25) returns true. Earlier sections override this to
        // admit specific objects.
        return !this.isBefore(CONGRATULATIONS);
    }

    /**
     * Shortcut for starting a new Activity
     *
     * @param parent launching Activity
     * @param activityClass Activity to start
     */
    protected void startActivity( final Activity parent, final Class<?> activityClass) {
        Intent intent = new Intent(parent, activityClass);
        parent.startActivity(intent);
    }

    /**
     * Invoked when the target Activity of this section is activated
     *
     * @param activity activated Activity
     */
    protected void onActivityActivate( final Activity activity) {
        // to be overriden by the section...
    }

    /**
     * Invoked when the target Activity of this section is deactivated
     *
     * @param activity deactivated Activity
     */
    protected void onActivityDeactivate( final Activity activity) {
        // to be overriden by the section...
    }

    /**
     * Both loot hooks do nothing and return false by default; SectionDavisPickUpLoot overrides
     * onLootActivate to count pickups and return true.
     */
    public boolean onLootDrop( final MapItem loot) {
        return false;
    }

    public boolean onLootActivate( final MapItem loot) {
        return false;
    }

    /**
     * Passes this section's index and instance to the Tutorial singleton; subclasses call it once
     * their step's condition is met.
     */
    protected final void notifyComplete() {
        Tutorial.getInstance().notifyComplete(mIndex, this);
    }

    public final boolean isCompleted() {
        return mCompleted;
    }

    /**
     * Overriding subclasses call super first, then release their own references or icons.
     */
    public void onComplete() {
        mCompleted = true;
        mActivity = null;
    }

    /**
     * Falls back to the class's simple name; each subclass here overrides it with a fixed string.
     */
    public String getLogMessage() {
        return this.getClass().getSimpleName();
    }
}
