package jp.talveren.rpgplus.common.faction;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.Collections;
import java.util.List;

import jp.talveren.rpgplus.common.sortfilter.InvertableComparator;
import jp.talveren.rpgplus.game.activities.guildtournament.BaseLeaderBoardAdapter;

import unnamed.ResourceLookup;

/** Contains methods that should be used by all Fragments that need sortable List<T>'s */
@Instrumented
public abstract class GuildTournamentSortingFragment<T> extends Fragment implements TraceFieldInterface{

    /**
     * Shared sorting for leaderboard fragments. Subclasses must set adapter, items and comparator
     * before any sort header is clicked.
     */
    private static final String TAG = GuildTournamentSortingFragment.class.getSimpleName();

    protected BaseLeaderBoardAdapter<T> adapter;
    protected List<T> items;
    protected InvertableComparator<T> comparator;

    /**
     * Calls clearArrows() then sets a comparatorArrow on the passed-in textview's right side.
    */
    protected final void updateSortArrow(TextView newSortedField) {
        Drawable comparatorArrow;
        // The down arrow means the comparator is inverted and the up arrow means it is in normal
        // order.
        if (comparator.inverted) {
            comparatorArrow =
                    getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "arrow_down_white"));
        } else {
            comparatorArrow =
                    getResources().getDrawable(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "arrow_up_white"));
        }
        clearArrows();
        newSortedField.setCompoundDrawablesWithIntrinsicBounds(null, null, comparatorArrow, null);
    }
    public abstract void clearArrows();

    /**
     * Creates an OnClickListener which flips the invertableComparator if it is currently sorting the correct data
     * set, and changes the sorted data set if necessary to sort the list in the correct direction
     */
    public final void setupSortListener(TextView tv, final InvertableComparator<T> sortComparator) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Clicking the column that is already sorted reverses its direction. Clicking
                // another column switches to that comparator as it stands, without resetting its
                // inversion.
                if(comparator == sortComparator) {
                    comparator.invert();
                } else {
                    comparator = sortComparator;
                }
                // Sorts the shared list in place, and the adapter must refresh afterwards. items
                // must be mutable, or Collections.sort throws.
                Collections.sort(items, comparator);
                adapter.notifyDataSetChanged();
                updateSortArrow((TextView) v);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports each fragment start and stop to the New Relic state monitor, which treats them
        // like activity starts and stops.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
