/*
 * Shows the player's hate-and-revenge battle history in a dialog with two tabs, one listing
 * attacked players and one listing helped players, sharing one list view and one
 * HateRevengeProgressAdapter. The constructor renders the total points and the count label, wires
 * the two tab buttons and the close button, then selects the attack tab. selectTab swaps the
 * adapter's actions list, rebuilds its portrait loader from that list, updates the tab styles and
 * count label, and notifies the list.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.HrAction;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

public final class HateRevengeProgressDialog extends UncrashableDialog implements View.OnClickListener {
    private final Resources resources;
    /**
     * Starts false so the constructor's selectTab(true) passes the no-change guard; starting true
     * would skip the first render and leave the adapter without data or loader.
     */
    private boolean attackTabSelected = false; // true -> attack, false -> revenge
    private HateRevengeProgressAdapter adapter;
    /**
     * Both lists must be non-null, since their sizes are read when the count label is built.
     */
    private List<HrProgressAction> attacks;
    private List<HrRevengeAction> helpedPlayers;

    private ListView listView;
    private StyleableButton firstAttackButton;
    private StyleableButton alternativeRevengeButton;
    private View closeButton;

    public HateRevengeProgressDialog(Context context, final HrBattleHistory battleHistory) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"));
        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_progress"));
        this.resources = context.getResources();

        // Init data
        this.attacks = battleHistory.attacked;
        this.helpedPlayers = battleHistory.helped;

        // Render hatePoints
        final int colorId;
        // colorId holds a resolved colour value, not a resource id; zero or more points is shown
        // as positive.
        if (battleHistory.totalGetPoint >= 0) {
            colorId = this.resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_positive"));
        } else {
            colorId = this.resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_negative"));
        }
        final CustomTextView pointView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "your_point"));
        pointView.setText(NumberFormatter.format(battleHistory.totalGetPoint) + "pt");
        pointView.setTextColor(colorId);

        // Render how many attacks
        final int attackCount = this.attacks.size();
        final int labelResId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_progress_attacked_count_label");
        // selectTab(true) at the end of the constructor rewrites this same view with the label
        // formatted from the number alone.
        final String playerCount = NumberFormatter.format((long) attackCount) + "players";
        final String countText = this.resources.getString(labelResId, playerCount);
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attacked_count"))).setText(countText);

        // Init progress list
        this.adapter = new HateRevengeProgressAdapter();
        this.listView = (ListView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "list"));
        this.listView.setAdapter(this.adapter);

        // Init tab
        this.firstAttackButton = (StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "first_attack_button"));
        this.alternativeRevengeButton = (StyleableButton) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alternative_revenge_button"));
        this.closeButton = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        this.firstAttackButton.setOnClickListener(this);
        this.alternativeRevengeButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);

        // Apply initial tab (select first_attack)
        this.selectTab(true);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields set in the constructor.
        if (v == this.firstAttackButton) {
            this.selectTab(true); // select first_attack
        } else if (v == this.alternativeRevengeButton) {
            this.selectTab(false); // select alternative_revenge
        } else if (v == this.closeButton) {
            this.dismiss();
        }
    }

    private void selectTab(boolean first) {
        // Tapping the tab that is already selected returns here, so the loader is not rebuilt and
        // the list is not refreshed.
        if (this.attackTabSelected == first) {
            return;
        }

        // Select/deselect & update the count label
        this.attackTabSelected = first;

        // The selected tab gets sub_tab_on and hr_subtab_selected, the other gets sub_tab_off and
        // hr_subtab_unselected.
        final String attackDrawable = first ? "sub_tab_on" : "sub_tab_off";
        final String revengeDrawable = first ? "sub_tab_off" : "sub_tab_on";
        final int attackColorId = first ? ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_subtab_selected") : ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_subtab_unselected");
        final int revengeColorId = first ? ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_subtab_unselected") : ResourceLookup.getResourceId(ResourceLookup.colorClass, "hr_subtab_selected");

        this.firstAttackButton.setBackgroundResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, attackDrawable));
        this.alternativeRevengeButton.setBackgroundResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, revengeDrawable));
        this.firstAttackButton.setTextColor(this.resources.getColor(attackColorId));
        this.alternativeRevengeButton.setTextColor(this.resources.getColor(revengeColorId));

        final String countText;
        if (first) {
            final int labelResId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_progress_attacked_count_label");
            // With 3 attacked players the label is filled with the formatted count "3"; the helped
            // tab does the same with its own list size.
            countText = this.resources.getString(labelResId, NumberFormatter.format((long) this.attacks.size()));
        } else {
            final int labelResId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_progress_helped_count_label");
            countText = this.resources.getString(labelResId, NumberFormatter.format((long) this.helpedPlayers.size()));
        }
        ((CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "attacked_count"))).setText(countText);

        // Update listview data
        this.adapter.actions = first ? this.attacks : this.helpedPlayers;

        // Update image loader
        Context context = RPGPlusApplication.getAppContext();
        // Outfits are added in list order so index i of the loader belongs to row i of the
        // adapter.
        List<PlayerOutfit> outfits = new ArrayList<PlayerOutfit>(this.adapter.actions.size());
        for (final HrAction action : this.adapter.actions) {
            outfits.add(new PlayerOutfit(action.imageBaseCacheKey));
        }
        this.adapter.outfitLoader = new OutfitPortraitLoader(context, outfits);

        // Called last so the list redraws only after both actions and outfitLoader point at the
        // new tab's data.
        this.adapter.notifyDataSetChanged();
    }
}
