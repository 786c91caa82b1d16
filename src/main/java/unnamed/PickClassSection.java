/*
 * Final tutorial step, in which the player picks a character class. On the map it launches
 * PlayerClassSelectionActivity and switches its target to that screen, which it then makes
 * non-cancelable. When that screen is deactivated, the section registers completion, and the
 * manager then finishes the tutorial. The section also restores the map's controls and HUD and
 * shows a "new" arrow.
 */
package unnamed;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.profile.PlayerClassSelectionActivity;

public final class PickClassSection
    extends TutorialSection
{
    /**
     * Set only while the selection screen is open, and cleared once the map HUD is restored.
     */
    private MapViewActivity mapActivity;

    protected PickClassSection( int sectionId )
    {
        super( sectionId );
        setTargetActivity( MapViewActivity.class );
    }

    @Override
    protected final void onActivityActivate( Activity activity )
    {
        super.onActivityActivate( activity );
        // Trace: the map activates here, the target becomes the selection screen, and the screen
        // is launched. The map's pause is then ignored because the map no longer matches the
        // target. The selection screen resumes and goes to the else branch.
        if( activity instanceof MapViewActivity )
        {
            mapActivity = (MapViewActivity)activity;
            setTargetActivity( PlayerClassSelectionActivity.class );
            launchActivity( activity, PlayerClassSelectionActivity.class );
        }
        else
        {
            ( (PlayerClassSelectionActivity)activity ).setCancelable( false );
        }
    }

    /**
     * Runs only when the selection screen pauses, since only that screen matches the target.
     * registerSection reports CHOOSE_CLASS, and TutorialManager handles that by calling
     * finish(true).
     */
    @Override
    protected final void onActivityDeactivate( Activity activity )
    {
        super.onActivityDeactivate( activity );
        // This runs before the HUD restore. The map's controls and HUD come back only after
        // completion has been reported.
        registerSection();
        if( mapActivity != null )
        {
            mapActivity.setControlsEnabled( true );
            mapActivity.restoreHud();
            mapActivity.showArrow( R.drawable.arrow_new );
            mapActivity.refreshHud();
            mapActivity = null;
        }
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionPickClass";
    }
}
