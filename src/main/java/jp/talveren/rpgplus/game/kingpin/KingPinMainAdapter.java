package jp.talveren.rpgplus.game.kingpin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;

import unnamed.Game;
import unnamed.StringUtil;
import unnamed.TimerEndListener;
import unnamed.ActivateClickListener;

/**
 * Lists kingpin power-ups. Each item is a map read by key with toString, so a missing key throws
 * NullPointerException during bind.
 */
public class KingPinMainAdapter extends RecyclerView.Adapter<KingPinMainAdapter.ViewHolder> {
    public Context context;
    public List<Map<String, Object>> items;
    public ListAdapterListener listener;

    public KingPinMainAdapter(List<Map<String, Object>> items, KingpinTabActivity context, ListAdapterListener listener){
        this.items = items;
        this.context = context;
        this.listener = listener;
    }
    /**
     * Interface for button clicks
     */
    public interface ListAdapterListener {
        /**
         * Activate click interface
         *
         * @param bonusType Bonus type
         * @param position Position of the list item
         * @param append Append
         */
        void onClickActivateButton(int position, String bonusType, boolean append);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        // Widget to show the name of the power up
        public TextView displayNameText;
        // Widget to show the description of the power up
        public TextView displayText;
        // Widget to show the value of bonus
        public TextView bonusAmountText;
        // Widget to show the level requirement to activate
        public TextView levelText;
        // Image to show the icon of the power up
        public ImageView iconImage;
        // Image to set a lock on the views in case of power up is not available to user
        public ImageView lockImage;
        // Button to activate the power up
        public ImageView activateButton;
        // Timer view
        public FormattingTimerTextView timerText;
        // Timer layout
        public RelativeLayout timerLayout;
        // Parent layout
        public RelativeLayout parentLayout;

