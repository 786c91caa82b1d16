/*
 * Shows a read-only list of HrAction entries, each with portrait, level, title, description,
 * signed hate points and a relative date. The owner assigns actions and outfitLoader directly and
 * then notifies the adapter; getView reads both, so both must be set before the list asks for
 * rows.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.HrAction;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.CustomTextView;

public final class HateRevengeProgressAdapter extends BaseAdapter {
    /**
     * Built from the same list as actions so indices line up; HateRevengeProgressDialog replaces
     * it whenever the tab changes.
     */
    OutfitPortraitLoader outfitLoader;
    /**
     * A null list makes the adapter report no rows.
     */
    List<? extends HrAction> actions;
    private final LayoutInflater inflater;
    private final Resources resources;

    public HateRevengeProgressAdapter() {
        // Cache services/resources that don't change
        Context context = RPGPlusApplication.getAppContext();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resources = context.getResources();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are display only; nothing in a row reacts to taps.
        return false;
    }

    @Override
    public int getCount() {
        return this.actions == null ? 0 : this.actions.size();
    }

    @Override
    public Object getItem(final int position) {
        return this.actions == null ? null : this.actions.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final ProgressViewHolder holder;
        final View itemView;

        // Inflates and caches child views only for new rows; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            holder = new ProgressViewHolder();

            // Inflate layout file
            itemView = this.inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_progress_item"), parent, false);
            holder.avatar = (RPGPlusAsyncImageView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "avatar"));
            holder.level = (AutoResizeTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "level"));
            holder.title = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title"));
            holder.description = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "description"));
            holder.hatePoint = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hate_point"));
            holder.date = (CustomTextView) itemView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "date"));

            itemView.setTag(holder);
        } else {
            holder = (ProgressViewHolder) convertView.getTag();
            itemView = convertView;
        }

        final HrAction action = this.actions.get(position);
        // imageBaseCacheKey is passed as both the outfit key and the image key.
        this.outfitLoader.loadPortrait(holder.avatar, action.imageBaseCacheKey, action.imageBaseCacheKey, position);
        // Unlike the attack list, the level is shown without number formatting.
        holder.level.setText(String.valueOf(action.level));
        holder.title.setText(action.getTitle(this.resources));
        holder.description.setText(action.getDescription(this.resources));
        holder.hatePoint.setText(NumberFormatter.format(action.getPoint) + "pt");

        // Change HatePoint color
        final int color;
        // Zero counts as positive: 0 points shows hr_positive, -30 shows hr_negative.
        if (action.getPoint >= 0) {
            color = this.resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_positive"));
        } else {
            color = this.resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_negative"));
        }
        holder.hatePoint.setTextColor(color);

        // Relative date
        if (action.lastUpdateTime != null) {
            holder.date.setText(TimeAgoFormatter.formatTimeAgo(RPGPlusApplication.getAppContext(), action.elapsedSeconds, true));
        } else {
            holder.date.setText("");
        }

        return itemView;
    }

    /**
     * Child views of one progress row, kept in the row's tag.
     */
    static final class ProgressViewHolder {
        public RPGPlusAsyncImageView avatar;
        public AutoResizeTextView level;
        public CustomTextView title;
        public CustomTextView description;
        public CustomTextView hatePoint;
        public CustomTextView date;
    }
}
