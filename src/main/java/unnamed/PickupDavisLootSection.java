/*
 * Tutorial step on the map that waits for the player to pick up loot twice. The map controls are
 * locked and any clickable map object is accepted. handleLoot counts pickups and completes the
 * step on the second one.
 */
package unnamed;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.map.MapViewActivity;

public final class PickupDavisLootSection
    extends PopupTutorialSection
{
    /**
     * Number of loot pickups seen by this section. It starts at 0 and is never reset.
     */
    private int lootCount = 0;

    protected PickupDavisLootSection( int sectionId )
    {
        super( sectionId );
        setTargetActivity( MapViewActivity.class );
    }

    @Override
    protected final void onActivityActivate( Activity activity )
    {
        super.onActivityActivate( activity );
        showMessage( R.string.tutorial_grab_your_loot, TutorialBubblePopup.STYLE_TOP_SHORT );
        ( (MapViewActivity)activity ).setControlsEnabled( false );
    }

    @Override
    public final boolean acceptsEvent( MapObject mapObject )
    {
        // Accepts any clickable map object, not just loot from a particular NPC.
        return mapObject instanceof ClickableMapObject;
    }

    @Override
    public final boolean handleLoot( ClickableMapObject mapObject )
    {
        super.handleLoot( mapObject );
        // The second pickup reports completion and starts the shake detector stopped in
        // DavisJobSection. Every loot returns true, so each one counts as handled.
        lootCount++;
        // Trace: the first pickup sets lootCount to 1 and nothing happens. The second sets it to
        // 2, registers the step and starts the shake detector. Because the test is >=, every later
        // pickup registers and starts the detector again.
        if( lootCount >= 2 )
        {
            registerSection();
            Game.getCardService().shakeDetector.start();
        }
        return true;
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionPickupDavisLoot";
    }
}
