package unnamed;

import android.view.View;

/**
 * Click handler that forwards to the fragment's boostCard.
 */
final class BoostCardClickListener implements View.OnClickListener {
	final BossInfoFragment fragment;
	
	BoostCardClickListener( final BossInfoFragment bossInfoFragment ) {
		this.fragment = bossInfoFragment;
	}
	
	@Override
	public void onClick( final View v ) {
		this.fragment.boostCard();
	}
}
