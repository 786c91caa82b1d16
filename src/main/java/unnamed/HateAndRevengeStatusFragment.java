/*
 * Fetches the player's event status each time the fragment resumes and fills the inflated layout
 * from the answer: weapon numbers, battle counts, the two ranks and one button per item slot. The
 * weapon and stats sections are written only when present, so a missing section leaves the earlier
 * text on screen, while the ranks fall back to "-". The slot buttons are rebuilt on every answer.
 * Each one opens the store for its slot and tells it whether buying replaces a running item.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.hateandrevenge.status.HateAndRevengeStatusUseCase;
import jp.talveren.rpgplus.common.hateandrevenge.store.HateAndRevengeStoreActivity;
import jp.talveren.rpgplus.data.databaserow.HrItemModel;

/**
 * The status tab of the hate and revenge event: the player's hate points, weapon, battle counts
 * and ranks, and the item slots, each opening the store of its slot.
 */
public final class HateAndRevengeStatusFragment extends BaseFragment implements HateAndRevengeStatusUseCase.Assignee {
    /**
     * Root of the inflated layout, kept so that assign and setNumber can find views by name after
     * onCreateView returns.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_status"), container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every return, so a slot bought in the store shows at once.
        WaitProgressDialog.showDialog(getActivity());
        new HateAndRevengeStatusUseCase(new WeakReference<Context>(getActivity()))
                .fetchStatus(new WeakReference<HateAndRevengeStatusUseCase.Assignee>(this));
    }

    /**
     * The id must name a TextView of the status layout; the value is shown through
     * NumberFormatter.
     */
    private void setNumber(String id, long value) {
        ((TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, id))).setText(NumberFormatter.format(value));
    }

    /** The store title of a slot's category, as the store screen shows it. */
    private static int slotTitle(int slotId) {
        // An ATTACK category gets the attack title and DEFENSE the defense title; any other result
        // of the conversion gets the special title.
        HrItemModel.Category category = HrItemModel.Category.convertFromSlotId(slotId);
        String name = category == HrItemModel.Category.ATTACK ? "hate_and_revenge_attack"
                : category == HrItemModel.Category.DEFENSE ? "hate_and_revenge_defense" : "hate_and_revenge_special";
        return ResourceLookup.getResourceId(ResourceLookup.stringClass, name);
    }

    @Override
    public void assign(PlayerStateBundle data) {
        // Hidden before the activity check, so the dialog closes even when the answer arrives
        // after the fragment has left its activity.
        WaitProgressDialog.hideDialog();
        if (getActivity() == null) {
            return;
        }
        if (data.playerWeapon != null) {
            setNumber("hate_point", data.playerWeapon.hatePoint);
            setNumber("attack", data.playerWeapon.attack);
            setNumber("defense", data.playerWeapon.defense);
        }
        if (data.playerStats != null) {
            setNumber("kill", data.playerStats.countKill);
            setNumber("killed", data.playerStats.countKilled);
            setNumber("revenge", data.playerStats.countRevenge);
            setNumber("alternative_revenge", data.playerStats.countAlternative);
            setNumber("max_revenge_chain", data.playerStats.maxChain);
        }
        // A missing board shows "-" in place of a rank.
        HrLeaderboardsHolder boards = data.leaderboardsInfo;
        ((TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hate_points_rank"))).setText(
                boards == null || boards.hrHatepoint == null ? "-" : NumberFormatter.format(boards.hrHatepoint.rank));
        ((TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "kill_count_rank"))).setText(
                boards == null || boards.hrKills == null ? "-" : NumberFormatter.format(boards.hrKills.rank));

        LinearLayout slots = (LinearLayout) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "slots"));
        // Earlier buttons are removed so that repeated resumes do not stack duplicate slot
        // buttons.
        slots.removeAllViews();
        if (data.hrItems != null) {
            for (final HrItemSlot slot : data.hrItems) {
                Button button = new Button(getActivity());
                // A slot holds an item while its time runs; buying then replaces it.
                final boolean isReplace = slot.item != null && slot.remainingSeconds > 0;
                // A running item shows its own name. An empty or expired slot shows its category
                // title: an item with remainingSeconds 0 shows the title and opens the store with
                // is_replace false.
                button.setText(isReplace ? slot.item.name : getString(slotTitle(slot.slotId)));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), HateAndRevengeStoreActivity.class);
                        intent.putExtra("slot_id", slot.slotId);
                        intent.putExtra("is_replace", isReplace);
                        startActivity(intent);
                    }
                });
                slots.addView(button);
            }
        }
    }
}
