/*
 * Tutorial step on the map that has the player attack one special NPC. On activation it shows the
 * message, stops shake detection and locks the map controls. It then searches the current area for
 * the first special NPC, marks it with an arrow and centres the camera on it. acceptsEvent lets
 * only that NPC's events through, and onComplete removes the arrow again.
 */
package unnamed;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import java.util.Iterator;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class DavisJobSection
    extends PopupTutorialSection
{
    /**
     * The NPC this step targets. If the area search finds none, it stays null until acceptsEvent
     * adopts the first special NPC it is offered.
     */
    private NpcCharacter davisJob;

    protected DavisJobSection( int sectionId )
    {
        super( sectionId );
        setTargetActivity( MapViewActivity.class );
    }

    @Override
    protected final void onActivityActivate( Activity activity )
    {
        super.onActivityActivate( activity );
        showMessage( R.string.tutorial_tap_him_and_knock_his_lights_out, TutorialBubblePopup.STYLE_TOP_SHORT );
        // Stops the shake detector. PickupDavisLootSection starts it again.
        Game.getCardService().shakeDetector.stop();
        ( (MapViewActivity)activity ).setControlsEnabled( false );

        // Find the first character in the current area that is the job target
        HoodManager hoodManager = HoodManager.getInstance();
        NpcCharacter davis = null;
        // With no current area, no search is made and davisJob becomes null.
        if( hoodManager.area != null )
        {
            // The area's buildings collection is iterated as NpcCharacter elements.
            Iterator<NpcCharacter> iterator = hoodManager.area.buildings.iterator();
            while( iterator.hasNext() )
            {
                NpcCharacter npc = iterator.next();
                // The first special NPC (Davis) becomes the target. If none
                // qualifies, davisJob stays null.
                if( npc.isSpecialNpc() )
                {
                    davis = npc;
                    break;
                }
            }
        }
        davisJob = davis;

        if( davisJob != null )
        {
            // The attachment array draws a down arrow on the target NPC.
            davisJob.setAttachments( new int[]{ R.drawable.arrow_down_nuf_gl } );
            Game.getCacheHolder().centerOn( davisJob );
        }
    }

    @Override
    public final boolean acceptsEvent( MapObject mapObject )
    {
        boolean retVal;
        // If activation found no target, the first special NPC that arrives here becomes the
        // target, and later events are then matched against it.
        if( davisJob == null )
        {
            if( mapObject instanceof NpcCharacter )
            {
                if( ((NpcCharacter)mapObject).isSpecialNpc() )
                {
                    davisJob = (NpcCharacter)mapObject;
                    retVal = true;
                }
                else
                {
                    retVal = false;
                }
            }
            else
            {
                retVal = false;
            }
        }
        else
        {
            // Once a target exists, only that same object is accepted, compared by reference.
            retVal = mapObject == davisJob;
        }
        return retVal;
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();
        // Guards against the case where no target was ever found, for example when no special NPC
        // was seen.
        if( davisJob != null )
        {
            davisJob.clearAttachments();
        }
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionDavisJob";
    }
}
