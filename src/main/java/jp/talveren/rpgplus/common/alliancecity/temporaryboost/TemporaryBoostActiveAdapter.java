/*
 * Fills a list with one row per boost active on a building: name, icon, bonus percent, a countdown
 * to the boost's end and a cancel button shown only when the hosting activity reports officer
 * rank. Pressing cancel shows a wait dialog and sends a cancel command carrying the building id
 * and the boost id. The nested callback hides that dialog, then either asks the activity to reload
 * the building or shows an error. The activity supplies the list, the building id, the rank check
 * and the time-up listener, so it must implement the listener interface.
 */
package jp.talveren.rpgplus.common.alliancecity.temporaryboost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;
import jp.talveren.uilib.text.TimerTextView;

import unnamed.ErrorDialogs;
import unnamed.ResourceIds;
import unnamed.ResourceLookup;
import unnamed.TemporaryBoostActive;
import unnamed.WaitProgressDialog;

/**
 * Adapter that lists the temporary boosts currently active on an alliance city building.
 */
public final class TemporaryBoostActiveAdapter extends BaseAdapter {
    private final Context context;
    private final List<TemporaryBoostActive> boosts;
    /**
     * The same activity object as context, held through the time-up interface.
     */
    private final ActiveBoostTimeupListener listener;
    private final int buildingId;
    private CommandCallback commandCallback;
    /**
     * Read once at construction, so a rank change does not alter rows until a new adapter is
     * built.
     */
    private final boolean cancellable;

    public TemporaryBoostActiveAdapter(TemporaryBoostBuildingActivity context, List<TemporaryBoostActive> knownTempBoosts) {
        this.context = context;
        this.listener = context;
        boosts = knownTempBoosts;
        buildingId = context.mapId;
        
        // Holding the activity weakly lets the callback skip work if the activity is gone when the
        // reply arrives.
        commandCallback = new CommandCallback(new WeakReference<TemporaryBoostBuildingActivity>(context));
        
        cancellable = context.isOfficerRank();
    }

    @Override
    public int getCount() {
        return boosts == null ? 0 : boosts.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list this returns null, matching the zero count from getCount.
        return boosts == null ? null : boosts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not boost ids, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TemporaryBoostActive boost = boosts.get(position);

        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResourceIds.getIdentifier(ResourceLookup.layoutClass, "ac_temporary_boost_building_active_item"), parent, false);
            holder.titleView = (CustomTextView) convertView.findViewById(ResourceIds.getIdentifier(ResourceLookup.idClass, "temporary_boost_title"));
            holder.iconView = (RPGPlusAsyncImageView) convertView.findViewById(ResourceIds.getIdentifier(ResourceLookup.idClass, "item_resource0"));
            holder.bonusView = (CustomTextView) convertView.findViewById(ResourceIds.getIdentifier(ResourceLookup.idClass, "temporary_boost_bonus_label"));
            holder.timeView = (FormattingTimerTextView) convertView.findViewById(ResourceIds.getIdentifier(ResourceLookup.idClass, "temporary_boost_time"));
            holder.cancelButton = (StyleableButton)convertView.findViewById(ResourceIds.getIdentifier(ResourceLookup.idClass, "temporary_boost_cancel"));
            // Uses the second, third and fourth format arguments as two-digit hours, minutes and
            // seconds.
            holder.timeView.setTimeFormat("%2$02dh:%3$02dm:%4$02ds");
            // Converts the duration from seconds to milliseconds, e.g. 90 seconds adds 90000 to
            // the start time.
            holder.timeView.endTime = boost.startTime + (boost.durationSeconds * 1000L);
            // Set only on a new row, so a recycled row keeps this listener, which always reaches
            // the same activity.
            holder.timeView.timeUpListener = new TimerTextView.OnTimeUpListener() {
                @Override
                public void onTimeUp() {
                    listener.onTimeup();
                }
            };
            holder.timeView.startTicking(1000);
            
            convertView.setTag(holder);
        } else {
            // A recycled row gets its end time reset for the boost now at this position and its
            // ticking restarted.
            holder = (ViewHolder) convertView.getTag();
            holder.timeView.setTimeFormat("%2$02dh:%3$02dm:%4$02ds");
            holder.timeView.endTime = boost.startTime + (boost.durationSeconds * 1000L);
            holder.timeView.startTicking(1000);
        }

        holder.titleView.setText(String.valueOf(boost.name));
        holder.iconView.loadPath(boost.iconUrl);
        // A bonusAmount of 15 shows as "Bonus: 15%", since %% prints a literal percent sign.
        holder.bonusView.setText(String.format("Bonus: %d%%", boost.bonusAmount));
        
        // The listener is replaced on each bind so a recycled button cancels the boost it now
        // shows.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCancel(boost.id);
            }
        });
        // INVISIBLE rather than GONE keeps the button's space, so row layout matches for all
        // ranks.
        holder.cancelButton.setVisibility(cancellable ? View.VISIBLE : View.INVISIBLE);
        
        return convertView;
    }
    
    private void onClickCancel(int id) {
        // The wait dialog goes up before the command is sent. Both callback paths then call
        // hideDialog.
        WaitProgressDialog.showDialog(context);
        // Params carry the building id first, then the boost id.
        new Command(new WeakReference<Context>(context), "cancel_temporary_boost", "alliancecity.alliancecity", Command.makeParams(buildingId, id), commandCallback);
    }

    static final class ViewHolder {
        CustomTextView titleView;
        RPGPlusAsyncImageView iconView;
        CustomTextView bonusView;
        FormattingTimerTextView timeView;
        StyleableButton cancelButton;
    }

    final class CommandCallback implements CommandProtocol {
        private final WeakReference<TemporaryBoostBuildingActivity> activityRef;

        public CommandCallback(WeakReference<TemporaryBoostBuildingActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            WaitProgressDialog.hideDialog();
            TemporaryBoostBuildingActivity activity = activityRef.get();
            if (activity != null) {
                // Reloads using the activity's own map id, which the constructor also copied into
                // buildingId.
                activity.reloadBuilding(activity.mapId, true);
            }
        }

        @Override
        public void onCommandError(CommandResponse response, String message, String title) {
            WaitProgressDialog.hideDialog();
            // Passes whatever the weak reference holds, which is null once the activity has been
            // collected.
            ErrorDialogs.showDetailedError(title, message, activityRef.get());
        }
    }
    
    /**
     * Notified when the timer of an active boost runs out.
     */
    public interface ActiveBoostTimeupListener {
        /**
         * Called from a row's timer when its countdown reaches the end time.
         */
        public void onTimeup();
    }

}
