package unnamed;

import android.widget.ProgressBar;

/**
 * Sets the health bar progress, posted as a Runnable so it runs on the bar's thread after layout.
 */
final class HealthBarProgressRunnable implements Runnable {
	final SquadInfoFragment fragment;
	final ProgressBar progressBar;
	final int                 currentHP;
	
	HealthBarProgressRunnable( final SquadInfoFragment squadInfoFragment, final ProgressBar progressBar, final int currentHP ) {
		this.fragment = squadInfoFragment;
		this.progressBar = progressBar;
		this.currentHP = currentHP;
	}
	
	@Override
	public void run() {
		this.progressBar.setProgress( this.currentHP );
	}
}
