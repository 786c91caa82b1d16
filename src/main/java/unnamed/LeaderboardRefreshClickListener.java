package unnamed;

import android.view.View;

import jp.talveren.uilib.button.ThrottleOnClickListener;

/**
 * Click handler for the leaderboard panel; throttling drops rapid repeated taps so only one
 * refresh runs per burst.
 */
final class LeaderboardRefreshClickListener extends ThrottleOnClickListener
{
    final LeaderboardPanel panel;

    LeaderboardRefreshClickListener(LeaderboardPanel panel) {
        super();
        this.panel = panel;
    }
    
    @Override
    protected final void doOnClick(View v) {
        LeaderboardPanel.refresh(panel);
    }
}
