/*
 * Shows the screen for a guild that has been matched for war. The subtitle is filled with the war
 * duration text from KingHillState, the shared header is bound with the hottime flag, and a button
 * switches the hosting activity to its map tab.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.talveren.rpgplus.kingofthehill.activity.KingOfTheHillActivity;
import jp.talveren.rpgplus.kingofthehill.fragment.main.KingOfTheHillBaseHeaderFragment;

/**
 * Contains the view displaying when you are matched for war.
 */
public final class JoinWarFragment extends KingOfTheHillBaseHeaderFragment {

    /**
     * Does nothing in any other host activity or while the activity is finishing.
     */
    final class WarRoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FragmentActivity activity = JoinWarFragment.this.getActivity();
            if (activity instanceof KingOfTheHillActivity) {
                KingOfTheHillActivity kingOfTheHillActivity = (KingOfTheHillActivity) activity;
                if (kingOfTheHillActivity != null && !kingOfTheHillActivity.isFinishing()) {
                    kingOfTheHillActivity.selectTab(JoinWarFragment.this.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "map")));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_join_war"), null);
        // set onclick listener on the button, so that user can return to war room
        View buttonMap = fragmentView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "go_to_war_room"));
        buttonMap.setOnClickListener(new WarRoomClickListener());

        TextView titleText = (TextView) fragmentView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "guild_will_be_matched_subtitle"));
        // pull the string for the title
        KingHillState kothState = KingHillState.getInstance();
        String duration = kothState.getWarDurationText();
        // The duration text fills the placeholder of the matched-guild format string.
        String text = getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "your_guild_has_been_matched"), duration);
        titleText.setText(text);

        bindHeader(fragmentView, kothState.hasActiveHottime());
        return fragmentView;
    }
}
