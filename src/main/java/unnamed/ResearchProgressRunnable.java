package unnamed;

import android.widget.ProgressBar;

import jp.talveren.rpgplus.common.model.json.AcGuildResearch;

/**
 * Sets the bar's maximum before the progress so the progress is not clamped to a smaller maximum.
 */
final class ResearchProgressRunnable implements Runnable
{
    final ResearchTreeFragment fragment;
    final ProgressBar bar;
    final AcGuildResearch guildResearch;

    ResearchProgressRunnable(final ResearchTreeFragment fragment, final ProgressBar bar, final AcGuildResearch guildResearch) {
        this.fragment = fragment;
        this.bar = bar;
        this.guildResearch = guildResearch;
    }

    @Override
    public final void run() {
        this.bar.setMax(this.guildResearch.maxLevel);
        this.bar.setProgress(this.guildResearch.level);
    }
}
