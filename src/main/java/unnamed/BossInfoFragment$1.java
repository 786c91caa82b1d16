package unnamed;

import android.view.View;

/**
 * Click handler that forwards to the fragment's boostCard.
 */
final class BossInfoFragment$1 implements View.OnClickListener {
	final BossInfoFragment this$0;
	
	BossInfoFragment$1( final BossInfoFragment bossInfoFragment ) {
		this.this$0 = bossInfoFragment;
	}
	
	@Override
	public void onClick( final View v ) {
		this.this$0.boostCard();
	}
}
