/*
 * Builds the hard-core boss info screen as a tabbed fragment. It inflates the layout, sets up the
 * tab host and adds a boss tab, plus a squad tab only when the current epic boss is valid and
 * flagged hard-core. Every tab receives this fragment's own argument bundle.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.talveren.rpgplus.data.EpicBoss;

public class HardCoreBossInfoFragment extends BaseFragment {

	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState) { 
		final View view = inflater.inflate(
				ResourceLookup.getResourceId(ResourceLookup.layoutClass,
						"hard_core_boss_info"),
				container, false);
		this.setupTabHost(view);
		final Bundle args = this.getArguments();
		final EpicBoss epicBoss = GameState.getInstance().epicBoss;
		// With two tabs the backgrounds are the left and right variants; the single-tab case uses
		// the combined left_right variant instead.
		if (epicBoss.isValid()
				&& epicBoss.isHardCoreBoss) {
			this.addTab("hcb_info_tab_boss",
					ResourceLookup.getResourceId(
							ResourceLookup.drawableClass,
							"tab_selectable_sub_left"),
					
							BossInfoFragment.class,
							args);
			this.addTab("hcb_info_tab_squad",
					ResourceLookup.getResourceId(
							ResourceLookup.drawableClass,
							"tab_selectable_sub_right"),
					
							SquadInfoFragment.class,
							args);
		} else {
			this.addTab("hcb_info_tab_boss",
					ResourceLookup.getResourceId(
							ResourceLookup.drawableClass,
									"tab_selectable_sub_left_right"),
					BossInfoFragment.class,
					args);
		}
		return view;
	}

	/**
	 * Resolves labelId as a string resource name to get the tab text, builds the tab view from
	 * that text, the background and the sub-tab button layout, then hands the view to the
	 * inherited addTab together with labelId.
	 */
	private void addTab(final String labelId,
			final int backgroundId,
			final Class<? extends Fragment> tabClass,
			final Bundle params) {
		final String label = this.getString(ResourceLookup.getResourceId(
				ResourceLookup.stringClass, labelId));
		final View tabView = TabViewFactory
				.createTabViewWithLayout(
						this.getActivity(), label,
						backgroundId,
						"selectable_tab_button_sub");
		this.addTab(tabView, labelId, tabClass,
				params);
	}

}
