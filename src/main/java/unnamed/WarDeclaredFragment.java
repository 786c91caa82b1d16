/*
 * Shows the screen after a war has been declared. The war duration text from KingHillState goes
 * into the subtitle, and the shared header is bound with the current hottime flag.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.talveren.rpgplus.kingofthehill.fragment.main.KingOfTheHillBaseHeaderFragment;

/**
 * Contains the view shown once a war has been declared.
 */
public final class WarDeclaredFragment extends KingOfTheHillBaseHeaderFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_war_declared"), null);

        final TextView subtitle = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "guild_will_be_matched_subtitle"));
        final KingHillState kothState = KingHillState.getInstance();

        // Show the war duration in the subtitle.
        String duration = kothState.getWarDurationText();
        // The duration fills the placeholder of the your_guild_will_be_matched_2 format string.
        subtitle.setText(getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "your_guild_will_be_matched_2"), duration));

        bindHeader(view, kothState.hasActiveHottime());

        return view;
    }
}
