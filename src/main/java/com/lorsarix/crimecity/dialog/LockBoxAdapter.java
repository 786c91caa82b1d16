/*
 * Supplies one list row per lockbox reward. getView reuses a recycled row when one is given, looks
 * up the reward's item in game data for its image, and reads the currency icon from the lockbox
 * event active at draw time. The rows read the list set through setList.
 */
package com.lorsarix.crimecity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEventItem;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.util.Collections;
import java.util.List;

/**
 * The rewards of the active lockbox event: per reward its item's image and quantity and the event
 * currency it takes.
 */
public class LockBoxAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Starts empty so that getCount returns 0 before setList is first called.
     */
    private List<CCLockboxEventItem> mList = Collections.emptyList();

    public LockBoxAdapter(final Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the given list itself and not a copy, so later changes to that list show in the next
     * rows drawn.
     */
    public void setList(final List<CCLockboxEventItem> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A row is inflated only when no recycled view is given; all four fields below are set on
        // every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cc_lockbox_item, parent, false);
        }
        final CCLockboxEventItem reward = mList.get(position);
        final Item item = Game.data().get(Item.class, reward.mRewardItemID);
        final AsyncImageView image = (AsyncImageView) convertView.findViewById(R.id.lockbox_kititem_asyncimageview);
        // An item missing from game data passes a null url.
        image.setUrl(item != null ? AssetUtils.getItemImagePath(item) : null);
        ((TextView) convertView.findViewById(R.id.lockbox_item_spread_textview)).setText("x" + reward.mRewardQuantity);

        // The currency icon comes from the event active when the row is drawn, not from the
        // reward; with no active event the url is null.
        final CCLockboxEvent event = CCGameInformation.getInstance().mActiveLockboxEvent;
        ((AsyncImageView) convertView.findViewById(R.id.aiv_bottom_currency))
                .setUrl(event != null ? event.getLockboxCurrencyImageURL() : null);
        ((TextView) convertView.findViewById(R.id.tv_bottom_currency)).setText(String.valueOf(reward.mCurrencyRequirement));
        return convertView;
    }
}
