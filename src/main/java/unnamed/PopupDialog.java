/*
 * Builds a VIP level-up popup from the current game state. It sets the layout, attaches a
 * CloseClickListener to both buttons, and fills in the level icon, a congratulation line and the
 * bonus list. All of this happens in the constructor, so the data shown is fixed when the dialog
 * is created.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.uilib.text.CustomTextView;

/**
 * A dialog popped up when player levels up to the next VIP level.
 */
public final class PopupDialog extends BaseDialog {
    private final WeakReference<Context> contextRef;

    public PopupDialog(Context context) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));

        // Set the layout
        int vipLevelupDialogLayout = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "vip_levelup_popup");
        // The content view must be set before the findViewById calls below, which would otherwise
        // find nothing.
        this.setContentView(vipLevelupDialogLayout);
        contextRef = new WeakReference<>(context);
        // Set up the close buttons
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "ok_button")).setOnClickListener(new CloseClickListener(this));
        this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(this));

        // Retrieve the VIP level to show on the popup
        Resources res = context.getResources();
        GameState gameState = GameState.getInstance();
        VipStatus vipStatus = gameState.inventoryState;
        // A missing VIP status counts as level 0 with no bonuses.
        int level = vipStatus == null ? 0 : vipStatus.level;
        List<String> bonusDescriptions = vipStatus == null ? new ArrayList<String>() : vipStatus.describeLevelUpBonuses(res);

        // At level 0 or below the dialog is dismissed instead of having its views filled.
        if (level <= 0) {
            this.dismiss();
        } else {
            // Set vip level icon for dialog
            ImageView vipIconView = (ImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "vip_icon"));
            // Each level needs a matching drawable, e.g. level 3 looks up icon_vip_level_3.
            String resourceName = String.format("icon_vip_level_%d", level);
            int vipRes = ResourceLookup.getResourceId(ResourceLookup.drawableClass, resourceName);
            vipIconView.setImageResource(vipRes);

            // Build and show message
            CustomTextView congratsLabel = (CustomTextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "congratulation_label"));
            // The level fills the string's format argument.
            String congrats = res.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "vip_levelup_popup_congratulations"), level);
            congratsLabel.setText(congrats);

            // Bonuses section
            setBonuses(bonusDescriptions);
        }
    }

    /**
     * Joins the bonuses with newlines and no trailing one, e.g. ["A", "B"] gives "A\nB"; an empty
     * list gives empty text.
     */
    private void setBonuses(List<String> bonuses) {
        CustomTextView bonusesView = (CustomTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "bonuses_textview"));
        int numBonuses = bonuses.size();

        String text = "";
        for (int i = 1; i <= numBonuses; i++) {
            text += bonuses.get(i - 1) + (i < numBonuses ? "\n" : "");
        }
        bonusesView.setText(text);
    }
}
