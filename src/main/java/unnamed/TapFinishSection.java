/*
 * Tutorial step on the map that waits for the laundromat's construction to finish. Each poll looks
 * for the open building dialog. If the dialog shows construction still running, all its buttons
 * except construct-instantly are disabled and an arrow points at that button. If construction has
 * finished, the step completes. With no dialog open, it checks the matured building and, if that
 * is still building, polls again after 100 ms. onComplete dismisses any dialog still held and
 * drops the handler.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class TapFinishSection
    extends PopupTutorialSection
{
    private MapViewActivity mapActivity;
    private BuildingDialog  buildingDialog;
    /**
     * Created in the constructor, so it is bound to the constructing thread's looper. onComplete
     * sets it to null.
     */
    private Handler handler;

    protected TapFinishSection( int sectionId )
    {
        super( sectionId );

        handler = new Handler();
        setTargetActivity( MapViewActivity.class );
    }

    /**
     * Called once on each activation. It reschedules itself only from the no-dialog branch.
     */
    private void pollForFinish()
    {
        buildingDialog = BuildingDialog.getInstance();
        if( buildingDialog != null )
        {
            // The dialog no longer shows construction, so the step is done. The reference is
            // cleared first, so onComplete will not dismiss the dialog.
            if( !buildingDialog.isUnderConstruction() )
            {
                buildingDialog = null;
                registerSection();
            }
            else
            {
                // The dialog stays open and every exit is disabled, so finishing instantly is the
                // only action left. No new poll is posted from this branch.
                buildingDialog.setCancelable( false );
                ViewUtils.setViewEnabled( buildingDialog.findViewById( R.id.close_popup_button ), false );
                ViewUtils.setViewEnabled( buildingDialog.findViewById( R.id.building_move_button ), false );
                ViewUtils.setViewEnabled( buildingDialog.findViewById( R.id.building_sell_button ), false );
                ViewUtils.setViewEnabled( buildingDialog.findViewById( R.id.building_upgrade_button ), false );
                ViewUtils.setViewEnabled( buildingDialog.findViewById( R.id.building_upgrade_instantly_button ), false );
                ViewUtils.setViewEnabled( buildingDialog.findViewById( R.id.building_construct_instantly_button ), true );
                // The left-pointing arrow sits to the right of the construct-instantly button.
                showArrowWhenReady( new ArrowLeftPopup( mapActivity ), buildingDialog.findViewById( R.id.building_construct_instantly_button ), 0, 0 );
            }
        }
        else
        {
            boolean isFinished;
            BuildingSprite maturedBuilding = HoodManager.getInstance().findMaturedBuilding();
            // Finished means a matured building exists and is not constructing. If no matured
            // building exists, the poll keeps going.
            if( maturedBuilding != null && !maturedBuilding.buildingObject.isConstructing() )
            {
                isFinished = true;
            }
            else
            {
                isFinished = false;
            }
            if( isFinished )
            {
                registerSection();
            }
            else if( !complete )
            {
                // Polls every 100 ms only while the section is not complete.
                handler.postDelayed( new Runnable() {
                    @Override
                    public final void run()
                    {
                        // `complete` is checked again when the poll runs, because onComplete may
                        // have run since it was posted.
                        if( !complete )
                        {
                            pollForFinish();
                        }
                    }
                }, 100 );
            }
        }
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionTapFinish";
    }

    @Override
    protected final void onActivityActivate( Activity activity )
    {
        super.onActivityActivate( activity );
        showMessage( R.string.tutorial_tap_finish_now_to_instantly_complete_the_laundromat, TutorialBubblePopup.STYLE_TOP_SHORT );
        mapActivity = (MapViewActivity)activity;
        pollForFinish();
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();
        if( mapActivity != null )
        {
            mapActivity = null;
        }
        if( buildingDialog != null )
        {
            // A dialog still held here was left locked by the poll, so it is dismissed as the step
            // ends.
            buildingDialog.dismiss();
            buildingDialog = null;
        }
        handler = null;
    }
}
