package unnamed;

import jp.talveren.rpgplus.common.alliancecity.store.StoreBuildingActivity;
import jp.talveren.uilib.text.TimerTextView;

/**
 * When the refresh countdown ends, it closes any open dialog and reloads the store.
 */
final class StoreRefreshTimeUpListener implements TimerTextView.OnTimeUpListener {
    final LimitedStoreFragment fragment;
    
    StoreRefreshTimeUpListener(final LimitedStoreFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onTimeUp() {
        if (this.fragment.activeDialog != null) {
            this.fragment.activeDialog.dismiss();
        }
        ((StoreBuildingActivity)this.fragment.getActivity()).loadBuildingInfo(true);
    }
}
