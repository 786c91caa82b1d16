package unnamed;

import android.view.View;

/**
 * Click handler that forwards to the fragment's boostCard.
 */
final class BoostCardClickListener implements View.OnClickListener {
	final BossInfoFragment this$0;
	
	BoostCardClickListener( final BossInfoFragment bossInfoFragment ) {
		this.this$0 = bossInfoFragment;
	}
	
	@Override
	public void onClick( final View v ) {
		this.this$0.boostCard();
	}
}
