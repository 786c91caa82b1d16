/*
 * Holds the ordered step ids, a factory that maps each id to its section class, and the activation
 * state that TutorialManager drives. A section becomes ready through onActivityReady. It activates
 * only after the map checks and the target check pass, at most once per launch. Pausing the
 * matching activity deactivates it and allows it to activate again. Sections report their progress
 * through registerSection.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

/**
 * Base class for one tutorial step. A section activates only after onActivityReady and only on an
 * activity of its target class. Subclasses do their work in onActivityActivate and
 * onActivityDeactivate.
 */
public class TutorialSection
{
    /**
     * The stored value when no progress exists, and the value written when a reset is forced.
     */
    public static final int      RESET                    = -1;
    public static final int      START                    = 0;

    /**
     * Each id is the previous id plus 1, from START = 0 up to CHOOSE_CLASS = 25. The manager
     * relies on this to advance with id + 1 and to compare steps with <, == and >.
     */
    public static final int      MINI_MART_JOB            = TutorialSection.START + 1;
    public static final int      MINI_MART_WAIT_FOR_LOOT  = TutorialSection.MINI_MART_JOB + 1;
    public static final int      MINI_MART_PICK_UP_LOOT   = TutorialSection.MINI_MART_WAIT_FOR_LOOT + 1;

    public static final int      TAP_GOALS                = TutorialSection.MINI_MART_PICK_UP_LOOT + 1;

    public static final int      VIEW_GOALS               = TutorialSection.TAP_GOALS + 1;

    public static final int      DAVIS_JOB                = TutorialSection.VIEW_GOALS + 1;

    public static final int      GOALS_COMPLETE           = TutorialSection.DAVIS_JOB + 1;

    public static final int      VIEW_SKILLS              = TutorialSection.GOALS_COMPLETE + 1;

    public static final int      DAVIS_WAIT_FOR_LOOT      = TutorialSection.VIEW_SKILLS + 1;

    public static final int      DAVIS_PICK_UP_LOOT       = TutorialSection.DAVIS_WAIT_FOR_LOOT + 1;

    public static final int      TAP_RIVALS               = TutorialSection.DAVIS_PICK_UP_LOOT + 1;

    public static final int      SELECT_RIVAL             = TutorialSection.TAP_RIVALS + 1;

    public static final int      ATTACK_RIVAL             = TutorialSection.SELECT_RIVAL + 1;

    public static final int      VIEW_ATTACK_RESULT       = TutorialSection.ATTACK_RIVAL + 1;

    public static final int      GO_TO_HOOD               = TutorialSection.VIEW_ATTACK_RESULT + 1;

    public static final int      HARVEST                  = TutorialSection.GO_TO_HOOD + 1;

    public static final int      TAP_MENU                 = TutorialSection.HARVEST + 1;

    public static final int      TAP_STORE                = TutorialSection.TAP_MENU + 1;

    public static final int      TAP_MONEY_BUILDINGS      = TutorialSection.TAP_STORE + 1;

    public static final int      BUY_MONEY_BUILDING       = TutorialSection.TAP_MONEY_BUILDINGS + 1;

    public static final int      PLACE_BUILDING           = TutorialSection.BUY_MONEY_BUILDING + 1;

    public static final int      TAP_LAUNDROMAT           = TutorialSection.PLACE_BUILDING + 1;

    public static final int      FINISH_BUILDING          = TutorialSection.TAP_LAUNDROMAT + 1;

    public static final int      CONGRATULATIONS          = TutorialSection.FINISH_BUILDING + 1;

    public static final int      CHOOSE_CLASS             = TutorialSection.CONGRATULATIONS + 1;

    /**
     * END is the same id as CHOOSE_CLASS (25), not a separate step.
     */
    public static final int      END                      = TutorialSection.CHOOSE_CLASS;

    /**
     * Set by onActivityReady. Before that, activateForActivity does nothing.
     */
    private boolean              readyToActivate          = false;
    public final int             sectionId;
    /**
     * Set by onComplete. Subclasses read it to skip work, and the manager reads it to avoid
     * advancing twice.
     */
    public boolean               complete                 = false;
    /**
     * When null, the section can never activate or deactivate.
     */
    private Class<?>             targetActivityClass;
    protected WeakReference<Activity> activityRef;
    /**
     * True between an activation and the matching deactivation. It stops a second activation while
     * the target activity is already active.
     */
    private boolean              targetLaunched;

