/*
 * Fills one half of a paired inventory row with a building's stats. The base holder binds the
 * common fields first. The building's output type then picks which stat block is visible: a
 * defense value, or an income amount with its collect time.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.data.databaserow.Building;

public final class BuildingStatsRow extends InventoryItemHolder {

    private final TextView incomeValue;
    private final TextView skillValue;
    private final TextView collectTime;
    private final View    defenseStats;
    private final View    moneyStats;

    public BuildingStatsRow(View v) {
        super(v);
        defenseStats = v.findViewById(R.id.defense_building_stats);
        skillValue =  (TextView) v.findViewById(R.id.skill_value_textview);
        moneyStats = v.findViewById(R.id.money_building_stats);
        incomeValue = (TextView) v.findViewById(R.id.income_value_textview);
        collectTime = (TextView) v.findViewById(R.id.collect_time_textview);
    }

    @Override
    public void bind(Context context, RewardItem item) {
        super.bind(context, item);
        // item.building must be set for every item bound here, because its output type is read
        // without a null check.
        String type = item.building.mOutputType;

        // Output types other than "defense" or "money" hide both stat views, which
        // matters for recycled rows.
        if("defense".equals(type) ) {
            // INVISIBLE rather than GONE keeps the hidden block's space in the row layout.
            moneyStats.setVisibility(View.INVISIBLE);
            skillValue.setText(TextFormatUtils.formatCount(item.building.mItemDefense));
            defenseStats.setVisibility(View.VISIBLE);
        }
        else if("money".equals(type) ) {
            defenseStats.setVisibility(View.INVISIBLE);
            Building building = item.building;
            incomeValue.setText(TextFormatUtils.formatCount((int) item.building.mBaseOutputQty));
            incomeValue.invalidate();
            // under an hour the collect time is shown in whole minutes, otherwise in whole hours
            float timePerOutput = building.mBaseHoursToOutput;
            if (timePerOutput < 1.0) {
                // Example: 0.25 hours gives floor(15.0 + 0.1) = 15 minutes. The added 0.1 keeps a
                // product such as 14.9999 from flooring to 14.
                timePerOutput = (int) Math.floor(timePerOutput * 60 + .1f);
                collectTime.setText((int) timePerOutput + context.getResources().getString(R.string.minutes));
            } else {
                // Hours are truncated, so 2.5 hours shows as 2 followed by the hours string.
                collectTime.setText((int) building.mBaseHoursToOutput + context.getResources().getString(R.string.hours));
            }
            moneyStats.setVisibility(View.VISIBLE);
        }
        else {
            defenseStats.setVisibility(View.INVISIBLE);
            moneyStats.setVisibility(View.INVISIBLE);
        }
    }
}
