package unnamed;

import android.view.View;

import jp.talveren.uilib.button.ThrottleOnClickListener;

/**
 * Click handler for the leaderboard panel; throttling drops rapid repeated taps so only one
 * refresh runs per burst.
 */
final class LeaderboardPanel$2 extends ThrottleOnClickListener
{
    final LeaderboardPanel panel;

    LeaderboardPanel$2(LeaderboardPanel panel) {
        super();
        this.panel = panel;
    }
    
    @Override
    protected final void doOnClick(View v) {
        LeaderboardPanel.refresh(panel);
    }
}
