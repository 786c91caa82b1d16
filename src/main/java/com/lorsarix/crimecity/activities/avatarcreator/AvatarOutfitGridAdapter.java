/*
 * ArrayAdapter that renders each OutfitOption as a grid cell with its name, an image loaded
 * asynchronously behind a spinner, and a price. A ViewHolder is created once for each inflated
 * cell and stored as the cell's tag; recycled cells reuse it, and setData binds the new option.
 * The price shows gold if the gold cost is positive, otherwise money if the money cost is
 * positive, and otherwise nothing.
 */
package com.lorsarix.crimecity.activities.avatarcreator;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodelnew.OutfitOption;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;

import java.text.NumberFormat;

public class AvatarOutfitGridAdapter extends ArrayAdapter<OutfitOption> {

    private LayoutInflater mLayoutInflater;

    /**
     * Keeps a cell's child views so that rebinding a recycled cell needs no findViewById calls;
     * the image listener is attached once, here.
     */
    private class ViewHolder {
        private TextView mOutfitName;
        private TextView mGoldCost;
        private View mGoldCostLayout;
        private TextView mMoneyCost;
        private AsyncImageView mOutfitImage;
        private ProgressBar mProgressBarOutfit;

        private OutfitOption mOutfit;

        public ViewHolder(View view) {

            mOutfitName = (TextView) view.findViewById(R.id.tv_outfit_name);
            mGoldCostLayout = view.findViewById(R.id.ll_outfit_gold_cost);
            mGoldCost = (TextView) view.findViewById(R.id.tv_outfit_gold_cost);
            mMoneyCost = (TextView) view.findViewById(R.id.tv_outfit_money_cost);
            mProgressBarOutfit = (ProgressBar) view.findViewById(R.id.pb_outfit);
            mOutfitImage = (AsyncImageView) view.findViewById(R.id.iv_outfit_image);
            // The spinner is hidden whatever the outcome, but the image is made visible only on
            // success, so a failed load leaves the spot blank.
            mOutfitImage.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener() {

                @Override
                public void onLoadingFailed(AsyncImageView view) {
                    mProgressBarOutfit.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingEnded(AsyncImageView view, Bitmap bitmap) {
                    mProgressBarOutfit.setVisibility(View.GONE);
                    mOutfitImage.setVisibility(View.VISIBLE);
                }
            });
        }

        public void setData(OutfitOption outfit) {
            mOutfit = outfit;

            mOutfitName.setText(mOutfit.mDisplayName);

            // The image is hidden and the spinner shown before the new URL is set, so a recycled
            // cell does not show the previous option's picture while loading.
            mOutfitImage.setVisibility(View.INVISIBLE);
            mProgressBarOutfit.setVisibility(View.VISIBLE);
            mOutfitImage.setUrl(AssetUtils.getOutfitImagePath(mOutfit.getBaseCacheKey()));
            
            if (mOutfit.getGoldCost() > 0) {
                // Grouped by the default locale; for example, 1500 shows as "1,500" in a US
                // locale.
                mGoldCost.setText(NumberFormat.getInstance().format(mOutfit.getGoldCost()));
                mGoldCostLayout.setVisibility(View.VISIBLE);

                // INVISIBLE rather than GONE keeps the view's space, so cells stay the same size
                // whichever price is shown.
                mMoneyCost.setVisibility(View.INVISIBLE);
            } else {
                if (mOutfit.getMoneyCost() > 0) {
                    mMoneyCost.setText("$" + NumberFormat.getInstance().format(mOutfit.getMoneyCost()));
                    mMoneyCost.setVisibility(View.VISIBLE);

                    mGoldCostLayout.setVisibility(View.INVISIBLE);
                } else {
                    mMoneyCost.setVisibility(View.INVISIBLE);
                    mGoldCostLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public AvatarOutfitGridAdapter(Context context) {
        // The -1 resource id is never used for inflation because getView is overridden.
        super(context, -1);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when there is no view to recycle; the holder is saved as the tag so
            // the else branch can get it back.
            convertView = mLayoutInflater.inflate(R.layout.avatar_outfit_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.setData(getItem(position));

        return convertView;
    }

}
