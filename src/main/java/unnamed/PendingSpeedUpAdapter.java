/*
 * Lists pending speed-up entries, each row having an icon, a countdown timer and a speed-up
 * button. getView reuses recycled rows through a view holder and then rebinds every part from the
 * entry. It copies the timer values from the entry and sets a time-up listener that sets the
 * entry's remaining time to zero in the alliance city state. It picks the icon by the runtime
 * class of the entry's speedUpItem and wires the button to the click listener the entry built. The
 * public items list can be replaced; getCount and getItem accept null.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcMaterial;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcResource;
import jp.talveren.rpgplus.common.model.json.AcGuildResearchActive;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.ui.AcTimerView;
import jp.talveren.uilib.text.TimerTextView;

/**
 * Populates the list view for pending speed ups from an Alliance City actions HUD
 */
public class PendingSpeedUpAdapter extends BaseAdapter {
    private static final String TAG = PendingSpeedUpAdapter.class.getSimpleName();

    private final Resources resources;
    private final LayoutInflater inflater;

    public List<PendingSpeedUpEntry> items = null;

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * Constructs a new adapter for displaying timers of all pending speed ups.
     * 
     * @param context
     *          Context of the parent activity.
     * @param items
     *          List of speed up actions that the user can speed up.
     */
    public PendingSpeedUpAdapter(Context context, List<PendingSpeedUpEntry> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resources = context.getResources();
        this.items = items;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // Returning zero for a null list means the list view makes no getView calls, so getView
        // can index items without a check.
        return items == null ? 0 : items.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SpeedUpViewHolder vh;

        if (view == null) {
            vh = new SpeedUpViewHolder();

            view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_map_hud_speedup_item"), parent, false);

            vh.icon = (ImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "icon"));
            vh.timer = (AcTimerView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer"));
            vh.speedUpButton = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "speed_up_button"));

            view.setTag(vh);
        } else {
            vh = (SpeedUpViewHolder) view.getTag();
        }

        final PendingSpeedUpEntry item = items.get(position);

        // The timer's start date and both second counts are assigned before refresh, so the redraw
        // uses this entry's values and not those of a recycled row.
        vh.timer.setStartDate(item.startDate);
        vh.timer.initSecondsToComplete = item.initialSecondsToComplete;
        vh.timer.secondsToComplete = item.secondsToComplete;
        // A new listener is set on each bind, so a recycled timer only reports the entry it
        // currently shows.
        vh.timer.setOnTimeUpListener(new TimerTextView.OnTimeUpListener() {
            @Override
            public void onTimeUp() {
                GameState.getInstance().allianceCityInfo.updateTimeLeft(item.speedUpItem, 0L);

            }
        });
        vh.timer.refresh();
        Drawable image = null;
        try {
            // If speedUpItem matches none of the four classes, resId stays 0 and getDrawable is
            // asked for id 0.
            int resId = 0;

            if(item.speedUpItem instanceof AcGuildUpgradeBuilding) {
                resId = item.getBuildingIconResId();
            }
            else if(item.speedUpItem instanceof AcGuildProduceAcMaterial) {
                resId = item.getMaterialIconResId();
            }
            else if(item.speedUpItem instanceof AcGuildProduceAcResource) {
                resId = item.getResourceIconResId();
            }
            else if(item.speedUpItem instanceof AcGuildResearchActive) {
                resId = item.getResearchIconResId();
            }

            // Any exception from the icon lookup or getDrawable leaves image null, so
            // setImageDrawable then clears the icon instead of keeping the recycled row's old one.
            image = resources.getDrawable(resId);
        } catch (Exception exc) {
            String error = exc.getMessage();
        }
        vh.icon.setImageDrawable(image);
        // The button uses the listener built once in the entry, so rebinding adds no new listener
        // objects.
        vh.speedUpButton.setOnClickListener(item.clickListener);

        return view;
    }

    /**
     * ViewHolder class for recyclable views in this adapter
     */
    static final class SpeedUpViewHolder {

        ImageView icon;
        AcTimerView timer;
        View speedUpButton;
    }

}