    /**
     * Any id without a case, such as RESET or 26, gets a plain TutorialSection, so this never
     * returns null.
     */
    public static TutorialSection createSection( int sectionId )
    {
        TutorialSection tutorialSection;
        switch( sectionId )
        {
            case START:
                tutorialSection = new StartSection( sectionId );
                break;

            case MINI_MART_JOB:
                tutorialSection = new TutorialMiniMartJob( sectionId );
                break;

            case MINI_MART_WAIT_FOR_LOOT:
                tutorialSection = new TutorialWaitForLoot( sectionId );
                break;

            case MINI_MART_PICK_UP_LOOT:
                tutorialSection = new TutorialPickupLoot( sectionId );
                break;

            case TAP_GOALS:
                tutorialSection = new TutorialTapGoals( sectionId );
                break;

            case VIEW_GOALS:
                tutorialSection = new ViewGoalsSection( sectionId );
                break;

            case DAVIS_JOB:
                tutorialSection = new DavisJobSection( sectionId );
                break;

            case GOALS_COMPLETE:
                tutorialSection = new GoalsCompleteSection( sectionId );
                break;

            case VIEW_SKILLS:
                tutorialSection = new ViewSkillsSection( sectionId );
                break;

            case DAVIS_WAIT_FOR_LOOT:
                tutorialSection = new WaitForDavisLootSection( sectionId );
                break;

            case DAVIS_PICK_UP_LOOT:
                tutorialSection = new PickupDavisLootSection( sectionId );
                break;

            case TAP_RIVALS:
                tutorialSection = new TutorialCongratulations( sectionId );
                break;

            case SELECT_RIVAL:
                tutorialSection = new TutorialSelectRival( sectionId );
                break;

            case ATTACK_RIVAL:
                tutorialSection = new AttackRivalSection( sectionId );
                break;

            case VIEW_ATTACK_RESULT:
                tutorialSection = new ViewAttackResultSection( sectionId );
                break;

            case GO_TO_HOOD:
                tutorialSection = new GoToHoodSection( sectionId );
                break;

            case HARVEST:
                tutorialSection = new HarvestSection( sectionId );
                break;

            case TAP_MENU:
                tutorialSection = new TutorialTapMenu( sectionId );
                break;

            case TAP_STORE:
                tutorialSection = new TutorialTapStore( sectionId );
                break;

            case TAP_MONEY_BUILDINGS:
                tutorialSection = new TutorialTapMoneyBuildings( sectionId );
                break;

            case BUY_MONEY_BUILDING:
                tutorialSection = new BuyMoneyBuildingSection( sectionId );
                break;

            case PLACE_BUILDING:
                tutorialSection = new TutorialSectionPlaceBuilding( sectionId );
                break;

            case TAP_LAUNDROMAT:
                tutorialSection = new TutorialTapLaundromat( sectionId );
                break;

            case FINISH_BUILDING:
                tutorialSection = new TapFinishSection( sectionId );
                break;

            case CONGRATULATIONS:
                tutorialSection = new CongratulationsSection( sectionId );
                break;

            case CHOOSE_CLASS:
                tutorialSection = new PickClassSection( sectionId );
                break;

            default:
                tutorialSection = new TutorialSection( sectionId );
        }

        return tutorialSection;
    }

    protected TutorialSection( int sectionId )
    {
        this.sectionId = sectionId;
    }

    public final void activateForActivity( Activity activity )
    {
        // A map view that is loading, switching maps or not yet ready stops activation before
        // anything else is checked, even for sections that target another screen.
        if( activity instanceof MapViewActivity )
        {
            MapViewActivity mapViewActivity = (MapViewActivity)activity;
            if( mapViewActivity.isLoading() || mapViewActivity.isSwitchingMap() || !mapViewActivity.isMapReady )
            {
                // Map view can't show tutorial steps yet
                return;
            }
        }

        if( !readyToActivate )
        {
            return;
        }
        else if( targetActivityClass == null || !targetActivityClass.isInstance( activity ) )
        {
            return;
        }
        else if( !targetLaunched )
        {
            // The activity is recorded before onActivityActivate runs, so subclasses can use
            // activityRef during activation.
            activityRef = new WeakReference<Activity>( activity );
            targetLaunched = true;
            onActivityActivate( activity );
        }
    }

    public final void deactivateForActivity( Activity activity )
    {
        // The target check also runs on pause, so pausing a screen that is not the target leaves
        // the section active.
        if( targetActivityClass != null && targetActivityClass.isInstance( activity ) && targetLaunched )
        {
            onActivityDeactivate( activity );
            // Cleared after the callback, so the next resume of the target activates again.
            targetLaunched = false;
        }
    }

    public String getSectionName()
    {
        return getClass().getSimpleName();
    }

    public final boolean isAfterSection( int sectionToCheck )
    {
        // These comparisons use the id order. For example, HARVEST (16) is after TAP_MENU (17) is
        // false, and CHOOSE_CLASS (25) is after FINISH_BUILDING (23) is true.
        return sectionId > sectionToCheck;
    }

    public final boolean isSection( int sectionToCheck )
    {
        return sectionId == sectionToCheck;
    }

    public final boolean isBeforeSection( int sectionToCheck )
    {
        return sectionId < sectionToCheck;
    }

    protected final void registerSection()
    {
        // Reports this section's id. The manager acts only if this is still the current section
        // and the tutorial is active.
        TutorialManager.getInstance().notifyComplete( sectionId, this );
    }

    protected void onActivityActivate( Activity activity )
    {
        String.format( "onActivityActivate(%s)", activity );
    }

    protected void onActivityDeactivate( Activity activity )
    {
        String.format( "onActivityDeactivate(%s)", activity );
    }

    public void onComplete()
    {
        complete = true;
        activityRef = null;
    }

    /**
     * By default loot is not handled. PickupDavisLootSection overrides this.
     */
    public boolean handleLoot( ClickableMapObject mapObject )
    {
        return false;
    }

    public boolean isStepComplete()
    {
        return false;
    }

    public void onActivityReady( Activity activity )
    {
        // The flag is set first, so the activation attempt that follows can pass the ready check.
        readyToActivate = true;
        activateForActivity( activity );
    }

    protected final void setTargetActivity( Class<?> activityClass )
    {
        // Resets targetLaunched, so a section that changes its target during activation can
        // activate again when the new screen resumes.
        targetActivityClass = activityClass;
        targetLaunched = false;
    }

    protected static void launchActivity( Activity activity, Class<?> activityClass )
    {
        activity.startActivity( new Intent( activity, activityClass ) );
    }

    public boolean acceptsEvent( MapObject obj )
    {
        // By default, events are accepted only from CONGRATULATIONS (24) on. For example, section
        // 25 accepts them and section 16 refuses them.
        return !isBeforeSection( CONGRATULATIONS );
    }
}
