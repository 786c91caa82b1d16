/*
 * Tutorial step on the map that tells the player to visit their hood. It locks the map controls,
 * re-enables only the hood button and its frame, and points a down arrow at the button. The
 * activity reference is released when the step completes.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class GoToHoodSection
    extends PopupTutorialSection
{
    private MapViewActivity mapActivity;
    private View hoodButton;

    protected GoToHoodSection( int sectionId )
    {
        super( sectionId );
        setTargetActivity( MapViewActivity.class );
    }

    @Override
    protected final void onActivityActivate( Activity activity )
    {
        super.onActivityActivate( activity );
        showMessage( R.string.tutorial_good_work_now_lets_visit_your_hood, TutorialBubblePopup.STYLE_TOP_TALL );
        mapActivity = (MapViewActivity)activity;
        // Order matters here: all controls are disabled first, and only then are the hood button
        // and its frame re-enabled. Doing it the other way round would leave the hood button
        // disabled too.
        mapActivity.setControlsEnabled( false );
        hoodButton = mapActivity.hud.hoodButton;
        ViewUtils.setViewEnabled( hoodButton, true );
        ViewUtils.setViewEnabled( mapActivity.hud.hoodButtonFrame, true );
        // The down arrow is placed centred just above the hood button, with no extra offset.
        showArrowWhenReady( new ArrowDownPopup( activity ), hoodButton, 0, 0 );
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();
        // Drops the activity reference so the finished section does not keep the activity.
        mapActivity = null;
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionGoToHood";
    }
}
