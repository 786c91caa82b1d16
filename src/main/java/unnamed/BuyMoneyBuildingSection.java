/*
 * Tutorial step that runs in the money-buildings store screen. It shows the tap-to-buy message and
 * blocks the ways out of the store. If a matured building is already found when the section
 * becomes ready, the step reports itself complete right away. The activity reference is kept only
 * until onComplete.
 */
package unnamed;

import android.app.Activity;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.store.StoreMoneyBuildingsActivity;

public final class BuyMoneyBuildingSection
    extends PopupTutorialSection
{
    /**
     * Set on activation and cleared in onComplete, so the section does not hold the activity after
     * the step ends.
     */
    private StoreMoneyBuildingsActivity storeActivity;

    protected BuyMoneyBuildingSection( int sectionId )
    {
        super( sectionId );
        setTargetActivity( StoreMoneyBuildingsActivity.class );
    }

    @Override
    public final void onActivityReady( Activity activity )
    {
        super.onActivityReady( activity );
        // A matured building existing already counts as finishing this step, so the section
        // registers at ready time without waiting for a purchase.
        if( HoodManager.getInstance().findMaturedBuilding() != null )
        {
            registerSection();
        }
    }

    @Override
    protected final void onActivityActivate( Activity activity )
    {
        super.onActivityActivate( activity );
        // Once the section has completed, a later activation applies no message or store
        // restrictions.
        if( complete )
        {
            return;
        }
        showMessage( R.string.tutorial_tap_to_buy_this_building, TutorialBubblePopup.STYLE_TOP_SHORT );
        storeActivity = (StoreMoneyBuildingsActivity)activity;
        // Back and the header controls are disabled, so neither can be used to leave the store
        // during this step.
        storeActivity.backEnabled = false;
        storeActivity.hideHeaderControls();
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();
        storeActivity = null;
    }

    @Override
    public final String getSectionName()
    {
        return "TutorialSectionBuyMoneyBuilding";
    }
}
