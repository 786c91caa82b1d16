/*
 * Lists the world domination event schedules held in the game state as rows showing each event's
 * name, its month.day date range and an icon for its state. Rows are recycled through a holder
 * that keeps the views and their original text colors, so each bind restores the colors before
 * recoloring finished events. Server time decides whether an event is finished, upcoming or
 * running.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Date;
import java.util.List;

import jp.talveren.rpgplus.data.EventSchedule;

public final class WorldDominationPlanAdapter extends BaseAdapter {
	private final Context context;

	public WorldDominationPlanAdapter(final Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		final List<EventSchedule> schedules = GameState.getInstance().eventSchedules;
		return schedules == null ? 0 : schedules.size();
	}

	@Override
	public Object getItem(final int position) {
		// Positions past the end return the last schedule rather than failing.
		final List<EventSchedule> schedules = GameState.getInstance().eventSchedules;
		final int numEvents = schedules == null ? 0 : schedules.size();
		if(position < numEvents) {
			return schedules.get(position);
		} 
		final int finalIndex = numEvents - 1;
		return schedules.get(finalIndex);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		PlanViewHolder holder;
		View v = convertView;

		// A recycled view without a holder tag is inflated anew, like a missing one.
		if (v == null || v.getTag() == null) {
			holder = new PlanViewHolder();
			final LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = factory.inflate(R.layout.world_domination_plan_browser_cell, parent, false);
			holder.label = (TextView) v.findViewById(R.id.plan_label_textview);
			holder.progressIcon = (ImageView) v.findViewById(R.id.mission_progress_icon);
			holder.finishIcon = (ImageView) v.findViewById(R.id.mission_finish_icon);
			// The layout's original colors are saved once so rows turned white can be reset when
			// reused.
			holder.labelColors = holder.label.getTextColors();
			holder.dateColors = ((TextView) v.findViewById(R.id.plan_date_label_textview)).getTextColors();
			v.setTag(holder);

		} else {
			holder = (PlanViewHolder) v.getTag();
		}
		// Positions beyond the schedule list leave the row as it was.
		if (position < GameState.getInstance().eventSchedules.size()) {
			final EventSchedule schedule = GameState.getInstance().eventSchedules.get(position);

			holder.label.setText(schedule.mName);
			
			final Date currentDate = new Date(Game.getStore().getServerTime());

			// Date.getDate gives the day of month, padded to two digits.
			String dateStartDay = Integer.toString(schedule.mStartDate.getDate());
			if (Integer.parseInt(dateStartDay) < 10) {
				dateStartDay = "0" + dateStartDay;
			}
			
			String dateEndDay = Integer.toString(schedule.mEndDate.getDate());
			if (Integer.parseInt(dateEndDay) < 10) {
				dateEndDay = "0" + dateEndDay;
			}
			
			
			// getMonth is zero-based, so a start of January 3 gives month 0 + 1 and day 3, shown
			// as "01.03".
			String dateStartMonth = Integer.toString(schedule.mStartDate.getMonth() + 1);
			if (Integer.parseInt(dateStartMonth) < 10) {
				dateStartMonth = "0" + dateStartMonth;
			}

			String dateEndMonth = Integer.toString(schedule.mEndDate.getMonth() + 1);
			if (Integer.parseInt(dateEndMonth) < 10) {
				dateEndMonth = "0" + dateEndMonth;
			}
			
			final String dateLabelString = dateStartMonth + "." + dateStartDay + " - " + dateEndMonth + "." + dateEndDay;
			TextView dateLabel = (TextView) v.findViewById(R.id.plan_date_label_textview);
			dateLabel.setText(dateLabelString);

			// Restores the saved colors first, since a recycled row may still be white from a
			// finished event.
			holder.label.setTextColor(holder.labelColors);
			dateLabel.setTextColor(holder.dateColors);

			// After the end date the finish icon shows and both labels turn white; before the
			// start no icon shows; otherwise the progress icon shows.
			if (currentDate.after(schedule.mEndDate)) {
				holder.progressIcon.setVisibility(View.INVISIBLE);
				holder.finishIcon.setVisibility(View.VISIBLE);
				dateLabel = (TextView) v.findViewById(R.id.plan_label_textview);
				dateLabel.setTextColor(Color.WHITE);
				dateLabel = (TextView) v.findViewById(R.id.plan_date_label_textview);
				dateLabel.setTextColor(Color.WHITE);
			} else if (currentDate.before(schedule.mStartDate)) {
				holder.progressIcon.setVisibility(View.INVISIBLE);
				holder.finishIcon.setVisibility(View.INVISIBLE);
			}
			else {
				holder.progressIcon.setVisibility(View.VISIBLE);
				holder.finishIcon.setVisibility(View.INVISIBLE);
			}
		}
		return v;
	}

	final class PlanViewHolder {
		TextView label;
		ImageView progressIcon;
		ImageView finishIcon;
		ColorStateList labelColors;
		ColorStateList dateColors;
	}
}
