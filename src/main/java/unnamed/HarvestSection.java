/*
 * Tutorial step on the map that teaches collecting money from the pizza parlor. On activation it
 * looks up the parlor. If the parlor is idle, it marks the parlor and centres the camera on it. If
 * the parlor exists but is not idle, the step completes at once, and the camera is only shifted.
 * acceptsEvent limits taps to the parlor, and onComplete removes its marks.
 */
package unnamed;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class HarvestSection
    extends PopupTutorialSection
{
    /**
     * Found on activation, or looked up again in acceptsEvent if it is still null.
     */
    private BuildingSprite harvestBuilding;

    protected HarvestSection( int sectionId )
    {
        super( sectionId );
        setTargetActivity( MapViewActivity.class );
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionHarvest";
    }

    @Override
    protected final void onActivityActivate( Activity activity )
    {
        super.onActivityActivate( activity );
        showMessage( R.string.tutorial_your_buildings_produce_money, TutorialBubblePopup.STYLE_TOP_TALL );
        ( (MapViewActivity)activity ).setControlsEnabled( false );
        harvestBuilding = HoodManager.getInstance().findPizzaParlor();
        // A parlor that is present but not idle completes the step immediately.
        if( harvestBuilding != null && !harvestBuilding.buildingObject.isIdle() )
        {
            registerSection();
        }
        if( harvestBuilding != null && harvestBuilding.buildingObject.isIdle() )
        {
            // The three drawables go on the parlor as attachments: an arrow, a collect hover and a
            // cash icon.
            harvestBuilding.setAttachments( R.drawable.arrow_down_nuf_big_cash, //
                                            R.drawable.hover_collect, //
                                            R.drawable.icon_cash_big_hover );

            // Centres on the parlor with a vertical offset of -20.
            Game.getCacheHolder().centerOnWithOffset( harvestBuilding, 0, -20 );
        }
        else
        {
            // With no parlor, or one that is not idle, no building is centred. The camera's y
            // coordinate is lowered by 100 instead.
            Camera camera = Game.getCacheHolder();
            camera.cameraX += (float)0;
            camera.cameraY = -100 + camera.cameraY;
        }
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();
        if( harvestBuilding != null )
        {
            harvestBuilding.clearAttachments();
        }
    }

    @Override
    public final boolean acceptsEvent( MapObject obj )
    {
        // The lookup is repeated here, so events can still be matched if the parlor was not found
        // at activation.
        if( harvestBuilding == null )
        {
            harvestBuilding = HoodManager.getInstance().findPizzaParlor();
        }
        // Only the parlor sprite itself is accepted, compared by reference. Every event is refused
        // while no parlor exists.
        return harvestBuilding != null && obj == harvestBuilding;
    }
}
