/*
 * Shows a modal confirmation after tokens are bought or donated, choosing purchase or donation
 * wording from tokensPurchased and inserting tokenAmount into the first subtitle. All three token
 * images load the path returned by RaidBossManager.getTokenName, and the close and okay buttons
 * share one CloseClickListener built with this dialog.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

public final class RaidBossTokenOkayDialog extends BaseDialog {

    public RaidBossTokenOkayDialog(Context context, boolean tokensPurchased, int tokenAmount) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "raid_boss_token_okay_dialog"), ResourceLookup.getResourceId(ResourceLookup.styleClass,
                "Theme_Translucent"), context, WindowFlag.MODAL);

        // Extract View References
        TextView closeButton = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        TextView okayButton = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "okay_button"));
        TextView titleLabel = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "title_textview"));
        TextView subtitle1 = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "subtitle1"));
        TextView subtitle2 = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "subtitle2"));
        TextView allPurchasedMessage = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "all_purchased_message"));

        // Get our boss manager
        RaidBossManager bossManager = RaidBossManager.getInstance();

        // Token image path, reused for all three image views below.
        String tokenImage = bossManager.getTokenName();

        // RaidBossTokenBuyDialog passes true and RaidBossTokenDonateDialog passes false; the flag
        // picks the title, the counted line and the guild line.
        if (tokensPurchased) {

            titleLabel.setText(HtmlColorResourceFormatter.formatColoredHtml(this.getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass,
                    "rb_youve_purchased_tokens")));

            subtitle1.setText(HtmlColorResourceFormatter.formatColoredHtml(this.getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_purchased_x"),
                    tokenAmount));

            subtitle2
                    .setText(HtmlColorResourceFormatter.formatColoredHtml(this.getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_for_guild")));

            // The extra message only appears after a purchase.
            allPurchasedMessage.setVisibility(View.VISIBLE);
        }
        else {
            titleLabel.setText(HtmlColorResourceFormatter.formatColoredHtml(this.getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass,
                    "rb_youve_donated_tokens")));

            subtitle1.setText(HtmlColorResourceFormatter.formatColoredHtml(this.getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_donated_x"),
                    tokenAmount));

            subtitle2
                    .setText(HtmlColorResourceFormatter.formatColoredHtml(this.getContext(), ResourceLookup.getResourceId(ResourceLookup.stringClass, "rb_to_guild")));

            // INVISIBLE rather than GONE keeps the message's space, so the layout does not shift
            // between the two modes.
            allPurchasedMessage.setVisibility(View.INVISIBLE);
        }

        // Bind Image
        RPGPlusAsyncImageView imgView = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_1"));
        imgView.loadPath(tokenImage);

        imgView = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_2"));
        imgView.loadPath(tokenImage);

        imgView = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_3"));
        imgView.loadPath(tokenImage);

        // Bind Close Button
        CloseClickListener closeListener = new CloseClickListener(this);
        // Both buttons get the same listener instance, so they behave the same.
        closeButton.setOnClickListener(closeListener);
        okayButton.setOnClickListener(closeListener);
    }
}
