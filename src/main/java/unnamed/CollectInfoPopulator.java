/*
 * Shows how long a money-producing building takes to yield output, and hides the collect labels
 * for every other card.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.ui.populator.AbstractCardPopulator;
import jp.talveren.rpgplus.data.databaserow.Building;

public final class CollectInfoPopulator extends AbstractCardPopulator {

    private final TextView collectTimeView;
    private final TextView collectInView;

    @Override
    public final void populate( Object model ) {
        Building building = ( ( DisplayItem ) model ).getBuilding();
        // Calling equals on the literal keeps a null mOutputType on the false path; cards without
        // a building, or buildings with any other output type, get both labels set to GONE so they
        // take no layout space.
        if ( building != null && "money".equals( building.mOutputType ) ) {
            ViewUtils2.setVisibility( this.collectInView, View.VISIBLE );
            ViewUtils2.setVisibility( this.collectTimeView, View.VISIBLE );
            ViewUtils2.setText( this.collectTimeView, TextFormatUtils.formatHours( building.mBaseHoursToOutput ) );
        }
        else {
            ViewUtils2.setVisibility( this.collectInView, View.GONE );
            ViewUtils2.setVisibility( this.collectTimeView, View.GONE );
        }
    }

    public CollectInfoPopulator( View view ) {
        super( view );

        // Both text views are found once per populator and reused on every populate call.
        this.collectInView = ( TextView ) this.view.findViewById( R.id.collect_in_textview );
        this.collectTimeView = ( TextView ) this.view.findViewById( R.id.collect_time_textview );
    }

}
