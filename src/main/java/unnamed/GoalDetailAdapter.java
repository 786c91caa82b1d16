package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.common.model.json.LocalGoalRequirement;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GoalRequirement;

/**
 * The requirements of the raid boss goal shown in the goals tab, one row each: its icon and text,
 * and either a check mark once it is met or how many of the required count are done.
 */
public final class GoalDetailAdapter extends BaseAdapter {
    private final WeakReference<GoalsFragment> fragmentRef;
    /** Null until the goal list adapter hands over the tapped goal's requirements. */
    public List<LocalGoalRequirement> requirements;

    public GoalDetailAdapter(WeakReference<GoalsFragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    @Override
    public int getCount() {
        return requirements == null ? 0 : requirements.size();
    }

    @Override
    public Object getItem(int position) {
        return requirements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GoalsFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return null;
        }
        final Context context = fragment.getActivity();
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.goal_status_popup_cell, parent, false);
        }
        final GoalRequirement requirement = requirements.get(position).mGoalRequirement;
        ((RPGPlusAsyncImageView) row.findViewById(R.id.goal_status_popup_cell_icon_imageview))
                .loadPath(ImagePaths.goalIconPath(requirement.mIcon));
        ((TextView) row.findViewById(R.id.goal_status_popup_cell_label_textview))
                .setText(requirement.mDescription == null ? "" : Html.fromHtml(requirement.mDescription).toString());
        final ImageView checkmark = (ImageView) row.findViewById(R.id.goal_status_popup_cell_checkmark_imageview);
        final TextView status = (TextView) row.findViewById(R.id.goal_status_popup_cell_status_label_textview);
        // Met when completed, paid for, or counted up to the required number.
        if (requirement.mIsCompleted || requirement.mIsPaidFor || requirement.mNumCompleted >= requirement.mNumRequired) {
            checkmark.setVisibility(View.VISIBLE);
            status.setVisibility(View.INVISIBLE);
        } else {
            checkmark.setVisibility(View.INVISIBLE);
            status.setVisibility(View.VISIBLE);
            status.setText(requirement.mNumCompleted + "/" + requirement.mNumRequired);
        }
        row.findViewById(R.id.goal_status_popup_cell_button).setVisibility(View.GONE);
        return row;
    }
}
