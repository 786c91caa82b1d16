package unnamed;

import jp.talveren.rpgplus.game.kingpin.KingPinMainAdapter;
import jp.talveren.uilib.text.TimerTextView;

/**
 * When a kingpin power-up's timer runs out, the rows are bound again, so the power-up at the given
 * position shows its activate button instead of the timer.
 */
public final class TimerEndListener implements TimerTextView.OnTimeUpListener {
    private final KingPinMainAdapter adapter;
    private final int position;

    public TimerEndListener(KingPinMainAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onTimeUp() {
        adapter.notifyDataSetChanged();
    }
}