        public ViewHolder(View itemView){
            super(itemView);

            displayNameText = (TextView) itemView.findViewById(R.id.txtDisplayName);
            displayText = (TextView) itemView.findViewById(R.id.txtDisplayText);
            iconImage = (ImageView) itemView.findViewById(R.id.imgIcon);
            lockImage = (ImageView) itemView.findViewById(R.id.imgLock);
            bonusAmountText = (TextView) itemView.findViewById(R.id.txtBonusAmount);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.rlParent);
            levelText = (TextView) itemView.findViewById(R.id.txtLevel);
            timerLayout = (RelativeLayout) itemView.findViewById(R.id.rlTimer);
            timerText = (FormattingTimerTextView) itemView.findViewById(R.id.txtTimer);
            activateButton = (ImageView) itemView.findViewById(R.id.btnActivate);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int i){
        // Branches set different subsets of views, such as the lock, level text and timer. Turning
        // off recycling keeps one item's state and running timer from showing on another row.
        viewHolder.setIsRecyclable(false);

        items.get(i).get("displayName");

        // Set the display name
        // raid boss damage increase is shown under a shorter name
        if (items.get(i).get("displayName").toString().equalsIgnoreCase("Raid Boss Damage Increase")) {
            viewHolder.displayNameText.setText("RB KP-mega Attack");

        } else {
            viewHolder.displayNameText.setText(items.get(i).get("displayName").toString());
        }
        // Show the bonus amount according to the bonus type
        String bonusType = items.get(i).get("bonusTypeName").toString();
        // Show the time and % for kingpin points up and Worker points up
        if (bonusType.equalsIgnoreCase("kh_points_up") || bonusType.equalsIgnoreCase("wd_points_up")) {
            // For example, bonusAmount 10 and duration 30 give "+10%/30m".
            viewHolder.bonusAmountText.setText(StringUtil.builder("+").append(items.get(i).get("bonusAmount")).append("%/").append(items.get(i).get("duration")).append("m").toString());
        }
        // Show the limit for the double loot powerup
        else if (bonusType.equalsIgnoreCase("lb_double_loot")) {
            // For example, limit 2 gives "x2".
            viewHolder.bonusAmountText.setText(StringUtil.builder("x").append(items.get(i).get("limit")).toString());
        } else if (bonusType.equalsIgnoreCase("eb_mega_attack") || bonusType.equalsIgnoreCase("rb_mega_attack")) {
            // For example, limit 3 and bonusAmount 25 give "x3/+25%".
            viewHolder.bonusAmountText.setText(StringUtil.builder("x").append(items.get(i).get("limit")).append("/+").append(items.get(i).get("bonusAmount")).append("%").toString());
        }
        // Check for the active and enabled status of the current powerup
        if (items.get(i).get("active").toString().equalsIgnoreCase("true") && items.get(i).get("isEnabled").toString().equalsIgnoreCase("true")) {
            viewHolder.parentLayout.setAlpha(1.0f);
            // Calculate server time
            String currTimeUpdate = Game.getStore().getServerTime() + "";
            // Server time goes through a string into a double, so it can be compared with
            // expireDate, which is parsed the same way.
            double currentTime = Double.parseDouble(currTimeUpdate);
            // Only kingpin points up and worker points up power-ups have a timer
            if (bonusType.equalsIgnoreCase("kh_points_up") || bonusType.equalsIgnoreCase("wd_points_up")) {
                // In case of expiration date is in future than current time, we will not show the activation button
                if (Double.parseDouble(items.get(i).get("expireDate").toString()) > currentTime) {
                    viewHolder.timerLayout.setVisibility(View.VISIBLE);
                    viewHolder.activateButton.setVisibility(View.GONE);
                    // Display the timer text view
                    double second = Double.parseDouble(items.get(i).get("expireDate").toString());
                    // expireDate is in seconds and Date wants milliseconds. For example, 90 s
                    // becomes 90,000 ms.
                    Date date = new Date((long) (second * 1000));
                    // Only positional arguments 2 to 4 are shown, as two-digit hours, minutes and
                    // seconds.
                    viewHolder.timerText.setTimeFormat("%2$02dh:%3$02dm:%4$02ds");
                    viewHolder.timerText.setEndTime(date.getTime());
                    viewHolder.timerText.setOnTimeUpListener(new TimerEndListener(this, i));
                    viewHolder.timerText.startTicking(1000);
                } // While the activation limit is not reached the activation button stays enabled
                else if (Double.parseDouble(items.get(i).get("count").toString()) < Double.parseDouble(items.get(i).get("limit").toString())) {
                    viewHolder.activateButton.setVisibility(View.VISIBLE);
                    viewHolder.activateButton.setEnabled(true);
                    viewHolder.activateButton.setAlpha(1.0f);
                    viewHolder.timerLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.activateButton.setVisibility(View.VISIBLE);
                    viewHolder.activateButton.setEnabled(false);
                    viewHolder.activateButton.setAlpha(0.5f);
                    viewHolder.timerLayout.setVisibility(View.GONE);
                }

            }

        } else {
            viewHolder.parentLayout.setAlpha(0.5f);
            viewHolder.levelText.setVisibility(View.VISIBLE);
            viewHolder.lockImage.setVisibility(View.VISIBLE);
            // For example, minLevel 12 gives "Level 12".
            viewHolder.levelText.setText(StringUtil.builder("Level ").append(items.get(i).get("minLevel").toString()).toString());
        }
        // Set the description of the item
        viewHolder.displayText.setText(items.get(i).get("displayText").toString());
        // Set the image of item icon
        int resID = context.getResources().getIdentifier(items.get(i).get("itemImageKey").toString(), "drawable", context.getPackageName());
        viewHolder.iconImage.setImageResource(resID);

        // Assign a onclick listener to the activate button
        viewHolder.activateButton.setOnClickListener(new ActivateClickListener(this, i));

    }

    @Override
    public int getItemCount() {
        // items must not be null here, unlike in KingPinAddPointsAdapter.
        return items.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kingpin_main_item, viewGroup, false);
        return new ViewHolder(v);
    }

}
