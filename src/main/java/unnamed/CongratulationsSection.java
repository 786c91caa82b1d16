/*
 * Tutorial step that moves the player from the map to the congratulations screen. Activating on
 * the map switches the target to TutorialCongratsActivity and launches it. When that screen is
 * deactivated, an analytics event is sent.
 */
package unnamed;

import android.app.Activity;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.activities.tutorial.TutorialCongratsActivity;

public final class CongratulationsSection
    extends TutorialSection
{
    protected CongratulationsSection( int sectionId )
    {
        super( sectionId );
        setTargetActivity( MapViewActivity.class );
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionCongratulations";
    }

    @Override
    protected final void onActivityActivate( Activity activity )
    {
        super.onActivityActivate( activity );
        if( activity instanceof MapViewActivity )
        {
            // The target is changed before launching, so the map's own pause does not match the
            // target and is ignored. setTargetActivity also clears targetLaunched, which lets the
            // new screen activate when it resumes.
            setTargetActivity( TutorialCongratsActivity.class );
            launchActivity( activity, TutorialCongratsActivity.class );
        }
    }

    @Override
    protected final void onActivityDeactivate( Activity activity )
    {
        super.onActivityDeactivate( activity );
        try
        {
            // This runs only when the congratulations screen pauses, because deactivateForActivity
            // matches the current target. Any exception from tracking is caught and printed, so it
            // cannot break the pause path.
            AnalyticsProvider.trackEvent( new GameEvent( "YOUR_EVENT_TOKEN" ) );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }
}
